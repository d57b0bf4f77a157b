/*
 * Gathers static helpers around a stored password list: checks for file-based encryption and
 * whether the user is unlocked, reflective calls into the LorleFen service for AES, passkey
 * preparation and key clearing, masking of emails and other strings, colored text spans,
 * refresh-rate bucketing and thin wrappers that start suspend blocks. Each service call looks up
 * its class and methods by name at run time. A missing class, a missing method or a service error
 * is logged, reported through CipherUtils and turned into a fallback return (null, -1000 or -3000)
 * instead of being thrown. Only clearCipherIfNoRecords keeps state across calls, in the object's
 * cached fields. The coroutine wrappers chain: startCoroutineSafely creates the coroutine,
 * intercepts it and then resumes it.
 */
package account.security

import meltaza.autofill.AutofillDetector
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.os.UserManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import app.icon.PasswordDao
import com.vivo.lorlefen.App
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.ReflectUtils
import sybenix.SybeNixLog
import java.lang.reflect.InvocationTargetException
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import vivo.util.VLog

object AccountUtils {


    @JvmField
    @Volatile
    var executor: java.util.concurrent.ExecutorService? = null
    /**
     * clearCipherMethod, getInstanceMethod and lorleFenInstance start null and are only written by
     * clearCipherIfNoRecords. aesCipher and getPasskeyResultCode do their own local lookups
     * instead of using these fields.
     */
    @JvmField
    var clearCipherMethod: java.lang.reflect.Method? = null
    @JvmField
    var getInstanceMethod: java.lang.reflect.Method? = null
    @JvmField
    var lorleFenInstance: Any? = null

    /**
     * 通过 SystemProperties 判断是否是FBE
     */
    @JvmStatic
    fun isFbeEncrypted(): Boolean {
        // "unknown" is the fallback. A reflection failure or a null or empty property both leave
        // this value, so only the exact value "file" makes the result true.
        var baseType: String? = "unknown"
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            baseType = systemPropertiesClass.getMethod("get", String::class.java).invoke(null, "ro.crypto.type") as String?
        } catch (e: Exception) {
            AutofillDetector.logException("AccountSystemProperties", e)
        }
        if (baseType.isNullOrEmpty()) baseType = "unknown"
        val isFBE = "file" == baseType
        AutofillDetector.logDebug("AccountFBEUtils", "isFBE=$isFBE,prop=$baseType")
        return isFBE
    }

    @JvmStatic
    fun isFbeUserUnlocked(context: Context?): Boolean {
        AutofillDetector.logDebug("AccountFBEUtils", "isFbeUserUnLocked()")
        // A null context or an absent UserManager is treated as unlocked, so callers go on as if
        // the user's storage were readable.
        if (context == null) return true
        val userManager = context.getSystemService(UserManager::class.java) ?: return true
        val isUserUnlock = userManager.isUserUnlocked
        AutofillDetector.logDebug("AccountFBEUtils", "isUserUnlock=$isUserUnlock")
        return isUserUnlock
    }

    @JvmStatic
    fun aesCipher(data: ByteArray?, type: Int): ByteArray? {
        // LorleFen and its methods are looked up by reflection on every call. type and data are
        // passed through unchanged.
        try {
            val chainCls = Class.forName("com.vivo.services.lorlefen.LorleFen")
            val getInstanceMethod = chainCls.getMethod("getInstance", Context::class.java)
            val chainObject = getInstanceMethod.invoke(null, App.appContext)
            val aesCipherMethod = chainCls.getMethod("aesCipher", Int::class.javaPrimitiveType, ByteArray::class.java)
            // type is passed as a primitive int, and data, even when null, goes to the service as
            // it is.
            return aesCipherMethod.invoke(chainObject, type, data) as ByteArray?
        } catch (e: Exception) {
            // Reflection wraps the service's exception in InvocationTargetException, so its cause
            // is the error that gets reported. errorCode stays 111 unless that cause is a
            // LorleFenException whose getErrorCode succeeds.
            var exception: Throwable = e
            // The outer exception is logged before it is unwrapped to its cause.
            CipherLog.errorThrowable(exception)
            if (exception.cause != null) {
                exception = exception.cause as Exception
                var errorCode = 111
                if (TextUtils.equals("com.vivo.services.lorlefen.LorleFenException", exception.javaClass.name)) {
                    try {
                        val lorleFenExceptionCls = Class.forName("com.vivo.services.lorlefen.LorleFenException")
                        errorCode = lorleFenExceptionCls.getMethod("getErrorCode").invoke(exception) as Int
                    } catch (e1: ClassNotFoundException) {
                        CipherLog.errorThrowable(e)
                    } catch (e1: NoSuchMethodException) {
                        CipherLog.errorThrowable(e)
                    } catch (e1: IllegalAccessException) {
                        CipherLog.errorThrowable(e)
                    } catch (e1: InvocationTargetException) {
                        CipherLog.errorThrowable(e)
                    }
                }
                // Types 1 or 3 and types 2 or 4 report under two different subcodes. Any other
                // type produces no report beyond the log above. Both paths return null.
                if (type == 1 || type == 3) {
                    CipherUtils.reportFfpmTrouble("10093_3", "10093_3_1", "aesCipher >> type = $type ,error = ${exception.message} ,errorCode = $errorCode")
                } else if (type == 2 || type == 4) {
                    CipherUtils.reportFfpmTrouble("10093_3", "10093_3_2", "aesCipher >> type = $type ,error = ${exception.message} ,errorCode = $errorCode")
                }
                return null
            }
            // This path runs when the exception has no cause, for example ClassNotFoundException
            // when the LorleFen class is absent. The reported code is then always 111.
            if (type == 1 || type == 3) {
                CipherUtils.reportFfpmTrouble("10093_3", "10093_3_1", "aesCipher >> type = $type ,error = ${exception.message} ,errorCode = 111")
            } else if (type == 2 || type == 4) {
                CipherUtils.reportFfpmTrouble("10093_3", "10093_3_2", "aesCipher >> type = $type ,error = ${exception.message} ,errorCode = 111")
            }
            return null
        }
    }

    @JvmStatic
    fun maskEmail(input: String?): String? {
        if (input == null || TextUtils.isEmpty(input) || !input.contains("@")) {
            return input
        }

        return try {
            val parts = input.split("@").dropLastWhile { it.isEmpty() }
            if (parts[0].length > 3) {
                val prefixLen = Math.min(parts[0].length - 3, 4)
                parts[0].substring(0, prefixLen) + "**" + parts[0].substring(parts[0].length - 1) + "@" + parts[1]
            } else {
                input
            }
        } catch (e: Exception) {
            e.printStackTrace()
            input
        }
    }

    // Builds a coroutine from the suspend block without interception
    @JvmStatic
    fun <R, T> createCoroutineUnintercepted(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
    ): Continuation<Unit> = block.createCoroutineUnintercepted(receiver, completion)

    @JvmStatic
    fun <T> intercepted(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()

    @JvmStatic
    fun logResponsiveDebug(tag: String, message: String?) {
        VLog.d("ResponsiveDebug/$tag", message)
    }

    @JvmStatic
    fun maskMiddle(input: String?): String? {
        // Input containing '@' is left to maskEmail, and this method returns it unchanged.
        if (input == null || TextUtils.isEmpty(input) || input.contains("@")) {
            return input
        }

        return try {
            val length = input.length
            // Up to four characters are starred around the center. "13812345678" (11 characters)
            // stars 4 from index 3, giving "138****5678". "abc" stars 1 from index 1, giving
            // "a*c". A single character has removeLen 0 and comes back unchanged.
            val removeLen = Math.min(length / 2, 4)
            if (length >= removeLen + 1) {
                val startIndex = (length - removeLen) / 2
                val tmp = StringBuilder()
                tmp.append(input.substring(0, startIndex))
                // 中间的若干字符用"*"替代
                for (i in 0 until removeLen) {
                    tmp.append("*")
                }
                tmp.append(input.substring(startIndex + removeLen))
                tmp.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            input
        }
    }

    @JvmStatic
    fun clearCipherIfNoRecords(): Int {
        // 先判断密码库列表中是否有未删除的记录
        val repository: PasswordDao = PasswordDao.getInstance()
        var cursor: Cursor? = null
        var needClearCipher = false
        try {
            // The query has no selection, so every row of autofill_table counts as a remaining
            // record, whatever its contents.
            cursor = repository.writeDb.query("autofill_table", null, null, null, null, null, null)
            if (cursor == null || cursor.count <= 0) {
                needClearCipher = true
            }
        } catch (e: Exception) {
            // A failed query leaves needClearCipher false, so the key is kept and -3000 is
            // returned.
            VLog.e("PwDao", "queryHasPwList error = ", e)
        } finally {
            cursor?.close()
        }

        if (!needClearCipher) {
            VLog.d("EncryptUtil", "has old record list, not to delete");
            return -3000 // 说明密码库中还有遗留测数据，不需要删除
        } else {
            // 所有密码都删除了，直接清除密钥
            var result = -3000
            try {
                val chainCls = Class.forName("com.vivo.services.lorlefen.LorleFen")
                // The method handles and the LorleFen instance are cached in the object fields
                // and reused by later calls.
                if (getInstanceMethod == null) {
                    getInstanceMethod = chainCls.getMethod("getInstance", Context::class.java)
                }
                if (lorleFenInstance == null) {
                    lorleFenInstance = getInstanceMethod!!.invoke(null, App.appContext)
                }
                if (clearCipherMethod == null) {
                    clearCipherMethod = chainCls.getMethod("clearCipher")
                }
                // The Int comes directly from the service's clearCipher, and here it is only
                // logged before being returned.
                result = clearCipherMethod!!.invoke(lorleFenInstance) as Int
            } catch (e: Exception) {
                CipherLog.errorThrowable(e)
                CipherUtils.reportFfpmLog(
                    2,
                    "10093_14",
                    "clearCipher error = ${e.message}",
                    0
                )
            }
            VLog.d("EncryptUtil", "clearCipher result = $result")
            return result
        }
    }

    /**
     * Assembles eight bytes big-endian, with a as the most significant byte. Masking each byte
     * with 0xFF stops sign extension, so (0,0,0,0,0,0,1,0xFF) gives 0x1FF = 511 rather than a
     * negative value.
     */
    @JvmStatic
    fun bytesToLong(a: Byte, b: Byte, c: Byte, d: Byte, e: Byte, f: Byte, g: Byte, h: Byte): Long =
        a.toLong() and 0xFF shl 56 or
                (b.toLong() and 0xFF shl 48) or
                (c.toLong() and 0xFF shl 40) or
                (d.toLong() and 0xFF shl 32) or
                (e.toLong() and 0xFF shl 24) or
                (f.toLong() and 0xFF shl 16) or
                (g.toLong() and 0xFF shl 8) or
                (h.toLong() and 0xFF)

    @JvmStatic
    fun redText(text: String): SpannableStringBuilder {
        val sp = SpannableStringBuilder()
        val redColor = ForegroundColorSpan(Color.RED)
        sp.append(text)
        // The span covers the whole text, from 0 to text.length.
        sp.setSpan(redColor, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    }

    @JvmStatic
    fun highlightText(text: String, start: Int, length: Int, color: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val colorSpan = ForegroundColorSpan(color)
        spannableStringBuilder.append(text)
        // start and start+length must lie within text, or setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(colorSpan, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }

    @JvmStatic
    fun getSystemProperty(key: String?, defValue: String?): String? {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val getMethod = clazz.getMethod("get", java.lang.String::class.java, String::class.java)
            // get is static, so the Class passed as the receiver is ignored. Any failure,
            // including a missing class or a non-String result, returns defValue.
            getMethod.invoke(clazz, key, defValue) as String?
        } catch (e: Exception) {
            defValue
        }
    }

    @JvmStatic
    fun logCaller(msg: String?) {
        // Uses the frame at index 3 of the current thread's stack trace for the "Class#method--> "
        // prefix. Calling logCaller through another helper shifts which frame is named.
        val callerInfo = Thread.currentThread().stackTrace[3].let {
            "${it.className}#${it.methodName}--> "
        }
        VLog.i("ResponsiveDebug", callerInfo + msg)
    }

    @JvmStatic
    fun getRefreshRateBucket(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.getDefaultDisplay()
        val rate = defaultDisplay.refreshRate
        SybeNixLog.logVerbose("getRefreshRate", "rate=$rate")
        // Maps the measured rate to a nominal bucket, and each range is half-open. For example,
        // 59.94 gives 60, 58.9 gives 30 and 119.9 gives 90. Rates below 20, or 150 and above, fall
        // through and are truncated, so 165.0 gives 165.
        return when {
            rate >= 20 && rate < 59 -> 30
            rate >= 59 && rate < 65 -> 60
            rate >= 65 && rate < 90 -> 72
            rate >= 90 && rate < 120 -> 90
            rate >= 120 && rate < 140 -> 120
            rate >= 140 && rate < 150 -> 144
            else -> rate.toInt()
        }
    }

    @JvmStatic
    fun getPasskeyResultCode(): Int {
        try {
            val chainCls = Class.forName("com.vivo.services.lorlefen.LorleFen")
            val getInstanceMethod = chainCls.getMethod("getInstance", Context::class.java)
            val chainObject = getInstanceMethod.invoke(null, App.appContext)
            val sendPasskeyPrepareMethod = chainCls.getMethod("sendPasskeyPrepare")
            // sendPasskeyPrepare returns an object whose public resultCode field is read
            // reflectively below, through the PasswordSafeResult class.
            val passwordSafeObject = sendPasskeyPrepareMethod.invoke(chainObject)
            val passwordSafeResultCls = Class.forName("com.vivo.services.lorlefen.LorleFen\$PasswordSafeResult")
            val passwordSafeResultCode = ReflectUtils.logTag
            var resultCode: Any? = null
            // If the field read fails, the error is logged under the tag from ReflectUtils.logTag
            // and resultCode stays null.
            try {
                val localName = passwordSafeResultCls.getField("resultCode")
                localName.setAccessible(true)
                resultCode = localName.get(passwordSafeObject)
            } catch (e: NoSuchFieldException) {
                CipherLog.error(passwordSafeResultCode, e.toString())
            } catch (e: IllegalAccessException) {
                CipherLog.error(passwordSafeResultCode, e.toString())
            } catch (e: IllegalArgumentException) {
                CipherLog.error(passwordSafeResultCode, e.toString())
            }
            // A null or non-Int resultCode makes this cast throw. The outer catch then logs and
            // reports the error and returns -1000.
            return resultCode as Int
        } catch (e: Exception) {
            CipherLog.errorThrowable(e)
            CipherUtils.reportFfpmLog(2, "10093_12", "sendPasskeyPrepare error = ${e.message}", 0)
            return -1000
        }
    }

    // Starts the block as a cancellable coroutine; a failure is passed to the completion and rethrown
    @OptIn(InternalCoroutinesApi::class)
    @JvmStatic
    fun <R, T> startCoroutineSafely(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
    ) {
        try {
            // The continuation is intercepted before its first resume, so resumeCancellableWith
            // goes through the dispatcher in completion's context. That dispatcher may run the
            // block later on another thread.
            val coroutine = intercepted(createCoroutineUnintercepted(block, receiver, completion))
            coroutine.resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            // Only exceptions thrown while creating or starting the coroutine reach this catch.
            // Failures inside a running block reach completion through the normal coroutine path.
            completion.resumeWith(Result.failure(e))
            throw e
        }
    }

    // Runs the block directly and returns its result or the suspension marker
    @JvmStatic
    fun <R, T> runSuspend(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
    ): Any? = block.startCoroutineUninterceptedOrReturn(receiver, completion)


}
