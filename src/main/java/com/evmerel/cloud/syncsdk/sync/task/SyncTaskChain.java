package com.evmerel.cloud.syncsdk.sync.task;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One module's sync run: its tasks in order. While a run is going no task may be added; the
 * last task (or a failure) allows it again.
 */
public class SyncTaskChain {
    private final Queue<BaseSyncTask> mTasks = new ConcurrentLinkedQueue<>();
    private boolean mAllowAddTask = true;

    public synchronized boolean addTask(BaseSyncTask task) {
        if (!mAllowAddTask) {
            return false;
        }
        mTasks.add(task);
        return true;
    }

    public void start() {
        synchronized (this) {
            mAllowAddTask = false;
        }
        BaseSyncTask first = poll();
        if (first != null) {
            first.execute();
        }
    }

    public BaseSyncTask poll() {
        return mTasks.poll();
    }

    public synchronized void resetAllowAddTask() {
        mAllowAddTask = true;
    }

    public synchronized void clear() {
        mTasks.clear();
        mAllowAddTask = true;
    }
}
