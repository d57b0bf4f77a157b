/*
 * Static helpers that decode a JSON jump description into an IntentInfo, check whether its target
 * can be reached, and launch it; the target is an activity, broadcast receiver, service or card,
 * chosen by a jump type string from "0" to "3". The file also holds small helpers for colour
 * fading, parcel writing, URL opening, click throttling, IPv4 matching and view styling.
 * checkIntentAvailable and startIntentTarget both begin with parseIntentInfo and switch on the
 * jump type. For activities and services they try a URI-parsed intent first, then an action
 * intent, then an explicit component intent. startIntentTarget passes URI strings through
 * parseTargetIntent before using them. The only shared mutable state is lastClickTime, which
 * isClickAllowed reads and writes, and setTagBackground relies on applyAlphaFactor to fade its
 * tint.
 */
package experience.util

import account.security.AppUtils
import meltaza.autofill.AutofillDetector
import hover.debug.HoverDebugLog

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.provider.Settings
import android.text.TextUtils
import android.view.PointerIcon
import android.view.View
import android.view.ViewGroup

import com.torviria.core.utils.VLogUtils
import com.torviria.core.utils.VReflectionUtils
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VRomVersionUtils
import com.torviria.core.utils.VThemeIconUtils
import com.vivo.lorlefen.R
import com.vivo.tipshelper.data.bean.IntentInfo
import com.vivo.tipshelper.util.common.SLog

import java.net.URISyntaxException
import java.util.Collections

import org.json.JSONObject

object ExperienceUtils {

    /**
     * Scales the alpha of a color by (1 - alphaFactor).
     *
     * @param alphaFactor The factor to apply. Should be in the range [0, 1].
     * @param color The color to which the factor should be applied.
     * @return The resulting color.
     */
    @JvmStatic
    fun applyAlphaFactor(alphaFactor: Float, color: Int): Int {
        // Kotlin's infix shl and or share one precedence and group to the left, so this is
        // (scaledAlpha shl 24) or rgb: the RGB bits are kept and only the top byte changes.
        // Example: alphaFactor 0.25 on 0x80FF0000 gives 0.75 * 128 = 96 = 0x60, so the result is
        // 0x60FF0000. A factor of 1 yields alpha 0, which is fully transparent.
        return ((1.0f - alphaFactor) * Color.alpha(color)).toInt() shl 24 or (0xffffff and color)
    }

    /**
     * 反序列化IntentInfo对象
     *
     * @param intentInfoStr JSON消息json字符串
     * @return IntentInfo Activity的数据对象 or null
     */
    fun parseIntentInfo(intentInfoStr: String?): IntentInfo? {
        // Null and empty input both return null before the JSON parser is reached.
        if (TextUtils.isEmpty(intentInfoStr)) {
            return null
        }
        try {
            // Malformed JSON makes this constructor throw JSONException, which the empty catch
            // below turns into a null result.
            val jsonObject = JSONObject(intentInfoStr!!)
            val intentInfo = IntentInfo()
            // optString yields an empty string for a missing key and optInt yields 0, so absent
            // fields never throw. A message without jumpApp counts as unavailable, and one without
            // jumpType gets type "0", the activity path.
            intentInfo.setAction(jsonObject.optString("intentAction"))
            intentInfo.setCategory(jsonObject.optString("intentCategory"))
            intentInfo.setPackageName(jsonObject.optString("jumpPackage"))
            intentInfo.setComponentName(jsonObject.optString("jumpPage"))
            intentInfo.setPermission(jsonObject.optString("jumpPermission"))
            intentInfo.setIntentUri(jsonObject.optString("intentExtra"))
            // Only the value 1 marks the target available; 0 or any other number gives false.
            intentInfo.setAvailable(jsonObject.optInt("jumpApp") == 1)
            // The type is stored as a decimal string, which is why both callers match it against
            // the literals "0" to "3".
            intentInfo.setType(jsonObject.optInt("jumpType").toString())
            return intentInfo
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 判断消息是否可用
     *
     * @param intentInfoStr JSON消息json字符串
     * @return boolean 消息是否可用
     */
    @JvmStatic
    fun checkIntentAvailable(context: Context?, intentInfoStr: String?): Boolean {

        // Returns false when parsing fails, when context is null, when the permission check fails,
        // or when the type is not one of "0" to "3".
        val intentInfo = parseIntentInfo(intentInfoStr)
        if (intentInfo != null) {

            val jumpType = intentInfo.getType()
            if (context != null) {

                var checkPermission = true
                val permission = intentInfo.getPermission()
                // The named permission is checked against this app's own package, not the
                // target's. An empty permission skips the check and leaves checkPermission true.
                if (!TextUtils.isEmpty(permission)) {

                    checkPermission = context.packageManager.checkPermission(
                        permission,
                        context.packageName
                    ) == PackageManager.PERMISSION_GRANTED
                    SLog.i("IntentUtils", "permission:$permission   check:$checkPermission")
                }

                if (checkPermission) {
                    // Each branch returns on its own; an unknown type falls into the empty else
                    // and then reaches the final false.
                    when (jumpType) {
                        // activity
                        "0" -> {
                            val action = intentInfo.getAction()
                            val category = intentInfo.getCategory()
                            val packageName = intentInfo.getPackageName()
                            val componentName = intentInfo.getComponentName()
                            val intentUri = intentInfo.getIntentUri()

                            //兼容处理
                            if (TextUtils.equals(action, "com.vivo.Tips.EDIT") &&
                                TextUtils.equals(packageName, "com.vivo.gallery")
                            ) {
                                TextUtils.isEmpty(intentInfo.getFileUri())
                                return false
                            }
                            // For activities the availability flag is tested after the special
                            // case above; the broadcast and service branches test it first.
                            if (!intentInfo.isAvailable()) {
                                return false
                            }
                            // Resolution order: the parsed intent URI, then an action intent, then
                            // an explicit component intent. The first one
                            // AppUtils.isActivityAvailable accepts returns true. A malformed URI
                            // is only logged, so the later attempts still run.
                            if (null != intentUri && intentUri != "") {
                                try {
                                    val intentForUri = Intent.parseUri(intentUri.trim(), 0)
                                    if (intentForUri != null &&
                                        AppUtils.isActivityAvailable(context, intentForUri)
                                    ) {
                                        SLog.v("ExperienceUtils", "intentForUri is Avaliable")
                                        return true
                                    }
                                } catch (e: URISyntaxException) {
                                    SLog.e("ExperienceUtils", "e = " + e.message)
                                }
                            }
                            val intentForAction = Intent()
                            if (null != action && "" != action) {
                                intentForAction.setAction(action)
                            }
                            if (null != category && "" != category) {
                                intentForAction.addCategory(category)
                            }
                            if (null != packageName && "" != packageName) {
                                intentForAction.setPackage(packageName)
                            }
                            // The action intent is tested only when an action exists, so a
                            // category or a package on its own never makes this step succeed.
                            if (null != action && "" != action &&
                                AppUtils.isActivityAvailable(context, intentForAction)
                            ) {
                                SLog.v("ExperienceUtils", "intentForAction is Avaliable")
                                return true
                            }
                            val intentForComponent = Intent()
                            if (null != packageName && "" != packageName) {
                                intentForComponent.setPackage(packageName)
                            }
                            // A component is set only when both the package and the class name are
                            // present. With a class name but no package, the intent carries only
                            // the package, or nothing at all when both are empty.
                            if (null != componentName && "" != componentName) {
                                if (null != packageName && "" != packageName) {
                                    intentForComponent.setComponent(
                                        ComponentName(
                                            packageName,
                                            componentName
                                        )
                                    )
                                }
                            }
                            if (AppUtils.isActivityAvailable(context, intentForComponent)) {
                                SLog.v("ExperienceUtils", "intentForComponent is Avaliable")
                                return true
                            }
                            return false
                        }

                        // broadcast
                        "1" -> {

                            if (!intentInfo.isAvailable()) {
                                return false
                            }
                            val action = intentInfo.getAction()
                            val packageName = intentInfo.getPackageName()
                            val componentName = intentInfo.getComponentName()
                            val intentUri = intentInfo.getIntentUri()
                            // Follows the same URI-then-action order as the activity branch, but
                            // checks with AppUtils.isBroadcastAvailable and has no component
                            // fallback.
                            if (null != intentUri && intentUri != "") {
                                try {
                                    val intentForUri = Intent.parseUri(intentUri.trim(), 0)
                                    if (intentForUri != null &&
                                        AppUtils.isBroadcastAvailable(context, intentForUri)
                                    ) {
                                        SLog.v("ExperienceUtils", "Uri is Avaliable")
                                        return true
                                    }
                                } catch (e: URISyntaxException) {
                                    SLog.e("ExperienceUtils", "e = " + e.message)
                                }
                            }
                            val intentForAction = Intent()
                            if (null != action && "" != action) {
                                intentForAction.setAction(action)
                            }
                            if (null != packageName && "" != packageName) {
                                intentForAction.setPackage(packageName)
                            }
                            if (null != action && "" != action &&
                                AppUtils.isBroadcastAvailable(context, intentForAction)
                            ) {
                                SLog.v("ExperienceUtils", "Action is Avaliable")
                                return true
                            } else if (TextUtils.equals("com.vivo.Tips", packageName)) {
                                return true
                            } else {
                                return false
                            }
                        }

                        // service
                        "2" -> {
                            if (!intentInfo.isAvailable()) {
                                return false
                            }
                            val action = intentInfo.getAction()
                            val packageName = intentInfo.getPackageName()
                            val componentName = intentInfo.getComponentName()
                            val intentUri = intentInfo.getIntentUri()
                            // Follows the same three-step order as the activity branch, checked
                            // with AppUtils.isServiceAvailable; no category is added to these
                            // intents.
                            if (null != intentUri && intentUri != "") {
                                try {
                                    val intentForUri = Intent.parseUri(intentUri.trim(), 0)
                                    if (intentForUri != null &&
                                        AppUtils.isServiceAvailable(context, intentForUri)
                                    ) {
                                        SLog.v("ExperienceUtils", "intentServiceForUri is Avaliable")
                                        return true
                                    }
                                } catch (e: URISyntaxException) {
                                    SLog.e("ExperienceUtils", "e = " + e.message)
                                }
                            }
                            val intentForAction = Intent()
                            if (null != action && "" != action) {
                                intentForAction.setAction(action)
                            }
                            if (null != packageName && "" != packageName) {
                                intentForAction.setPackage(packageName)
                            }
                            if (null != action && "" != action &&
                                AppUtils.isServiceAvailable(context, intentForAction)
                            ) {
                                SLog.v("ExperienceUtils", "intentServiceForAction is Avaliable")
                                return true
                            }
                            val intentForComponent = Intent()
                            if (null != packageName && "" != packageName) {
                                intentForComponent.setPackage(packageName)
                            }
                            if (null != componentName && "" != componentName) {
                                if (null != packageName && "" != packageName) {
                                    intentForComponent.setComponent(
                                        ComponentName(
                                            packageName,
                                            componentName
                                        )
                                    )
                                }
                            }
                            if (AppUtils.isServiceAvailable(context, intentForComponent)) {
                                SLog.v("ExperienceUtils", "intentServiceForComponent is Avaliable")
                                return true
                            }
                            return false
                        }

                        // hiboard card
                        "3" -> {
                            // Three things must hold: a boolean meta-data flag in the first fixed
                            // package, a boolean meta-data flag in the second, and a system
                            // setting equal to 1. A missing meta-data bundle counts as false.
                            // getApplicationInfo throws NameNotFoundException when either package
                            // is not installed, and the catch turns that into false. The
                            // availability flag is not consulted for this type.
                            try {
                                val pm = context.packageManager
                                val launcherInfo = pm.getApplicationInfo(
                                    "com.evmerel.launcher2",
                                    PackageManager.GET_META_DATA
                                )
                                var isLaucherSupport = false
                                isLaucherSupport =
                                    launcherInfo.metaData?.getBoolean("vivo.launcher.suport.moveto.hiboard")
                                        ?: false
                                val hiboardInfo = pm.getApplicationInfo(
                                    "com.vivo.hiboard",
                                    PackageManager.GET_META_DATA
                                )
                                var isHiboardSupport = false
                                isHiboardSupport =
                                    hiboardInfo.metaData?.getBoolean("vivo.hiboard.support.cardlocate")
                                        ?: false
                                val resolver = context.contentResolver
                                return if (resolver != null) {
                                    // The default of 1 means an unset setting counts as enabled.
                                    val ret = Settings.System.getInt(
                                        resolver,
                                        "hiboard_enabled",
                                        1
                                    )
                                    SLog.v("IntentUtils", "isLaucherSupport = " + isLaucherSupport + " isHiboardSupport =" + isHiboardSupport)
                                    if (isLaucherSupport && isHiboardSupport && ret == 1) {
                                        true
                                    } else {
                                        false
                                    }
                                } else false
                            } catch (e: Exception) {
                                SLog.e("IntentUtils", e.message)
                            }
                            return false
                        }
                        else -> {}
                    }
                }
            }
        }
        return false
    }

    /**
     * Writes a presence flag followed by the bundle, if there is one.
     */
    @JvmStatic
    fun writeBundle(parcel: Parcel, bundle: Bundle?) {
        // Writes 1 followed by the bundle, or just 0. A reader must read the int first and read a
        // bundle only when it is 1; otherwise every later field in the parcel is misaligned.
        if (bundle != null) {
            parcel.writeInt(1)
            bundle.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Builds a stack frame named after the given coroutine part, located at the exception's top frame.
     */
    fun createCoroutineFrame(name: String, exception: Exception): StackTraceElement {
        // Uses the topmost frame of the exception, so an exception with an empty stack trace makes
        // this index throw ArrayIndexOutOfBoundsException. Example: name "resume" yields class
        // "_COROUTINE.resume" and method "_", keeping that frame's file name and line number.
        val element = exception.stackTrace[0]
        return StackTraceElement("_COROUTINE.$name", "_", element.fileName, element.lineNumber)
    }

    /**
     * 用浏览器打开链接
     */
    @JvmStatic
    fun openUrlInBrowser(context: Context, url: String?): Boolean {
        // A null URL returns false without starting anything.
        if (url != null) {
            // Appends cFrom with this app's package name unless the string already contains
            // "cFrom" anywhere. A URL without '?' gets "?cFrom=" plus the package name; one that
            // already has a query gets "&cFrom=" instead.
            val fullUrl = if (!url.contains("cFrom")) url + (if (url.contains("?")) "&" else "?") + "cFrom=" + context.packageName else url
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // otherwise the platform rejects the start with AndroidRuntimeException.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Returns whatever AppUtils.tryStartActivity reports. Exceptions raised while
                // building the intent are logged and give false.
                return AppUtils.tryStartActivity(context, intent)
            } catch (e: Exception) {
                SLog.e("ExperienceUtils", "e = " + e.message)
            }
        }
        return false
    }

    /**
     * 启动消息指向的目标
     *
     * @param intentInfoStr JSON消息json字符串
     * @return boolean 消息是否启动成功
     */
    @JvmStatic
    fun startIntentTarget(context: Context, intentInfoStr: String?): Boolean {
        // Uses the same type switch as checkIntentAvailable but launches the target instead of
        // checking it. It does not read the availability flag or the permission field. Unparsable
        // input or an unknown type returns false.
        val intentInfo = parseIntentInfo(intentInfoStr)
        if (intentInfo != null) {
            val jumpType = intentInfo.getType()
            when (jumpType) {
                // activity
                "0" -> {
                    val action = intentInfo.getAction()
                    val category = intentInfo.getCategory()
                    val packageName = intentInfo.getPackageName()
                    val componentName = intentInfo.getComponentName()
                    val intentUri = intentInfo.getIntentUri()
                    // On tablets the activity intents are started without FLAG_ACTIVITY_NEW_TASK;
                    // on other devices every activity path adds that flag.
                    val isTablet = AutofillDetector.isTablet()

                    //兼容处理
                    if (TextUtils.equals(action, "com.vivo.Tips.EDIT") &&
                        TextUtils.equals(packageName, "com.vivo.gallery")
                    ) {
                        intentInfo.getFileUri()
                        return false
                    }
                    // URI strings go through parseTargetIntent, which removes the selector and the
                    // URI-grant flags. A URISyntaxException leaves intentForUri null, so only the
                    // action and component paths are tried.
                    var intentForUri: Intent? = null
                    try {
                        if (!TextUtils.isEmpty(intentUri)) {
                            intentForUri = parseTargetIntent(intentUri)
                        }
                    } catch (e: URISyntaxException) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    try {
                        var intentForAction = Intent()
                        if (null != action && "" != action) {
                            intentForAction.setAction(action)
                        }
                        if (null != category && "" != category) {
                            intentForAction.addCategory(category)
                        }
                        if (null != packageName && "" != packageName) {
                            intentForAction.setPackage(packageName)
                        }
                        // Priority: a resolvable URI intent, then a resolvable action intent with
                        // a non-empty action, otherwise an explicit component intent that is
                        // launched without a resolve check. Every chosen intent carries the
                        // fromPkg extra.
                        if (null != intentForUri && AppUtils.isActivityAvailable(context, intentForUri)) {
                            intentForUri.putExtra("fromPkg", "com.vivo.Tips")
                            // A non-empty message package replaces whatever package the URI named,
                            // which restricts resolution of the URI intent to that package.
                            if (null != packageName && "" != packageName) {
                                intentForUri.setPackage(packageName)
                            }
                            if (!isTablet) {
                                intentForUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            SLog.v("ExperienceUtils", "startActivity with intentForExtra")
                            return AppUtils.tryStartActivity(context, intentForUri)
                        } else if (AppUtils.isActivityAvailable(context, intentForAction) &&
                            null != action && "" != action
                        ) {
                            intentForAction.putExtra("fromPkg", "com.vivo.Tips")
                            if (!isTablet) {
                                intentForAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            SLog.v("ExperienceUtils", "startActivity with intentForAction")
                        } else {
                            // A fresh intent is built so the action and category from the failed
                            // attempt do not carry over into the component launch.
                            intentForAction = Intent()
                            if (null != packageName && "" != packageName) {
                                intentForAction.setPackage(packageName)
                            }
                            if (null != componentName && "" != componentName) {
                                if (null != packageName && "" != packageName) {
                                    intentForAction.setComponent(
                                        ComponentName(
                                            packageName,
                                            componentName
                                        )
                                    )
                                }
                            }
                            intentForAction.putExtra("fromPkg", "com.vivo.Tips")
                            if (!isTablet) {
                                intentForAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            SLog.v("ExperienceUtils", "startActivity with intentForComponent")
                        }
                        // Both the action path and the component path end here, and
                        // tryStartActivity's result becomes the return value.
                        return AppUtils.tryStartActivity(context, intentForAction)
                    } catch (e: Exception) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    return false
                }

                // broadcast
                "1" -> {
                    val action = intentInfo.getAction()
                    val packageName = intentInfo.getPackageName()
                    val componentName = intentInfo.getComponentName()
                    val intentUri = intentInfo.getIntentUri()
                    var intentForUri: Intent? = null
                    try {
                        if (!TextUtils.isEmpty(intentUri)) {
                            intentForUri = parseTargetIntent(intentUri)
                        }
                    } catch (e: URISyntaxException) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    try {
                        val intentForAction = Intent()
                        if (null != action && "" != action) {
                            intentForAction.setAction(action)
                        }
                        if (null != packageName && "" != packageName) {
                            intentForAction.setPackage(packageName)
                        }
                        // The URI intent is sent when a receiver resolves or when the package is
                        // the fixed one, and the action intent gets the same test next. Broadcast
                        // extras use the key "from", not "fromPkg".
                        if (null != intentForUri && (AppUtils.isBroadcastAvailable(
                                context,
                                intentForUri
                            ) || TextUtils.equals(
                                "com.vivo.Tips",
                                packageName
                            ))
                        ) {
                            intentForUri.putExtra("from", "com.vivo.Tips")
                            if (null != packageName && "" != packageName) {
                                intentForUri.setPackage(packageName)
                            }
                            context.sendBroadcast(intentForUri)
                            SLog.v("ExperienceUtils", "intentForExtra")
                        } else if (AppUtils.isBroadcastAvailable(
                                context,
                                intentForAction
                            ) || TextUtils.equals(
                                "com.vivo.Tips",
                                packageName
                            )
                        ) {
                            // Trace: if the package is the fixed name, there is no URI and the
                            // action is empty, nothing is sent, and control falls through to
                            // return true. With any other package and an empty action, the method
                            // returns false.
                            if (null != action && "" != action) {
                                intentForAction.putExtra("from", "com.vivo.Tips")
                                context.sendBroadcast(intentForAction)
                                SLog.v("ExperienceUtils", " intentForAction")
                            } else if (!TextUtils.equals("com.vivo.Tips", packageName)) {
                                return false
                            }
                        } else {
                            return false
                        }
                        // Reaching this line means a broadcast was sent or the fixed-package case
                        // applied. sendBroadcast reports no delivery result, so true only means
                        // the intent was handed to the system.
                        return true
                    } catch (e: Exception) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    return false
                }

                // service
                "2" -> {
                    val action = intentInfo.getAction()
                    val packageName = intentInfo.getPackageName()
                    val componentName = intentInfo.getComponentName()
                    val intentUri = intentInfo.getIntentUri()
                    var intentForUri: Intent? = null
                    try {
                        if (!TextUtils.isEmpty(intentUri)) {
                            intentForUri = parseTargetIntent(intentUri)
                        }
                    } catch (e: URISyntaxException) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    try {
                        val intentForAction = Intent()
                        if (null != action && "" != action) {
                            intentForAction.setAction(action)
                        }
                        if (null != packageName && "" != packageName) {
                            intentForAction.setPackage(packageName)
                        }
                        // Same priority as the activity branch, using AppUtils.isServiceAvailable;
                        // the component fallback is started without a resolve check.
                        if (null != intentForUri && AppUtils.isServiceAvailable(context, intentForUri)) {
                            intentForUri.putExtra("from", "com.vivo.Tips")
                            if (null != packageName && "" != packageName) {
                                intentForUri.setPackage(packageName)
                            }
                            context.startService(intentForUri)
                            SLog.v("ExperienceUtils", "startService with intentForExtra")
                        } else if (AppUtils.isServiceAvailable(context, intentForAction) && null != action &&
                            "" != action
                        ) {
                            intentForAction.putExtra("from", "com.vivo.Tips")
                            context.startService(intentForAction)
                            SLog.v("ExperienceUtils", "startService with intentForAction")
                        } else {
                            val intentForComponent = Intent()
                            if (null != packageName && "" != packageName) {
                                intentForComponent.setPackage(packageName)
                            }
                            if (null != componentName && "" != componentName) {
                                if (null != packageName && "" != packageName) {
                                    intentForComponent.setComponent(
                                        ComponentName(
                                            packageName,
                                            componentName
                                        )
                                    )
                                }
                            }
                            intentForComponent.putExtra("from", "com.vivo.Tips")
                            // startService can throw, for example SecurityException, or
                            // IllegalStateException for background starts on newer Android
                            // versions. Both are caught below and give false.
                            context.startService(intentForComponent)
                            SLog.v("ExperienceUtils", "startService with intentForComponent")
                        }
                        // True means startService returned without throwing; the platform returns
                        // null rather than throwing when no service matches.
                        return true
                    } catch (e: SecurityException) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    } catch (e: Exception) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    return false
                }

                // hiboard card
                "3" -> {
                    // The card type comes from the card_type extra of the parsed URI and defaults
                    // to -1. Without a parsable URI this branch returns false.
                    var intentForUri: Intent? = null
                    val intentUri = intentInfo.getIntentUri()
                    try {
                        if (!TextUtils.isEmpty(intentUri)) {
                            intentForUri = parseTargetIntent(intentUri)
                        }
                    } catch (e: URISyntaxException) {
                        SLog.e("ExperienceUtils", "e = " + e.message)
                    }
                    if (intentForUri != null) {
                        val cardId = intentForUri.getIntExtra("card_type", -1)
                        SLog.v("ExperienceUtils", "card id = $cardId")
                        val resolver = context.contentResolver
                        // Queries the provider at this fixed authority for rows whose type equals
                        // the card id. The cursor is closed in finally, and a failed query leaves
                        // isCardExist false.
                        val uri = Uri.parse("content://com.vivo.hiboard/cards")
                        var cursor: Cursor? = null
                        var isCardExist = false
                        try {
                            cursor = resolver.query(
                                uri, null,
                                "type=?",
                                arrayOf<String?>(cardId.toString()),
                                null
                            )
                            isCardExist = cursor != null && cursor.count > 0
                        } catch (e: Exception) {
                            SLog.e("ExperienceUtils", "e = " + e.message)
                        } finally {
                            if (cursor != null) {
                                cursor.close()
                            }
                        }
                        SLog.v("ExperienceUtils", "isHiboardCardIsExist = $isCardExist")
                        // An existing card is addressed by broadcasting the parsed URI intent and
                        // returning true. Otherwise a details URI, built from the fixed prefix
                        // plus the card id, is opened as an activity in the card package. Example:
                        // card id 7 gives the prefix followed by "7"; the default -1 gives a URI
                        // ending in "-1".
                        if (isCardExist) {
                            context.sendBroadcast(intentForUri)
                        } else {
                            var cardUri: String? = "vivocard://details/"
                            cardUri += cardId
                            try {
                                intentForUri = Intent.parseUri(cardUri, 0)
                                intentForUri.setPackage("com.vivo.hiboard")
                                intentForUri.putExtra("come_from", "com.vivo.Tips")
                                return AppUtils.tryStartActivity(context, intentForUri)
                            } catch (e: URISyntaxException) {
                                return false
                            }
                        }
                        return true
                    }
                    return false
                }

                else -> {}
            }
        }
        return false
    }

    /**
     * Trims the string, parses it with flags 0, and lets URISyntaxException reach the caller. The
     * selector is cleared so resolution uses this intent's own fields. The four URI-permission
     * grant flags are masked out with and(inv()), so a grant written into the string is never
     * passed on with this app's URI permissions; all other flags survive.
     */
    private fun parseTargetIntent(intentUri: String): Intent {
        val intent = Intent.parseUri(intentUri.trim(), 0)
        intent.selector = null
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
        return intent
    }

    /**
     * Returns the other value when one side is NaN, the shared value when both are equal, and NaN
     * when two different numbers meet. Examples: (NaN, 2.0) gives 2.0, (1.0, NaN) gives 1.0, (3.0,
     * 3.0) gives 3.0, (1.0, 2.0) gives NaN, and two NaNs give NaN. Because == compares IEEE values
     * here, 0.0 and -0.0 count as equal and the first argument is returned.
     */
    fun preferNonNaN(value: Double, other: Double): Double {
        if (value.isNaN()) {
            return other
        }
        return if (other.isNaN() || value == other) value else Double.NaN
    }

fun checkRadixRange() {
    val range = IntRange(2, 36)
    val last = range.last
    if (10 > last) {
        throw IllegalArgumentException("radix 10 was not in valid range $range")
    }

}

    /**
     * 防止频繁点击的统一方法
     */
    var lastClickTime = 0L
    /**
     * Throttles clicks using the shared lastClickTime, which starts at 0 so the first call passes.
     * A call within 500 ms of the last accepted click returns false and leaves the field
     * unchanged, so the window is measured from the last accepted click, not the last attempt.
     * Example: accepted at 1000, an attempt at 1300 (elapsed 300) is refused, and one at 1600
     * (elapsed 600) is accepted. An elapsed time of zero or below also passes.
     */
    @JvmStatic
    fun isClickAllowed(): Boolean {
        val delay = 500L
        val currentClickTime = System.currentTimeMillis()
        val elapsed = currentClickTime - lastClickTime
        if (0L < elapsed && elapsed < delay) {
            return false
        }
        lastClickTime = currentClickTime
        return true
    }

    /**
     * IPv4地址 ，如果端口号没有指定，则只匹配有效IP。
     * @param input IPv4地址
     * @return 是否有效
     */
    @JvmStatic
    fun isValidIpv4WithPort(input:String?):Boolean {
        // Null returns false. Each octet must be 0 to 255 without leading zeros, so 256 or 01
        // fails. The optional port after ':' must be 0 to 65535 without leading zeros, so 65535
        // passes while 65536 or 080 fails. The pattern is anchored at both ends, so surrounding
        // spaces fail, and the Regex is rebuilt on every call.
        return if (input==null) false else
            "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5])(?::(?:[0-9]|[1-9][0-9]{1,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5]))?$".toRegex()
                .matches(input)
    }

    /**
     * 将一个对象包装为不可变的单元素列表。
     *
     * @param element 要放入列表中的对象。
     * @return 一个只包含一个元素的不可变列表。
     */

    fun singletonListOf(element: Any?): MutableList<Any?> {
        // Collections.singletonList is fixed-size and unmodifiable despite the declared
        // MutableList type, so add, remove or set on the result throws
        // UnsupportedOperationException. A null element is accepted.
        val singletonList: MutableList<Any?> = Collections.singletonList(element)
        return singletonList
    }

    /**
     * A null view is logged and ignored. Otherwise the tag background drawable gets a
     * theme-dependent corner radius when the merged ROM version is at least 15 and isOverSeas
     * returns false. It is then tinted with the colour faded by alpha and set as the view's
     * background.
     */
    @JvmStatic
    fun setTagBackground(view: View?, color: Int, alpha: Float) {
        if (view == null) {
            VLogUtils.i("vSearchHistory_ViewUtils setImageViewDrawable origin is null or alpha is error need in (0f ~ 1f)")
            return
        }
        VLogUtils.d("vSearchHistory_ViewUtils", "setViewDrawable color:" + Integer.toHexString(color))
        val deleteBgDrawable = VResUtils.getDrawable(
            view.context,
            R.drawable.torviria_search_history_icon_tag_bg
        ) as GradientDrawable?
        if (VRomVersionUtils.getMergedRomVersion(view.context) >= 15.0f
            && !VReflectionUtils.isOverSeas()
        ) {
            deleteBgDrawable!!.setCornerRadius(
                VThemeIconUtils.getFilletByStyle(
                    view.context,
                    100,
                    VThemeIconUtils.getFollowSystemFillet()
                ).toFloat()
            )
        }
        if (deleteBgDrawable == null) {
            VLogUtils.i("vSearchHistory_ViewUtils setImageViewDrawable deleteBgDrawable is null")
            return
        }
        // Alpha is clamped to 0..1 before fading: 0 keeps the colour's own alpha and 1 makes it
        // fully transparent. Example: 0.5 on 0xFF3366CC gives 0.5 * 255 = 127.5, truncated to 127,
        // so the tint is 0x7F3366CC.
        var tempAlpha = alpha
        if (tempAlpha < 0) {
            tempAlpha = 0f
        }
        // PorterDuff SRC makes the filter colour replace the drawable's own colour when it is
        // drawn.
        deleteBgDrawable.setColorFilter(
            applyAlphaFactor(
                if (tempAlpha > 1) 1f else tempAlpha,
                color
            ), PorterDuff.Mode.SRC
        )
        view.background = deleteBgDrawable
    }

    @JvmStatic
    fun setArrowPointerIcon(context: Context, viewGroup: ViewGroup, arrowIndex: Int, isDark: Boolean) {
        // Indexes 1 to 9 pick the matching dark or light arrow drawable; any other index,
        // including 0 and negatives, falls back to the first pair.
        val drawableID = when (arrowIndex) {
            1 -> {
                if (isDark) {
                    R.drawable.vigour_arrow_dark_01
                } else
                    R.drawable.vigour_arrow_light_01
            }

            2 -> if (isDark) {
                R.drawable.vigour_arrow_dark_02
            } else
                R.drawable.vigour_arrow_light_02

            3 -> if (isDark) {
                R.drawable.vigour_arrow_dark_03
            } else
                R.drawable.vigour_arrow_light_03

            4 -> if (isDark) {
                R.drawable.vigour_arrow_dark_04
            } else
                R.drawable.vigour_arrow_light_04

            5 -> if (isDark) {
                R.drawable.vigour_arrow_dark_05
            } else
                R.drawable.vigour_arrow_light_05

            6 -> if (isDark) {
                R.drawable.vigour_arrow_dark_06
            } else
                R.drawable.vigour_arrow_light_06

            7 -> if (isDark) {
                R.drawable.vigour_arrow_dark_07
            } else
                R.drawable.vigour_arrow_light_07

            8 -> if (isDark) {
                R.drawable.vigour_arrow_dark_08
            } else
                R.drawable.vigour_arrow_light_08

            9 -> if (isDark) {
                R.drawable.vigour_arrow_dark_09
            } else
                R.drawable.vigour_arrow_light_09

            else -> if (isDark) {
                R.drawable.vigour_arrow_dark_01
            } else
                R.drawable.vigour_arrow_light_01
        }
        // The drawable is rasterised at its intrinsic size into an ARGB_8888 bitmap whose full
        // area it covers, because PointerIcon.create takes a bitmap. createBitmap throws
        // IllegalArgumentException for a size of 0 or below, such as the -1 a drawable without an
        // intrinsic size reports, and that exception is logged.
        val drawable: Drawable? = context.getDrawable(drawableID)
        var bitmap: Bitmap? = null
        if (drawable != null) {
            try {
                bitmap = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                // 重新创建bitmap
                val bitmapCanvas = Canvas(bitmap)
                //创建默认Drawable位图的区域,将该bitmap全部覆盖
                drawable.setBounds(
                    0, 0, bitmapCanvas.width,
                    bitmapCanvas.height
                )
                // 画到canvas
                drawable.draw(bitmapCanvas)
            } catch (e: Exception) {
                HoverDebugLog.logError(e.toString())
            }
        }
        // Hotspot (0, 0) places the pointer's click point at the bitmap's top-left corner.
        viewGroup.pointerIcon = PointerIcon.create(bitmap!!, 0f, 0f)
    }
}
