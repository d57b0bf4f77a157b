/*
 * Declares the four progress notices a transfer service sends to the host's listener, and a Proxy
 * that sends each one as a single binder transaction. asInterface gives the listener object itself
 * when it lives in this process, or else a Proxy, so callers see the same calls either way.
 */
package com.vivo.easytransfer.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the transfer host's progress listener, which the host hands to the service.
 */
public interface IProgressCallBack extends IInterface {
    String DESCRIPTOR = "com.vivo.easytransfer.aidl.IProgressCallBack";
    /**
     * Codes rise by one from FIRST_CALL_TRANSACTION in declaration order. The receiving listener
     * must use the same numbers.
     */
    int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onProgressCount = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_onProgressSize = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;

    void onStart(int code) throws RemoteException;

    void onProgressCount(long totalCount, long currentCount) throws RemoteException;

    void onProgressSize(long totalSize, long currentSize) throws RemoteException;

    void onFinish(int code) throws RemoteException;

    /** The host's own object when it lives in this process, else a proxy to it. */
    static IProgressCallBack asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // Only in the same process does this return the object registered under DESCRIPTOR.
        // Otherwise it is null, which fails instanceof and yields a Proxy.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof IProgressCallBack ? (IProgressCallBack) local : new Proxy(binder);
    }

    final class Proxy implements IProgressCallBack {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onStart(int code) throws RemoteException {
            call(TRANSACTION_onStart, code, 0, 0);
        }

        @Override
        public void onProgressCount(long totalCount, long currentCount) throws RemoteException {
            call(TRANSACTION_onProgressCount, 0, totalCount, currentCount);
        }

        @Override
        public void onProgressSize(long totalSize, long currentSize) throws RemoteException {
            call(TRANSACTION_onProgressSize, 0, totalSize, currentSize);
        }

        @Override
        public void onFinish(int code) throws RemoteException {
            call(TRANSACTION_onFinish, code, 0, 0);
        }

        /** Codes carry one int, progress calls two longs. */
        private void call(int transaction, int code, long total, long current) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Start and finish send only the int code. The two progress calls send total then
                // current as longs, and the zero placeholders are never written. For example,
                // onProgressSize(100, 40) writes the token, then 100L, then 40L.
                if (transaction == TRANSACTION_onStart || transaction == TRANSACTION_onFinish) {
                    data.writeInt(code);
                } else {
                    data.writeLong(total);
                    data.writeLong(current);
                }
                // Flags 0 makes this a blocking call. readException then rethrows any exception
                // the listener reported back.
                remote.transact(transaction, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels return to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
