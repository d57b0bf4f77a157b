/*
 * Static logging facade that forwards to VLog under a prefixed tag, gated by one global level.
 * Each method compares sLogLevel with its level constant before calling VLog. Because sLogLevel
 * starts at 0, nothing is written until setDebugMode(true) raises it to 6, which passes every
 * check, so output is all or nothing.
 */
package com.vivo.tipshelper.util.common;

import app.text.StringUtils;

import vivo.util.VLog;

public final class SLog {
    private static final String TAG_PREFIX = "tips_helper";
    private static final int VERBOSE = 1;
    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;
    /**
     * Starts at 0, below VERBOSE (1), so every call is dropped by default; only setDebugMode
     * writes it, with 0 or 6.
     */
    private static int sLogLevel;

    public static void d(String tag, String msg) { if (SLog.sLogLevel >= SLog.DEBUG) VLog.d(vTag(tag), msg); }
    public static void e(String tag, String msg) { if (SLog.sLogLevel >= SLog.ERROR) VLog.e(vTag(tag), msg); }
    public static void i(String tag, String msg) { if (SLog.sLogLevel >= SLog.INFO) VLog.i(vTag(tag), msg); }
    public static void v(String tag, String msg) { if (SLog.sLogLevel >= SLog.VERBOSE) VLog.v(vTag(tag), msg); }
    public static void w(String tag, String msg) { if (SLog.sLogLevel >= SLog.WARN) VLog.w(vTag(tag), msg); }

    public static void d(String tag, String msg, Throwable t) { if (SLog.sLogLevel >= SLog.DEBUG) VLog.d(vTag(tag), msg, t); }
    public static void e(String tag, String msg, Throwable t) { if (SLog.sLogLevel >= SLog.ERROR) VLog.e(vTag(tag), msg, t); }
    public static void i(String tag, String msg, Throwable t) { if (SLog.sLogLevel >= SLog.INFO) VLog.i(vTag(tag), msg, t); }
    public static void v(String tag, String msg, Throwable t) { if (SLog.sLogLevel >= SLog.VERBOSE) VLog.v(vTag(tag), msg, t); }
    public static void w(String tag, String msg, Throwable t) { if (SLog.sLogLevel >= SLog.WARN) VLog.w(vTag(tag), msg, t); }

    /**
     * Uses t.getMessage() as the message, so t must be non-null whenever logging is on; with
     * logging off t is never touched.
     */
    public static void e(String tag, Throwable t) { if (SLog.sLogLevel >= SLog.ERROR) VLog.e(vTag(tag), t.getMessage(), t); }
    public static void w(String tag, Throwable t) { if (SLog.sLogLevel >= SLog.WARN) VLog.w(vTag(tag), t); }

    /**
     * Builds the VLog tag from TAG_PREFIX followed by the caller's tag, through
     * StringUtils.concatStrings.
     */
    private static String vTag(String s) {
        return StringUtils.concatStrings(TAG_PREFIX, s);
    }

    private SLog() {
    }

    /** Enables every log level when true, disables all logging otherwise. */
    public static void setDebugMode(boolean isDebug) {
        // 6 exceeds ERROR (5), so every >= check passes; 0 is below VERBOSE (1), so every check
        // fails.
        SLog.sLogLevel = isDebug ? 6 : 0;
    }
}
