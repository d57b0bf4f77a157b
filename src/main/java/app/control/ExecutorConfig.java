/*
 * Holds a single-thread pool whose thread exits after 10 idle seconds and whose queue keeps at
 * most 20 tasks, discarding the oldest waiting task when full.
 */
package app.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorConfig {

    public static final int DEFAULT_CODE= 0x0000;

    private static final ExecutorService EXECUTOR_SERVICE
            = new ThreadPoolExecutor(0,1,10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(20),new ThreadPoolExecutor.DiscardOldestPolicy());

}
