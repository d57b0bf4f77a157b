/*
 * Forwards progress events from a ProgressCallBackWithEncrypt source to the binder's progress
 * callback, which is read through getProgressCallback on every event. onStart and onFinish pass
 * their code unchanged; onProgressEncryptNot goes to onProgressCount and onProgressEncryptOnly to
 * onProgressSize, with both long arguments kept in order. With no progress callback set, the event
 * is dropped, and a RemoteException is logged at debug level rather than rethrown.
 */
package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;

import vivo.util.VLog;

class EncryptProgressForwarder implements ProgressCallBackWithEncrypt {

    final EasyTransferBinder this$0;

    public EncryptProgressForwarder(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onStart(int code) {
        // Only RemoteException is caught here, so any other exception from the callback reaches
        // the caller of onStart.
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onStart(code);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + code + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onProgressEncryptNot(long totalCount, long currentCount) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressCount(totalCount, currentCount);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + totalCount + "], currentCount = [" + currentCount + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onProgressEncryptOnly(long totalSize, long currentSize) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressSize(totalSize, currentSize);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + totalSize + "], currentSize = [" + currentSize + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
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
