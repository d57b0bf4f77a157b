/*
 * Turns a callback-based data operation into a blocking call. run hands the operation this waiter
 * as its callback, then waits on a one-count latch for onResult or onError, for at most 60
 * seconds. The first answer fills the shared fields, and the caller reads them afterwards.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs one data-handler operation and waits for its answer on the sync thread. The first answer
 * counts.
 */
final class OperationWaiter implements IDataOperationCallback {
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Operation {
        void run(IDataOperationCallback callback);
    }

    private final CountDownLatch mLatch = new CountDownLatch(1);
    private List<?> mList;
    private int mCode;
    private String mMsg;

    @Override
    public synchronized void onResult(List<?> list) {
        if (mLatch.getCount() > 0) {
            // A null result is stored as an empty list, so a non-null mList tells run the
            // operation succeeded.
            mList = list == null ? Collections.emptyList() : list;
            mLatch.countDown();
        }
    }

    @Override
    public synchronized void onError(int code, String msg) {
        // Once the latch is down, a later answer is dropped, so an error after a result cannot
        // overwrite it.
        if (mLatch.getCount() > 0) {
            mCode = code;
            mMsg = msg;
            mLatch.countDown();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> run(Operation operation) throws Failure {
        OperationWaiter waiter = new OperationWaiter();
        operation.run(waiter);
        try {
            if (!waiter.mLatch.await(60, TimeUnit.SECONDS)) {
                throw new Failure(90117, "data handler gave no answer");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the interrupt as a Failure with the
            // timeout's code.
            Thread.currentThread().interrupt();
            throw new Failure(90117, "interrupted");
        }
        synchronized (waiter) {
            if (waiter.mList == null) {
                throw new Failure(waiter.mCode, waiter.mMsg);
            }
            return (List<T>) waiter.mList;
        }
    }
}
