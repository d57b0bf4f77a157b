/*
 * Client side of a Binder interface. sendBundleTx4, sendBundleTx5 and sendBundleTx7 each write an
 * interface token and then the caller's Bundle into a Parcel. Each makes a blocking transact call
 * on remote, using code 4, 5 or 7, and reads back an optional Bundle reply. remote must be
 * assigned before any call, and asBinder returns that same object.
 */
package e2ee.aidl;

import experience.util.ExperienceUtils;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class E2eeServiceProxy implements E2eeService {

    /**
     * Binder of the remote service. This class never assigns it, so a call made before it is set
     * throws NullPointerException.
     */
    public IBinder remote;


    public final Bundle sendBundleTx4(Bundle dataIn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle result;
        try {
            data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
            ExperienceUtils.writeBundle(data, dataIn);
            // Flag 0 makes the call two-way and blocking, so reply is filled before transact
            // returns.
            remote.transact(4, data, reply, 0);
            // readException rethrows any failure the service wrote. After that, a leading int of 0
            // means no Bundle follows, and the method returns null.
            reply.readException();
            result = (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            // Both parcels go back to the pool here, even when transact or the reads throw.
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final Bundle sendBundleTx5(Bundle dataIn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle result;
        try {
            data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
            ExperienceUtils.writeBundle(data, dataIn);
            remote.transact(5, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    public final Bundle sendBundleTx7(Bundle dataIn) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle result;
        try {
            data.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEService");
            ExperienceUtils.writeBundle(data, dataIn);
            remote.transact(7, data, reply, 0);
            reply.readException();
            result = (reply.readInt() != 0) ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
