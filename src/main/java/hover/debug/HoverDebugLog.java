/*
 * Static logging helpers that put a caller's class and method name before each message under the
 * tag HoverEffectDebug. A static initializer sets debugEnabled once. Debug and error output depend
 * on that flag; info output does not.
 */
package hover.debug;

import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class HoverDebugLog {
    public static boolean debugEnabled = false;

    static {
        // Debug logging is on only when com.torviria.debug equals 1; any reflection failure turns
        // it off.
        try {
            // 通过反射读取 SystemProperties 中的调试开关
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemProperties.getDeclaredMethod("getInt", String.class, int.class);
            // getInt is static, so the receiver passed to invoke is ignored. 0 is the default when
            // the property is unset.
            int value = (Integer) getIntMethod.invoke(systemProperties, "com.torviria.debug", 0);
            debugEnabled = value == 1;
        } catch (Exception e) {
            debugEnabled = false;
        }
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            StringBuilder result = new StringBuilder();
            // Index 3 of the current thread's stack trace supplies the class and method printed
            // before the message, giving a line such as Foo#bar--> msg.
            StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
            result.append(trace.getClassName()).append("#").append(trace.getMethodName()).append("--> ");
            String content = result.toString();
            VLog.d("HoverEffectDebug", content + msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            StringBuilder result = new StringBuilder();
            StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
            result.append(trace.getClassName()).append("#").append(trace.getMethodName()).append("--> ");
            String content = result.toString();
            VLog.e("HoverEffectDebug", content + msg);
        }
    }

    /**
     * Unlike the other two methods, this logs even when debugEnabled is false.
     */
    public static void logInfo(String msg) {
        StringBuilder result = new StringBuilder();
        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];
        result.append(trace.getClassName()).append("#").append(trace.getMethodName()).append("--> ");
        String content = result.toString();
        VLog.i("HoverEffectDebug", content + msg);
    }
}
