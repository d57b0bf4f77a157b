/*
 * Handles a callback value according to kind. Kind 0 opens tips, and kind 1 launches the app or
 * web page that a Usage describes. Any other kind finishes the activity only when an OperateResult
 * reports code 0.
 */
package com.vivo.lorlefen.ui.passkey

import android.content.Intent
import app.util.AppUtils
import cloud.obderia.OperateResult
import com.vivo.tipshelper.TipsHelperSdk
import java.util.function.Consumer

/**
 * 按 kind 分派 PasskeyActivity 的各类回调
 */
class PasskeyResultConsumer(val activity: PasskeyActivity, 
val kind: Int) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                TipsHelperSdk.getInstance().jumpToTips(activity, 1, true)
            }

            1 -> {
                // Kind 1 callers must pass a Usage, or the cast throws.
                val usage = t as Usage
                val isApp = usage.isApp
                val target = usage.data
                if (isApp) {
                    // tgt stays null if the lookup throws or finds no launch intent, and it is
                    // still passed on.
                    var tgt: Intent? = null
                    try {
                        tgt = activity.packageManager.getLaunchIntentForPackage(target)
                    } catch (e2: Exception) {
                        // do nothing
                    }
                    activity.startAppClearTask(tgt)
                } else {
                    activity.startAppClearTask(AppUtils.browserIntent(target))
                }
            }

            else -> {
                val result = t as OperateResult
                if (result.code == 0) activity.finish()
            }
        }
    }
}
