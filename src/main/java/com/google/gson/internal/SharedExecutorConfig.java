package com.google.gson.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread-pool holder (R8 placed it under this name; it is not part of Gson).
 * CipherUtils sets the sizes; {@link #ensureExecutor()} creates the pool on first use.
 */
public final class SharedExecutorConfig {
    /** Core pool size. */
    public int corePoolSize;
    /** Maximum pool size. */
    public int maxPoolSize;
    /** Keep-alive of idle threads, in milliseconds. */
    public long keepAliveMs;
    /** The pool, null until {@link #ensureExecutor()} has run. */
    public volatile ThreadPoolExecutor executor;

    public void ensureExecutor() {
        if (executor == null) {
            synchronized (this) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMs, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>());
                }
            }
        }
    }
}
