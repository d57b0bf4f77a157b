/*
 * Defines the binder calls a transfer host makes on an app's transfer service, plus the Stub that
 * decodes them on the service side. Each call's transaction code is FIRST_CALL_TRANSACTION plus
 * its index in declaration order, from getInfo at 0 to close at 13. A caller must write the
 * arguments in the order onTransact reads them.
 */
package com.vivo.easytransfer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that the transfer service gives the transfer host: info exchange, backup and
 * restore, reading and writing of the backup file, cancel and close.
 */
public interface IEasyTransfer extends IInterface {
    /**
     * Stub registers itself under this token so in-process callers get the object directly, and
     * enforceInterface fails any parcel that carries a different token.
     */
    String DESCRIPTOR = "com.vivo.easytransfer.aidl.IEasyTransfer";

    String getInfo(int type) throws RemoteException;

    boolean setInfo(int type, String info) throws RemoteException;

    void setProgressCallBack(IProgressCallBack callBack) throws RemoteException;

    void backupAsync() throws RemoteException;

    void restoreAsync() throws RemoteException;

    void backupAsyncWithEncrypt(int type) throws RemoteException;

    void restoreAsyncWithEncrypt(int type) throws RemoteException;

    void cancel() throws RemoteException;

    /** Prepares a data step: mode 4 to read the backup, 5 to write it. */
    boolean init(int mode) throws RemoteException;

    /** Fills buffer; returns the count read, or -1 at the end. */
    int read(byte[] buffer) throws RemoteException;

    void write(byte[] buffer, int offset, int length) throws RemoteException;

    void readFinish(int code) throws RemoteException;

    void writeFinish(int code) throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements IEasyTransfer {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Turns the code into the method index: FIRST_CALL_TRANSACTION + 9 gives 9, which is
            // read. An index below 0 or above 13 goes to Binder's own handling, such as the
            // descriptor query.
            int method = code - FIRST_CALL_TRANSACTION;
            if (method < 0 || method > 13) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (method) {
                // Calls that return a value write the no-exception marker and the value
                // themselves, then return early. Booleans travel as int 1 or 0.
                case 0:
                    String info = getInfo(data.readInt());
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case 1:
                    boolean set = setInfo(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(set ? 1 : 0);
                    return true;
                case 2:
                    setProgressCallBack(IProgressCallBack.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    backupAsync();
                    break;
                case 4:
                    restoreAsync();
                    break;
                case 5:
                    backupAsyncWithEncrypt(data.readInt());
                    break;
                case 6:
                    restoreAsyncWithEncrypt(data.readInt());
                    break;
                case 7:
                    cancel();
                    break;
                case 8:
                    boolean ready = init(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ready ? 1 : 0);
                    return true;
                case 9:
                    // The caller sends only the wanted size. The reply carries the count and then
                    // the whole buffer, even when fewer bytes were filled or the count is -1.
                    byte[] buffer = new byte[data.readInt()];
                    int count = read(buffer);
                    reply.writeNoException();
                    reply.writeInt(count);
                    reply.writeByteArray(buffer);
                    return true;
                case 10:
                    // Read in the order array, offset, length, so the sender must write them in
                    // that order.
                    write(data.createByteArray(), data.readInt(), data.readInt());
                    break;
                case 11:
                    readFinish(data.readInt());
                    break;
                case 12:
                    writeFinish(data.readInt());
                    break;
                // The range check leaves only index 13 for this branch.
                default:
                    close();
                    break;
            }
            // Reply for the calls without a return value: just the no-exception marker.
            reply.writeNoException();
            return true;
        }
    }
}
