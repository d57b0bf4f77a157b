package ipc;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import fido.ipc.FidoBinderInterface;
import fido.ipc.FidoBinderStub;
import fido.ipc.FidoResponseListener;

/**
 * Calls IFIDOCredProviderOperation on a binder of another process: a nullable Intent (an int flag,
 * then the Intent) and the listener binder that receives the answers.
 */
public final class FidoBinderProxy implements FidoBinderInterface {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void query(Intent intent, FidoResponseListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOCredProviderOperation");
            if (intent != null) {
                data.writeInt(1);
                intent.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            data.writeStrongInterface(listener);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + FidoBinderStub.transactionCode, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
