/*
 * Collects unrelated helpers that share one object. It routes account verification results to
 * HomeActivity with two highlight extras, which isCloudHighlight and isAutofillPasskeyHighlight
 * later read back from an activity's intent. It builds and sends FFPM reports: createFfpmEvent
 * fills version, level and trouble, and the report methods add subtype, reason and data before
 * calling report. The region label and version name are cached in CommonUtil fields, and the
 * executor config is cached in sharedConfig. The account helpers query the package manager for a
 * fixed package on each read.
 */
package com.vivo.lorlefen.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import androidx.core.content.ContextCompat
import account.security.AppUtils
import experience.util.ExperienceUtils
import melrelix.FfpmReporter
import fingerprint.auth.AuthCallback
import fingerprint.auth.AuthLauncher
import meltaza.autofill.AutofillDetector
import com.google.gson.internal.SharedExecutorConfig
import com.vivo.lorlefen.App
import com.vivo.lorlefen.R
import com.vivo.lorlefen.ui.main.HomeActivity
import com.vivo.lorlefen.ui.main.MainActivity
import com.vivo.tipshelper.statistics.VCodeConfig
import com.vivo.tipshelper.ui.TipsJumperActivity
import java.io.Closeable
import java.util.Locale
import vivo.util.VLog

object CipherUtils {
    /**
     * With no primary throwable, close errors propagate directly. Otherwise a close error is
     * attached to the primary as suppressed, so the primary stays the one the caller sees. A null
     * closeable throws NullPointerException at the !! in both branches.
     */
    fun closeFinally(KEEPER_DUMMY_E_ENCODED: Closeable?, RANGE_ORIGINAL_PORT_MIN: Throwable?) {
        if (RANGE_ORIGINAL_PORT_MIN == null) {
            KEEPER_DUMMY_E_ENCODED!!.close()
        } else {
            try {
                KEEPER_DUMMY_E_ENCODED!!.close()
            } catch (closeException: Throwable) {
                RANGE_ORIGINAL_PORT_MIN.addSuppressed(closeException)
            }
        }
    }

    /**
     * Compares the bytes as 0..255 instead of signed values, so the result lies in -255..255. For
     * example, a = -1 and b = 1 gives 255 - 1 = 254, which is positive, where a signed compare
     * would give a negative result.
     */
    fun compareBytesUnsigned(a: Byte, b: Byte): Int =
        java.lang.Byte.toUnsignedInt(a) - java.lang.Byte.toUnsignedInt(b)

    @JvmStatic
    fun handleAccountResult(activity: Activity, requestCode: Int, resultCode: Int, key:Boolean, value: Boolean) {
        CipherLog.debug("VerifyCompat >> onActivityResult resultCode = $resultCode")
        // Only RESULT_OK for request 5000 or 1000 opens HomeActivity with both
        // highlight flags. Any other result finishes only a MainActivity and leaves other callers
        // open.
        if (resultCode == Activity.RESULT_OK && (requestCode == 5000 || requestCode == 1000)) {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.putExtra("CLOUD_HIGHLIGHT", key)
            intent.putExtra("SWITCH_HIGHLIGHT", value)
            activity.startActivity(intent)
            activity.finish()
        } else {
            if (activity is MainActivity) {
                activity.finish()
            }
        }
    }

    var vCodeConfig: VCodeConfig? = null

    @JvmStatic
    fun getPackageAndProcess(context: Context): String {
        val packageName = context.packageName
        val ppid = Process.myPid()
        AutofillDetector.logDebug("Utils", "PID is: $ppid")
        // The result has the form "<package>:<pid>", for example "com.example.app:12345".
        val pkgAndProcess = "$packageName:$ppid"
        AutofillDetector.logDebug("Utils", "pkgAndProcess is: $pkgAndProcess")
        return pkgAndProcess
    }

    @JvmStatic
    fun setLightStatusBar(jumperActivity: TipsJumperActivity) {
        val decorView = jumperActivity.window?.decorView
        // OR-ing adds the light-status-bar flag and keeps every visibility flag already set on the
        // decor view.
        decorView?.systemUiVisibility = decorView!!.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Both caches are filled lazily. The label is computed once while it still reads "unknown",
     * and the version name is looked up while the cached value is empty. Level and trouble values
     * outside their ranges are only logged and left out, never clamped, so level 7 yields no
     * "level" key.
     */
    fun createFfpmEvent(level: Int, trouble: Int): FfpmReporter {
        if (TextUtils.equals(CommonUtil.cachedLabel, "unknown")) {
            CommonUtil.cachedLabel = if ("yes".equals(kotlin.reflect.SystemPropertyReader.get("ro.vivo.product.overseas", "no"), ignoreCase = true)) {
                "overseas"
            } else {
                "demestic"
            }
        }
        if (TextUtils.equals(CommonUtil.cachedLabel, "overseas")) {
            // Nothing here sets the flag back to true, so reporting stays disabled once the
            // overseas label is cached.
            FfpmReporter.enabled = false
        }
        val context = App.appContext
        val versionName =
            if (TextUtils.isEmpty(CommonUtil.cachedValue)) {
                try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName.also {
                        CommonUtil.cachedValue = it
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    VLog.e("CommonUtil", "getVersionName ${e.message}")
                    // On lookup failure this falls back to the cached value, which is empty at
                    // this point, so "version" is omitted below.
                    CommonUtil.cachedValue
                }
            } else {
                CommonUtil.cachedValue
            }
        val ffpmReporter = FfpmReporter()
        val contentValues = ContentValues()
        ffpmReporter.values = contentValues
        ffpmReporter.subtypeId = 10093
        if (TextUtils.isEmpty(versionName)) {
            VLog.e("FFPM", "Error. Your app version should not be empty !")
        } else {
            contentValues.put("version", versionName)
        }
        if (level in 1..5) {
            contentValues.put("level", level)
        } else {
            VLog.e("FFPM", "Error. Your level param should between 1 to 5!")
        }
        if (trouble in 0..1) {
            contentValues.put("trouble", trouble)
        } else {
            VLog.e("FFPM", "Error. Your trouble param value should be 0 or 1!")
        }

        return ffpmReporter
    }

    @JvmStatic
    fun reportFfpmTrouble(date_include_current_time: String?, subType: String?, reason: String?) {
        // Level and trouble are fixed at 2 and 1. The reason is stored only if it begins with
        // "<subtype>_" and has at least one character after the underscore. With subtype "login",
        // "login_x" is kept, while "login_" and "auth_x" are rejected. A rejected reason is only
        // logged, and the report is still sent without it.
        val ffpmReporter = createFfpmEvent(2, 1)
        ffpmReporter.setSubtype(date_include_current_time)
        if (subType.isNullOrEmpty()) {
            VLog.e("FFPM", "Error. Your reason param should not be empty !")
        } else {
            val contentValues = ffpmReporter.values as ContentValues
            // The check expects the subtype under the "subtype" key of the same ContentValues, so
            // setSubtype must run before this point.
            val typeValue = contentValues.getAsString("subtype")
            if (TextUtils.isEmpty(typeValue)) {
                VLog.e("FFPM", "Error. You should call setSubType before calling setReason.")
            } else if (!subType.startsWith("${typeValue}_")) {
                VLog.e("FFPM", "Error. Your reason is not starts with ${typeValue}_.")
            } else if (subType.length == typeValue.length + 1) {
                VLog.e("FFPM", "Error. The length of your reason is non-compliant.")
            } else {
                contentValues.put("reason", subType)
            }
        }
        ffpmReporter.setData(reason)
        ffpmReporter.report()
        VLog.d("FFPM", "level = 2 ,trouble = 1 ,subType = $date_include_current_time ,reason = $subType ,ExData = $reason")
    }

    @JvmStatic
    fun reportFfpmLog(level: Int, date_include_current_time: String?, subType: String?, trouble: Int)
    {
        // Unlike reportFfpmTrouble, this method validates no reason, and only createFfpmEvent
        // checks level and trouble.
        val ffpmReporter = createFfpmEvent(level, trouble)
        ffpmReporter.setSubtype(date_include_current_time)
        ffpmReporter.setData(subType)
        ffpmReporter.report()
        VLog.d("FFPM", "level = $level ,trouble = $trouble ,subType = $date_include_current_time ,ExData = $subType")
    }

    // Returns [start, length] of a direct match, or [0, count] where count is the number of
    // leading characters whose full spelling covers the filter.
    @JvmStatic
    fun findMatchRange(text :String? ,sourcePinyin: String?, filter: String?): IntArray?{
        if (text.isNullOrEmpty() || filter.isNullOrEmpty() || sourcePinyin.isNullOrEmpty()) {
            return null
        } else {
            var filterString = filter.uppercase(Locale.getDefault())
            var rawString = text.uppercase(Locale.getDefault())
            // A direct substring hit takes priority over the pinyin walk.
            val indexOf = rawString.indexOf(filterString)
            if (indexOf >= 0) {
                return intArrayOf(indexOf, filterString.length)
            } else if (sourcePinyin.startsWith(filterString)) {
                var startPos = 0
                var matchCount = 0
                while (startPos < rawString.length) {
                    // Takes one UTF-16 unit per step. If every spelling is shorter than the
                    // remainder, the loop ends with the count equal to the text length.
                    val chinese = rawString.substring(startPos, startPos + 1)
                    val fullSpell = PinyinUtils.toFullSpell(chinese)
                    if (fullSpell.length < filterString.length) {
                        filterString = filterString.substring(fullSpell.length)
                        matchCount++
                        startPos++
                    } else {
                        matchCount++
                        break
                    }
                }
                return intArrayOf(0, matchCount)
            }
            return null
        }
    }

    @JvmStatic
    fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int): Boolean {
        // Any exception, such as ActivityNotFoundException, is logged and returned as false, so
        // the caller can fall back instead of crashing.
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: Exception) {
            VLog.e("VerifyCompat", "", e)
            false
        }
    }

    @JvmStatic
    fun showDialog(activity: Activity, callback: AuthCallback) {
        val authLauncher = AuthLauncher(activity)
        authLauncher.callback = callback
        ContextCompat.getColor(activity, R.color.colorPrimaryDark)
        // The biometric prompt needs both ROM version 13 or higher and an SDK strictly above Q,
        // which means API 30 or later.
        authLauncher.useBiometricPrompt = CommonUtil.getRomVersion() >= 13.0f && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
        authLauncher.start()
    }

    @JvmStatic
    fun isCloudHighlight(activity: Activity): Boolean {
        var highlight = false
        return try {
            val intent = activity.intent
            if (intent != null) {
                val intent2 = activity.intent
                highlight = intent2.getBooleanExtra("CLOUD_HIGHLIGHT", false)
                if (TextUtils.equals("cloud_sync", intent.getStringExtra(":settings:fragment_args_key"))) {
                    highlight = true
                }
            }
            highlight
        } catch (e: Exception) {
            VLog.i("VerifyCompat", "get cloud_switch_highlight error = ", e)
            highlight
        }
    }

    @JvmStatic
    fun isAutofillPasskeyHighlight(activity: Activity): Boolean {
        var highlight = false
        return try {
            val intent = activity.intent
            if (intent != null) {
                val intent2 = activity.intent
                highlight = intent2.getBooleanExtra("SWITCH_HIGHLIGHT", false)
                if (TextUtils.equals("autofill_passkey", intent.getStringExtra(":settings:fragment_args_key"))) {
                    highlight = true
                }
            }
            highlight
        } catch (e: Exception) {
            VLog.i("VerifyCompat", "get cloud_switch_highlight error = ", e)
            highlight
        }
    }

    var maxColorValue = 255

    /**
     * Volatile, so the unlocked first read in getSharedConfig sees a fully assigned reference.
     */
    @JvmField
    @Volatile
    var sharedConfig: SharedExecutorConfig? = null

    @JvmStatic
    fun isAsciiLetter(c: Char) = c in 'A'..'Z' || c in 'a'..'z'

    @JvmStatic
    val accountApkVersion: Int get() {
        if (!isVivoDevice){
            return -1
        }
        return try {
            val packageInfo = AppUtils.appContext.packageManager.getPackageInfo("com.evmerel.account", 0)
            val versionCode = packageInfo.versionCode
            AutofillDetector.logDebug("Utils", "getAccountAPKVersion APK Version=$versionCode")
            versionCode
        } catch (e: java.lang.Exception) {
            AutofillDetector.logError("Utils", "getAccountVersion have no account apk")
            -1
        }
    }

    @JvmStatic
    val isVivoDevice: Boolean get() {
        // Matches three manufacturer strings, ignoring case.
        val vivoName = Build.MANUFACTURER
        return ("vivo".equals(vivoName, ignoreCase = true)
                || "bbk".equals(vivoName, ignoreCase = true)
                || "jovi".equals(vivoName, ignoreCase = true))
    }

    @JvmStatic
    val isAccountSupportExtras: Boolean get() {
        val appContext: Context = AppUtils.appContext
        val accountBundle: Int = try {
            val applicationInfo = appContext.packageManager
                .getApplicationInfo("com.evmerel.account", PackageManager.GET_META_DATA)
            applicationInfo.metaData.getInt("com.evmerel.account.database.support_extras")
        } catch (e: Exception) {
            AutofillDetector.logError("Utils", "getAccountMetaInt err")
            -1
        }

        return (accountBundle == 1 && accountApkVersion >= 6080215)
    }

    @JvmStatic
    val isAccountAidlVerifySupported: Boolean
        get() {
            AutofillDetector.logInfo("Utils", "isAccountSupportAIDLVerifyPassword")
            try {
                val applicationInfo = AppUtils.appContext
                    .packageManager.getApplicationInfo("com.evmerel.account", PackageManager.GET_META_DATA)
                val accountRecovery = applicationInfo.metaData.getString("com.evmerel.account.recovery")
                AutofillDetector.logInfo("Utils", "vivo account account_level :$accountRecovery")
                return "1st" == accountRecovery
            } catch (e: Exception) {
                AutofillDetector.logException("Utils", e)
                return false
            }
        }

    @JvmStatic
    fun getSharedConfig(): SharedExecutorConfig {
        // Double-checked locking: the fast path skips the lock, and the second check inside the
        // lock ensures concurrent first callers create only one instance. The field is assigned
        // only after the pool sizes and keep-alive are set.
        return sharedConfig?: synchronized(CipherUtils::class.java) {
            CipherUtils.sharedConfig?: SharedExecutorConfig().apply {
                corePoolSize = 5
                maxPoolSize = 8
                keepAliveMs = 3000
                this@CipherUtils.sharedConfig = this
            }
        }
    }

    @JvmStatic
    fun validateWebUrl(source: String?): Int {
        if (TextUtils.isEmpty(source)){
            return -1
        }
        if (Patterns.WEB_URL.matcher(source).matches()) {
            var host = DomainUtil.getHost(source)
            if (TextUtils.isEmpty(DomainUtil.getMainDomain(host)) && !ExperienceUtils.isValidIpv4WithPort(host)) {
                return -3
            }
        } else {
            return -3
        }

        return 0
    }

    @JvmStatic
    fun isTooLongUtf8(text: String?): Boolean {
        return try {
            val bytes = text!!.toByteArray(charset("utf-8"))
            val result = bytes.size > 240
            VLog.i("StringUtils", "isTooLongCharacters  result= $result")
            result
        } catch (e: Exception) {
            CipherLog.errorThrowable(e)
            false
        }
    }
}
