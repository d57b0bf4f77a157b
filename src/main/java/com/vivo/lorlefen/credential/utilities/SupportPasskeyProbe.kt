/*
 * Checks whether the installed com.fido.client package declares passkey support. It reads the
 * integer fido_client_support_passkeys from that package's application metadata. Any exception,
 * such as the package not being found, is logged and leaves the answer false.
 */
package com.vivo.lorlefen.credential.utilities

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.vivo.lorlefen.App
import com.vivo.lorlefen.utils.CipherLog

/**
 * 读取 com.fido.client 的 metadata，判断是否支持 passkey 功能
 * 支持 返回true
 * 其他 或者 异常情况 返回false
 */
internal object SupportPasskeyProbe : () -> Boolean {

    override fun invoke(): Boolean {
        var fidoSupport = 0
        try {
            // 获取metadata数据
            val app: ApplicationInfo = App.appContext.packageManager.getApplicationInfo(
                "com.fido.client",
                PackageManager.GET_META_DATA
            )
            // A missing key makes Bundle.getInt return 0. A null metaData bundle throws here, and
            // the catch below handles it.
            fidoSupport = app.metaData.getInt("fido_client_support_passkeys")
            CipherLog.infoWithTag(
                "PasskeyConstants",
                "metaData  FIDO_SUPPORT_PASSKEY =  $fidoSupport"
            )
        } catch (e: Exception) {
            CipherLog.infoWithTag(
                "PasskeyConstants",
                "get metaData  FIDO_SUPPORT_PASSKEY error javaClass = ${e.javaClass} msg =${e.message}"
            )
        }
        // Only a positive value counts as support, so 0, negative values and failed reads all give
        // false.
        return fidoSupport > 0
    }
}
