/*
 * Service-side transfer binder that hands every host call to one CipherTransferHelper. getInfo and
 * setInfo call init with their own mode first. The read, write, finish and close calls go straight
 * through, so the host must call init with the matching mode beforehand. Backup, restore and
 * cancel each start a new thread with a task, and the static getters expose the helper, context,
 * forwarder and host callback within the package.
 */
package com.vivo.easytransfer.binder;

import android.content.Context;

import com.vivo.easytransfer.aidl.IEasyTransfer;
import com.vivo.easytransfer.aidl.IProgressCallBack;
import com.vivo.easytransfer.chunk.AbstractDataBackupRestore;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.chunk.ProgressCallBackWithEncrypt;
import com.vivo.lorlefen.trans.CipherTransferHelper;

/**
 * The transfer service's binder: each host call runs on the app's data helper after onInit with
 * the call's mode. Backup, restore and cancel run on their own thread and report through the
 * host's progress callback.
 */
public class EasyTransferBinder extends IEasyTransfer.Stub {

    private final Context context;
    private final AbstractDataBackupRestore dataBackupRestore = new CipherTransferHelper();
    private final ProgressCallBack progressForwarder = new ProgressForwarder(this);
    final ProgressCallBackWithEncrypt callback = new EncryptProgressForwarder(this);
    /**
     * Set on a binder thread and read through getProgressCallback, possibly from other threads, so
     * volatile keeps the latest value visible. Null until the host sets it.
     */
    private volatile IProgressCallBack progressCallBack;

    public EasyTransferBinder(Context context) {
        this.context = context;
    }

    static AbstractDataBackupRestore getDataBackupRestore(EasyTransferBinder binder) {
        return binder.dataBackupRestore;
    }

    static Context getContext(EasyTransferBinder binder) {
        return binder.context;
    }

    static ProgressCallBack getCallback(EasyTransferBinder binder) {
        return binder.progressForwarder;
    }

    static IProgressCallBack getProgressCallback(EasyTransferBinder binder) {
        return binder.progressCallBack;
    }

    @Override
    public String getInfo(int type) {
        // Returns null without asking the helper when init for MODE_GET_INFO fails.
        return init(DataBackupRestore.MODE_GET_INFO) ? dataBackupRestore.getInfo(type) : null;
    }

    @Override
    public boolean setInfo(int type, String info) {
        // When init fails, this returns false without reaching the helper's setInfo.
        return init(DataBackupRestore.MODE_SET_INFO) && dataBackupRestore.setInfo(type, info);
    }

    @Override
    public void setProgressCallBack(IProgressCallBack callBack) {
        progressCallBack = callBack;
    }

    @Override
    public void backupAsync() {
        start(new BackupTask(this));
    }

    @Override
    public void restoreAsync() {
        start(new RestoreTask(this));
    }

    @Override
    public void backupAsyncWithEncrypt(int type) {
        start(new BackupWithEncryptTask(this, type));
    }

    @Override
    public void restoreAsyncWithEncrypt(int type) {
        start(new RestoreWithEncryptTask(this, type));
    }

    @Override
    public void cancel() {
        // Runs on a new thread, so the call returns before the cancel takes effect, and it can
        // overlap a running backup or restore thread.
        start(new CancelTask(this));
    }

    @Override
    public boolean init(int mode) {
        // The helper gets the application context, not the service itself.
        return dataBackupRestore.onInit(context.getApplicationContext(), mode);
    }

    @Override
    public int read(byte[] buffer) {
        return dataBackupRestore.onRead(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        dataBackupRestore.onWrite(buffer, offset, length);
    }

    @Override
    public void readFinish(int code) {
        dataBackupRestore.onReadFinish(code);
    }

    @Override
    public void writeFinish(int code) {
        dataBackupRestore.onWriteFinish(code);
    }

    @Override
    public void close() {
        dataBackupRestore.onClose();
    }

    private static void start(Runnable task) {
        // A new thread for each call; nothing here limits or joins them.
        new Thread(task, "EasyTransferBinder").start();
    }
}
