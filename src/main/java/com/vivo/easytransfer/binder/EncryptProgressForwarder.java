package com.vivo.easytransfer.binder;

import android.os.RemoteException;

import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;

import vivo.util.VLog;

/**
 * Works like ProgressForwarder, but the two encrypted-progress events reuse the remote count and
 * size methods.
 */
class EncryptProgressForwarder implements ProgressCallBackWithEncrypt {

    final EasyTransferBinder this$0;

    public EncryptProgressForwarder(EasyTransferBinder binder) {
        this.this$0 = binder;
    }

    /**
     * A RemoteException is logged at debug level and ignored, in this method and in every other
     * one here.
     */
    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onStart(int i) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onStart(i);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "progressCallBack onStart() called with: code = [" + i + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onProgressEncryptNot(long j, long j2) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressCount(j, j2);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressCount() called with: totalCount = [" + j + "], currentCount = [" + j2 + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
    public void onProgressEncryptOnly(long j, long j2) {
        if (EasyTransferBinder.getProgressCallback(this.this$0) != null) {
            try {
                EasyTransferBinder.getProgressCallback(this.this$0).onProgressSize(j, j2);
            } catch (RemoteException e) {
                VLog.d("EasyTransferBinder", "onProgressSize() called with: totalSize = [" + j + "], currentSize = [" + j2 + "]. ", e);
            }
        }
    }

    @Override // com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt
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
