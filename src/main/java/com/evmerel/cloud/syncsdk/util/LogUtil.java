/*
 * Thin wrappers over android.util.Log at debug, info, warn and error level; each prepends PREFIX
 * to the tag, so tag "Foo" is logged as "SyncSdk_Foo".
 */
package com.evmerel.cloud.syncsdk.util;

import android.util.Log;

/**
 * The SDK's log calls, with one tag prefix so its lines can be picked out.
 */
public class LogUtil {
    private static final String PREFIX = "SyncSdk_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    /**
     * The Throwable forms pass the exception on, so Log prints its stack trace after the message.
     */
    public static void w(String tag, String msg, Throwable throwable) {
        Log.w(PREFIX + tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, msg, throwable);
    }
}
