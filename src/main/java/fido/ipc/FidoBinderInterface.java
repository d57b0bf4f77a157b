package fido.ipc;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * org.fidoalliance.aidl.IFIDOCredProviderOperation: one query, answered through the listener.
 */
public interface FidoBinderInterface extends IInterface {
    void query(Intent intent, FidoResponseListener listener) throws RemoteException;
}
