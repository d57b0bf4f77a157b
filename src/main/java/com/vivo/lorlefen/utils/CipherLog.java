/*
 * Thin logging helpers over VLog. Warn, info, error and throwable output is always written. Debug,
 * auto-fill and verbose output is written only when at least one of three flags is set. The static
 * block computes those flags once, when the class loads, from the debug.vivo.lorlefen system
 * property, an "eng" build type and persist.sys.log.ctrl.
 */
package com.vivo.lorlefen.utils;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class CipherLog {

    public static final boolean debugEnabled;
    public static final boolean engBuild;
    public static boolean logControlEnabled;
    public static final String tag = "LORLEFEN";


    static {
        kotlin.reflect.SystemPropertyReader.loadGetBoolean();
        Method method = kotlin.reflect.SystemPropertyReader.getBooleanMethod;
        boolean type = false;
        // If the reflective getBoolean method could not be found, or invoking it throws,
        // debugEnabled stays false.
        if (method != null) {
            try {
                type = (boolean) method.invoke(null, "debug.vivo.lorlefen", false);
            } catch (IllegalAccessException e) {
                VLog.e("SystemPropertiesCompat", "IllegalAccessException: " + e.getMessage());
            } catch (InvocationTargetException e) {
                VLog.e("SystemPropertiesCompat", "InvocationTargetException: " + e.getMessage());
            }
        }
        debugEnabled = type;
        engBuild = Build.TYPE.equals("eng");
        // Only the exact value "yes" enables this flag; an unset property reads as "no".
        logControlEnabled = kotlin.reflect.SystemPropertyReader.get("persist.sys.log.ctrl", "no").equals("yes");

    }

    /**
     * Logs the throwable under the fixed tag and uses the tag itself as the message text.
     */
    public static void errorThrowable(Throwable throwable) {
        VLog.e(tag, tag, throwable);
    }

    public static void warn(String fTag, String message) {
        // A null message is logged as the text "null" rather than passed to VLog.
        VLog.w(fTag, message == null ? "null" : message);
    }

    public static void info(String message) {
        VLog.i(tag, message == null ? "null" : message);
    }

    public static void infoWithTag(String fTag, String message) {
        VLog.i(fTag, message == null ? "null" : message);
    }

    public static void debug(String message) {
        debugWithTag(tag, message == null ? "null" : message);
    }

    public static void debugAutoFill(String message) {
        if (engBuild || logControlEnabled || debugEnabled) {
            VLog.d(tag + ":auto_fill_dialog: ", message == null ? "null" : message);
        }
    }

    public static void debugWithTag(String fTag, String message) {
        if (engBuild || logControlEnabled || debugEnabled) {
            VLog.d(fTag, message == null ? "null" : message);
        }
    }

    public static void verbose(String fTag, String message) {
        if (engBuild || logControlEnabled || debugEnabled) {
            // Unlike the other helpers, the message is passed through unchanged, even when it is
            // null.
            VLog.v(fTag, message);
        }
    }

    public static void error(String fTag, String message) {
        VLog.e(fTag, message == null ? "null" : message);
    }



}
