/*
 * Client-side binder proxy for the connect service: connect sends a client id, a package name and
 * a callback binder, and sendIntent sends an optional Intent. Each call writes the interface token
 * first, waits on transact, and rethrows any remote exception from the reply.
 */
package app.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.account.AccountCallbackStub;

/**
 * aidl 代码接口调用代理
 */
public final class ConnectServiceProxy implements ConnectService {
    /**
     * Must be assigned before connect or sendIntent is called.
     */
    public IBinder remote;

    public void connect(String clientId, String packageName, ConnectCallback callback) throws RemoteException {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.evmerel.account.aidl.ConnectServiceAIDL");
            parcel.writeString(clientId);
            parcel.writeString(packageName);
            // A non-null callback must be an AccountCallbackStub, or this cast throws
            // ClassCastException.
            parcel.writeStrongBinder(callback != null ? (AccountCallbackStub) callback : null);
            if (!remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0)) {
                int version = ConnectServiceStub.version;
            }
            reply.readException();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    public void sendIntent(android.content.Intent intent) throws RemoteException {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();

        try {
            parcel.writeInterfaceToken("com.evmerel.account.aidl.ConnectServiceAIDL");
            // The leading 1 or 0 tells the receiver whether Intent data follows.
            if (intent != null) {
                parcel.writeInt(1);
                intent.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            // Code FIRST_CALL_TRANSACTION + 1 keeps sendIntent apart from connect, which uses the
            // base code.
            if (!remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, parcel, reply, 0)) {
                int version = ConnectServiceStub.version;
            }
            reply.readException();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
