package com.vivo.easytransfer.chunk;

import android.content.Context;

/**
 * What the transfer binder calls on the app's data: onInit before each step with the step's mode,
 * then the step itself.
 */
public abstract class AbstractDataBackupRestore {

    public abstract boolean onInit(Context context, int mode);

    public abstract String getInfo(int type);

    public abstract boolean setInfo(int type, String value);

    public abstract boolean onBackup(ProgressCallBack callBack);

    public abstract boolean onRestore(ProgressCallBack callBack);

    public abstract boolean onBackup(ProgressCallBackWithEncrypt encryptCallBack, int mode);

    public abstract boolean onRestore(ProgressCallBackWithEncrypt encryptCallBack, int mode);

    public abstract int onRead(byte[] buffer);

    public abstract void onReadFinish(int result);

    public abstract void onWrite(byte[] buffer, int offset, int length);

    public abstract void onWriteFinish(int result);

    public abstract void onClose();

    public abstract void cancel();
}
