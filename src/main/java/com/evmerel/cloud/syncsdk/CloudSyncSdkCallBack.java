/*
 * Carries the answer to an invokeMethod call back to the client. The service side wraps the
 * received callback binder in a Proxy, whose onResult parcels an optional bundle with the shared
 * writeBundle layout and sends the first transaction code. On the client, Stub.onTransact checks
 * the token, rebuilds the bundle or null, and calls the client's onResult.
 */
package com.evmerel.cloud.syncsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the reply to one invokeMethod call.
 */
public interface CloudSyncSdkCallBack extends IInterface {
    String DESCRIPTOR = "com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack";

    void onResult(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements CloudSyncSdkCallBack {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CloudSyncSdkCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go straight to it
            // without parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CloudSyncSdkCallBack) {
                return (CloudSyncSdkCallBack) local;
            }
            return new Proxy(binder);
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
                // A zero marker means the sender passed null, and onResult then receives null.
                onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CloudSyncSdkCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    CloudSyncSdk.Stub.writeBundle(data, bundle);
                    // Flags 0 make the call synchronous, so the sender waits until the client's
                    // onResult returns. readException rethrows an exception the client reported.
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
