/*
 * Posts runnables to the main thread's looper through one shared Handler, at once or after a delay
 * in milliseconds; a post made from the main thread is still queued rather than run inline.
 */
package com.evmerel.cloud.syncsdk.util.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadUtil {
    private static final MainThreadUtil INSTANCE = new MainThreadUtil();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainThreadUtil getInstance() {
        return INSTANCE;
    }

    public void runMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void runMainThread(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
