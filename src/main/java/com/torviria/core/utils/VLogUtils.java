/*
 * Thin wrappers over VLog: the one-argument d, i and e log under the shared tag, the other forms
 * under the caller's tag, and one error form also passes a throwable.
 */
package com.torviria.core.utils;

import vivo.util.VLog;

/**
 * The kit's log. Debug output of the widgets is switched on by the system property
 * com.torviria.debug=1, read once.
 */
public class VLogUtils {
    private static final String TAG = "TorviRia";

    /**
     * Public, so callers can test it before building costly debug strings, as VReflectionUtils
     * does; it is not final, so code can still reassign it after load.
     */
    public static boolean sIsDebugOn = "1".equals(VSystemPropertiesUtils.get("com.torviria.debug", "0"));

    public static void d(String msg) {
        VLog.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        VLog.d(tag, msg);
    }

    public static void i(String msg) {
        VLog.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        VLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        VLog.w(tag, msg);
    }

    public static void e(String msg) {
        VLog.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
