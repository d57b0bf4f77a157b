/*
 * Provides one process-wide scheduler for delayed tasks, backed by a ScheduledThreadPoolExecutor
 * with a single thread, so scheduled tasks run one at a time in order of their due time.
 */
package com.evmerel.cloud.syncsdk.client;

import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务调度管理
 */
public class TimedTaskManager {
    private static final String TAG = "TimedTaskManager";
    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    /**
     * Holder class: the instance is created only when getInstance first touches this class, and
     * class initialization makes that creation happen exactly once across threads.
     */
    public static class TimedTaskManagerInner {
        private static final TimedTaskManager S_TIMED_TASK_MANAGER = new TimedTaskManager();

        private TimedTaskManagerInner() {
        }
    }

    private TimedTaskManager() {
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    public static TimedTaskManager getInstance() {
        return TimedTaskManagerInner.S_TIMED_TASK_MANAGER;
    }

    /**
     * remove only takes a task that is still queued; it returns false once the task has started or
     * finished.
     */
    public boolean cancel(RunnableScheduledFuture<?> runnableScheduledFuture) {
        boolean isCancel = mScheduledThreadPoolExecutor.remove(runnableScheduledFuture);
        LogUtil.d(TAG, "cancel is " + isCancel);
        return isCancel;
    }

    public RunnableScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        return (RunnableScheduledFuture<?>) mScheduledThreadPoolExecutor.schedule(runnable, delay, unit);
    }

}
