/*
 * Holds one shared thread pool for icon work: getInstance builds the pool once and must run before
 * execute, which hands tasks to it. Tasks queue up to eight deep, then extra threads start up to
 * the maximum, and further tasks go to the rejection handler.
 */
package app.icon;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {
    public static volatile ExecutorManager instance;
    public static ThreadPoolExecutor executor;
    public static final int corePoolSize;
    public static final int maxPoolSize;
    private static final int keepAliveSec = 60;
    public static final LinkedBlockingQueue workQueue;
    public static final PoolThreadFactory threadFactory;
    static {
        // The queue is capped at eight, and only a full queue lets the pool grow past its core
        // size.
        workQueue = new LinkedBlockingQueue<Runnable>(8);
        threadFactory = new PoolThreadFactory();
        int cpuNum = Runtime.getRuntime().availableProcessors();
        int minCore = 4;
        // With 1 or 2 CPUs, core and max are both 4. With 8 CPUs, core is 8 and max is 16.
        corePoolSize = Math.max(minCore, cpuNum);
        maxPoolSize = Math.max(corePoolSize, cpuNum * 2);
    }
    public static synchronized ExecutorManager getInstance() {
        if (instance == null) {
            ExecutorManager executorManager = new ExecutorManager();
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSec, TimeUnit.SECONDS, workQueue, threadFactory, new BusyRejectionHandler());
            // Even core threads end after 60 idle seconds.
            executor.allowCoreThreadTimeOut(true);
            instance = executorManager;
        }
        return instance;
    }
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
