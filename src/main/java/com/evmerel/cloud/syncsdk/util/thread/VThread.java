package com.evmerel.cloud.syncsdk.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker: tasks run one after another on one background thread, each under the name
 * it is given.
 */
public class VThread {
    private static final VThread INSTANCE = new VThread();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static VThread getInstance() {
        return INSTANCE;
    }

    public void run(final String name, final Runnable runnable) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(name);
                runnable.run();
            }
        });
    }
}
