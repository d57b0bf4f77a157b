package com.evmerel.cloud.syncsdk.util;

import java.io.Closeable;

public class CloseUtil {
    /**
     * Null is ignored, and a failing close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtil.w("CloseUtil", "close error", e);
        }
    }
}
