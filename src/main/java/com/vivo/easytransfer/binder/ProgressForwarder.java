/*
 * Forwards each ProgressCallBack event to the method of the same name on the binder's progress
 * callback, fetched through getProgressCallback on every event. Codes, totals and current values
 * pass through unchanged and in the same order. With no progress callback set, the event is
 * dropped; a RemoteException is logged at debug level under the EasyTransferBinder tag and not
 * rethrown.
 */
package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import vivo.util.VLog;

class ProgressForwarder implements ProgressCallBack {

    final EasyTransferBinder this$0;

    public ProgressForwarder(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onStart(int code) {
        // Only RemoteException is caught, so other exceptions from the callback propagate to the
        // producer.
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onStart(code);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + code + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onProgressCount(long totalCount, long currentCount) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressCount(totalCount, currentCount);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + totalCount + "], currentCount = [" + currentCount + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onProgressSize(long totalSize, long currentSize) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressSize(totalSize, currentSize);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + totalSize + "], currentSize = [" + currentSize + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onFinish(int code) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onFinish(code);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + code + "]. ", e);
            }
        }
    }
}
