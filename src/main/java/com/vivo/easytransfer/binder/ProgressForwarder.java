package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import vivo.util.VLog;

/**
 * Relays chunk progress to the binder's remote progress callback. With none set, every event is
 * dropped.
 */
class ProgressForwarder implements ProgressCallBack {

    final EasyTransferBinder this$0;

    public ProgressForwarder(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    /**
     * In every method here a RemoteException is logged at debug level and swallowed, so a lost
     * listener never stops the transfer.
     */
    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onStart(int i) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onStart(i);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + i + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onProgressCount(long j, long j2) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressCount(j, j2);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + j + "], currentCount = [" + j2 + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onProgressSize(long j, long j2) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressSize(j, j2);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + j + "], currentSize = [" + j2 + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBack
    public void onFinish(int i) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onFinish(i);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onFinish() called with: code = [" + i + "]. ", e);
            }
        }
    }
}
