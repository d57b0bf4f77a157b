/*
 * Holds process-wide static helpers shared by the app's other classes. The context field must be
 * set before appContext is read, and the main-thread Handler is created lazily on first use.
 * checkDevicePolicy stores its one-time device detection in policyType and its latest verdict in
 * policyAllowed, so later calls reuse both. The preference helpers all go through getMainPrefs,
 * which takes its context from App.appContext rather than from the context field.
 */
package account.security

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.accessibility.AccessibilityManager
import com.google.common.base.Preconditions
import com.torviria.core.utils.VLogUtils
import com.torviria.resmap.bridge.ContextBridge
import com.vivo.lorlefen.App
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.tipshelper.util.common.SLog
import java.lang.reflect.Method
import java.util.ArrayList
import vivo.util.VLog

object AppUtils {
    // Getter方法返回已初始化的上下文，未初始化时抛出异常
    @JvmStatic
    val appContext: Context
        get() = context
            ?: throw RuntimeException("you must call AccountBaseLib.init before using libs !!!")

    // Getter方法返回主线程Handler，使用双重检查锁定模式确保线程安全
    @JvmStatic
    val mainHandler: Handler
        get() {
            // Reading the volatile field once into a local lets the common path skip the lock; the
            // second read inside synchronized stops two threads that both saw null from each
            // creating a Handler.
            var result: Handler? = handler
            if (result == null) {
                synchronized(AppUtils::class.java) {
                    result = handler
                    if (result == null) {
                        val newHandler = Handler(Looper.getMainLooper())
                        handler = newHandler
                        result = newHandler
                    }
                }
            }
            // result is non-null on every path here, since it holds either the field's value or
            // the Handler just created.
            return result!!
        }

    // 静态变量存储应用上下文
    @JvmField
    var context: Context? = null

    // 静态变量用于主线程Handler，使用@Volatile确保多线程可见性
    @JvmField
    @Volatile
    var handler: Handler? = null

    /**
     * Filled by the first checkDevicePolicy call; once it is 1 or 2, the reflective type lookup is
     * not repeated.
     */
    @JvmField
    var policyType = 0 // 0未检查，1特殊类型，2普通类型
    /**
     * Starts true and changes only when checkDevicePolicy reads a state of 0 or 1, so any other
     * outcome keeps the previous verdict.
     */
    @JvmField
    var policyAllowed = true // 策略允许状态

    // 将Long限制在±(2^62 - 1)范围内
    @JvmStatic
    fun clampLong(value: Long): Long {
        // Example: Long.MAX_VALUE becomes 4611686018427387903, while 42 passes through unchanged.
        return value.coerceIn(-0x3fffffffffffffffL, 0x3fffffffffffffffL)
    }

    // 检查Activity Intent可用性
    @JvmStatic
    fun isActivityAvailable(context: Context, intent: Intent): Boolean {
        val available: Boolean
        val packageManager = context.packageManager

        val queryResultActivity = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // Every matching activity must be exported, and a ResolveInfo without activityInfo counts
        // as exported; two matches with one unexported give false, as does no match at all.
        // Exceptions from the query are not caught here.
        available = !queryResultActivity.isNullOrEmpty() &&
                queryResultActivity.all { resolveInfo ->
                    resolveInfo.activityInfo?.exported ?: true
                }

        SLog.i("IntentUtils", "isIntentAvaliable(intent):$available")
        return available
    }

    // 检查广播Intent可用性
    @JvmStatic
    fun isBroadcastAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager

        try {
            val queryResultBroadcast =
                packageManager.queryBroadcastReceivers(intent, 0)
            // Unlike the activity and service checks, one matching receiver is enough and exported
            // flags are not inspected; a query exception is logged and falls through to false.
            if (!queryResultBroadcast.isNullOrEmpty()) {
                SLog.i("IntentUtils", "isIntentBroadcastAvaliable:true")
                return true
            }
        } catch (e: Exception) {
            SLog.e("IntentUtils", "e = " + e.message)
        }

        SLog.i("IntentUtils", "isIntentBroadcastAvaliable:false")
        return false
    }

    // 检查Service Intent可用性，只查询系统服务
    @JvmStatic
    fun isServiceAvailable(context: Context, intent: Intent): Boolean {
        val packageManager = context.packageManager

        return try {
            // MATCH_SYSTEM_ONLY limits matches to services in system apps, so a matching service
            // that only exists in a user-installed app yields false.
            val queryResultServices = packageManager.queryIntentServices(
                intent,
                PackageManager.MATCH_SYSTEM_ONLY
            )

            if (!queryResultServices.isNullOrEmpty()) {
                // 检查是否所有服务都exported为true
                queryResultServices.all { resolveInfo ->
                    if (resolveInfo.serviceInfo != null) {
                        resolveInfo.serviceInfo.exported
                    } else {
                        true // 如果serviceInfo为null，默认返回true
                    }
                }.also { result ->
                    SLog.i("IntentUtils", "isIntentServiceAvaliable:$result")
                    // This return sits inside an inline lambda, so it exits isServiceAvailable
                    // itself with the result of all().
                    return result
                }
            }
            SLog.i("IntentUtils", "isIntentServiceAvaliable:false")
            false
        } catch (e: Exception) {
            SLog.e("IntentUtils", "e = ${e.message}")
            SLog.i("IntentUtils", "isIntentServiceAvaliable:false")
            false
        }
    }

    @JvmStatic
    fun clampInt(value: Int, min: Int): Int {
        // The upper bound is fixed at 1073741823; a min above it fails this check with
        // IllegalArgumentException.
        Preconditions.checkArgument(
            min <= 1073741823,
            "min (%s) must be less than or equal to max (%s)",
            min,
            1073741823
        )
        // Example: clampInt(5, 10) gives 10, and clampInt(2000000000, 0) gives 1073741823.
        return minOf(maxOf(value, min), 1073741823)
    }

    // 安全启动页面，启动失败时返回false
    @JvmStatic
    fun tryStartActivity(context: Context, intent: Intent?): Boolean {
        try {
            // The inner catch handles SecurityException with its own message, and any other
            // exception reaches the outer catch; both paths return false instead of throwing.
            try {
                context.startActivity(intent, null)
                return true
            } catch (e: SecurityException) {
                SLog.e("IntentUtils", "Tips does not have the permission to launch intent=$intent", e)
                return false
            }
        } catch (e: Exception) {
            SLog.e("IntentUtils", "Unable to launch intent=$intent", e)
            return false
        }
    }

    @JvmStatic
    fun clampToInt(value: Long): Int {
        if (value > 2147483647L) {
            return 2147483647
        }
        // Saturates rather than truncating: 3000000000L gives 2147483647, where toInt would wrap
        // to a negative number.
        return if (value < -2147483648L) Int.MIN_VALUE else value.toInt()
    }

    @JvmStatic
    fun toTaggedValue(value: Long): Long {
        // Doubles the value and adds one, so the result is always odd: 5 gives 11. Inputs within
        // clampLong's range cannot overflow, because 2^62 − 1 maps exactly to Long.MAX_VALUE.
        return (value shl 1) + 1
    }

    @JvmStatic
    fun getLongPref(key: String?): Long {
        // A key that was never written reads as 0.
        return getMainPrefs().getLong(key, 0)
    }

    @JvmStatic
    fun getMainPrefs(): SharedPreferences {
        // Uses App.appContext, not this object's appContext, so preference calls work even when
        // the context field is unset.
        return App.appContext.getSharedPreferences("sp_main", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getPwCount(website: String): Long {
        return getLongPref("pw_count_$website")
    }

    // 将数组中[fromIndex, toIndex)范围内的元素置为null
    @JvmStatic
    fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
        // Nothing changes when fromIndex >= toIndex; an index past the array end throws
        // ArrayIndexOutOfBoundsException after the earlier slots have been cleared.
        for (i in fromIndex until toIndex) {
            array[i] = null
        }
    }

    @JvmStatic
    fun logDebug(message: String?) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VMoveBoolButton", message)
        }
    }

    @JvmStatic
    fun checkDevicePolicy(context: App): Boolean {
        var isSpecial = false
        // Only a call made while policyType is 0 queries getCustomType; the outcome is stored as 1
        // or 2, and an exception stores 2 because isSpecial stays false.
        if (policyType == 0) {
            // 第一次检查特殊类型
            try {
                val devicePolicyManager =
                    context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                val getCustomTypeMethod =
                    Class.forName("android.app.admin.DevicePolicyManager").getMethod("getCustomType")
                // A positive custom type marks the device special; zero, a negative value, or a
                // null result that fails the cast leaves isSpecial false.
                val specialType = getCustomTypeMethod.invoke(devicePolicyManager) as Int
                isSpecial = specialType > 0
            } catch (e: Exception) {
                CipherLog.error("DevicePolicy", "isSpecialType e : $e")
            }
            CipherLog.infoWithTag("DevicePolicy", "isSpecialType isSpecial : $isSpecial")
            policyType = if (isSpecial) 1 else 2 // 缓存结果
        } else {
            isSpecial = (policyType == 1) // 直接使用缓存结果
        }

        if (!isSpecial) {
            VLog.i("DevicePolicy", "is normal type return ")
        } else {
            // 只有特殊类型才执行策略检查
            var state = -1
            // state stays -1 when the reflective call fails, and the branch below treats -1 as a
            // failed check.
            try {
                val devicePolicyManager =
                    context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                val getRestrictionPolicyMethod =
                    Class.forName("android.app.admin.DevicePolicyManager")
                        .getMethod("getRestrictionPolicy", ComponentName::class.java, Int::class.java)
                state = getRestrictionPolicyMethod.invoke(
                    devicePolicyManager,
                    null as ComponentName?,
                    307
                ) as Int
            } catch (e: ClassNotFoundException) {
                CipherLog.error("DevicePolicy", "ClassNotFoundException" + e.fillInStackTrace())
            } catch (e: NoSuchMethodException) {
                CipherLog.error("DevicePolicy", "NoSuchMethodException" + e.fillInStackTrace())
            } catch (e: Exception) {
                CipherLog.error("DevicePolicy", "Exception" + e.fillInStackTrace())
            }

            if (state == -1) {
                VLog.i("DevicePolicy", "warning checkPolicy is fail")
            } else {
                CipherLog.infoWithTag("DevicePolicy", "checkStatus, state = $state")
                // Only 0 and 1 change policyAllowed; any other value besides -1 is logged and
                // leaves the earlier verdict in place.
                if (state == 0) {
                    policyAllowed = true
                } else if (state == 1) {
                    policyAllowed = false
                }
            }
        }
        // Returns true when the policy disallows. On a normal-type device it returns the stored
        // verdict, which is false unless an earlier call set policyAllowed to false.
        return !policyAllowed
    }

    @JvmStatic
    fun putLongPref(key: String?, value: Long) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getLongPref already sees the new value.
        getMainPrefs().edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun isAccessibilityTouchEnabled(bridge: ContextBridge): Boolean {
        val accessibilityManager =
            bridge.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()
    }

    // 创建[first, last)的整数区间
    @JvmStatic
    fun createIntRange(first: Int, last: Int): IntRange {
        // last - 1 would wrap to Int.MAX_VALUE here, so this case returns IntRange.EMPTY
        // instead.
        if (last <= Int.MIN_VALUE) {
            return IntRange.EMPTY
        }
        // Example: createIntRange(2, 5) gives 2..4; any first >= last gives an empty range.
        val range = IntRange(first, last - 1)
        return range
    }

    @JvmStatic
    fun applyNightMode(objFactory: Any?, str: String) {
        var method: Method? = null
        try {
            // str must be a fully qualified class name; a missing class or method leaves method
            // null, and nothing is invoked.
            method = Class.forName(str).getMethod("setNightMode", Integer.TYPE)
        } catch (e: Exception) {
        }
        if (method != null) {
            try {
                // Passes 0 as the night mode with objFactory as the receiver, which may be null
                // only for a static method; invocation errors are ignored.
                method.invoke(objFactory, 0)
            } catch (e: Exception) {
            }
        }
    }

    @JvmStatic
    fun saveRecentSearches(list: ArrayList<String>?) {
        val sb = StringBuffer()
        if (list != null && !list.isEmpty()) {
            // Joins the entries with commas and no trailing separator, so ["a", "b"] becomes
            // "a,b".
            for (i in 0..<list.size) {
                if (i < list.size - 1) {
                    sb.append(list.get(i)).append(",")
                } else {
                    sb.append(list.get(i))
                }
            }
        }
        // A null or empty list stores an empty string, which replaces any earlier history.
        getMainPrefs().edit().putString("key_recent_search", sb.toString()).apply()
    }
}
