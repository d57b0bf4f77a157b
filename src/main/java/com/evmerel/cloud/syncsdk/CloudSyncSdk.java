/*
 * Defines a one-method binder interface. Stub.asInterface turns an IBinder into a CloudSyncSdk,
 * returning the local object in the same process or a Proxy otherwise. The Proxy writes the
 * interface token, an optional bundle and the callback's binder into a parcel and sends the first
 * transaction code. The Stub's onTransact reads them back in the same order and calls
 * invokeMethod. Results come back later through the separate callback interface.
 */
package com.evmerel.cloud.syncsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the cloud app's sync service, and of the client callback it calls back
 * on: one method, named by the bundle's "methodName", answered through the callback.
 */
public interface CloudSyncSdk extends IInterface {
    String DESCRIPTOR = "com.evmerel.cloud.syncsdk.CloudSyncSdk";

    void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack) throws RemoteException;

    abstract class Stub extends Binder implements CloudSyncSdk {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CloudSyncSdk asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CloudSyncSdk) {
                return (CloudSyncSdk) local;
            }
            return new Proxy(binder);
        }

        /**
         * Writes 0 for a null bundle, or 1 followed by the bundle. Both onTransact methods read
         * this layout back, and the callback's proxy reuses this helper.
         */
        static void writeBundle(Parcel data, Bundle bundle) {
            if (bundle == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Reads must follow the proxy's write order exactly: marker, then bundle, then
                // callback binder.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                invokeMethod(bundle, CloudSyncSdkCallBack.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            // Any other code falls to Binder's default handling, which covers the platform's own
            // interface and ping transactions.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CloudSyncSdk {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBundle(data, bundle);
                    data.writeStrongBinder(callBack == null ? null : callBack.asBinder());
                    // Flags 0 make this a blocking two-way call. readException then rethrows any
                    // exception the service wrote into the reply.
                    mRemote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
