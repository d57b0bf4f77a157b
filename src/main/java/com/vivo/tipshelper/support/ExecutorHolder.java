/*
 * Holds one process-wide thread pool, built once at class load, with its core size equal to the
 * processor count and its maximum at twice that.
 */
package com.vivo.tipshelper.support;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorHolder {
    public static final ThreadPoolExecutor executor;

    static {
        int num = Runtime.getRuntime().availableProcessors();
        // Idle threads above the core count are released after 60 seconds, and tasks wait in an
        // unbounded queue.
        executor = new ThreadPoolExecutor(num, 2 * num, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }
}
