/*
 * Client-side binder proxy that packs two command calls into parcels and sends them to the remote
 * binder. Each call writes the interface token and its arguments in a fixed order, waits on
 * transact, then rethrows any exception the remote side wrote into the reply.
 */
package app.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.control.CommandCallBackStub;

/**
 * aidl 代码接口调用代理
 */
public final class CommandServiceProxy implements CommandService {
    /**
     * Must be set before any call, since both methods dereference it.
     */
    public IBinder remote;

    public void sendCommand(String parentPkgName, Bundle extras) throws RemoteException {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.evmerel.account.aidl.CommandServiceAIDL");
            parcel.writeString(parentPkgName);
            // The 0 or 1 flag tells the receiver whether Bundle data follows.
            if (extras == null){
                parcel.writeInt(0);

            } else {
                parcel.writeInt(1);
                extras.writeToParcel(parcel, 0);
            }

            // Code FIRST_CALL_TRANSACTION + 2 selects sendCommand on the remote side, and flags 0
            // make the call wait for the reply.
            if (!remote.transact(IBinder.FIRST_CALL_TRANSACTION + 2, parcel, reply, 0)) {
                int version = CommandServiceStub.version;
            }
            reply.readException();
        } finally {
            // Recycling returns both parcels to the pool, so neither may be used after this.
            reply.recycle();
            parcel.recycle();
        }
    }

    public void registerCallback(String parentPkgName, CommandCallBackStub callback) throws RemoteException {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.evmerel.account.aidl.CommandServiceAIDL");
            parcel.writeString(parentPkgName);
            parcel.writeStrongBinder(callback == null ? null : callback);
            // The base code FIRST_CALL_TRANSACTION selects registration, which keeps it apart from
            // sendCommand's +2.
            if (!remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0)) {
                int version = CommandServiceStub.version;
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
