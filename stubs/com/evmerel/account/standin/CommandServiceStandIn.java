// Stand-in for the account app's command service (binder com.evmerel.account.aidl.CommandServiceAIDL): keeps the
// commands apps send and answers each through the callback its app registered.
package com.evmerel.account.standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommandServiceStandIn extends Binder {
    static final String DESCRIPTOR = "com.evmerel.account.aidl.CommandServiceAIDL";
    /** The commands received, in order. */
    public static final List<Bundle> received = new ArrayList<>();
    private final Map<String, IBinder> callbacks = new HashMap<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        String packageName = data.readString();
        if (code == FIRST_CALL_TRANSACTION) {
            callbacks.put(packageName, data.readStrongBinder());
        } else if (code == FIRST_CALL_TRANSACTION + 2) {
            Bundle command = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
            synchronized (received) {
                received.add(command);
            }
            answer(packageName, command);
        } else {
            return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        return true;
    }

    private void answer(String packageName, Bundle command) throws RemoteException {
        IBinder callback = callbacks.get(packageName);
        if (callback == null) {
            return;
        }
        Bundle result = new Bundle();
        result.putString("commandID", command.getString("commandID"));
        result.putString("commandType", command.getString("commandType"));
        result.putInt("stat", 0);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.evmerel.account.aidl.CommandCallBack");
            data.writeString(packageName);
            data.writeInt(1);
            result.writeToParcel(data, 0);
            callback.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
