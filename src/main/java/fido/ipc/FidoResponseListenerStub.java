/*
 * Receiving end of the response-listener binder: onTransact answers descriptor queries and unpacks
 * an incoming response into a call to the subclass's onResponse.
 */
package fido.ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FidoResponseListenerStub extends Binder implements FidoResponseListener{
    private static final String DESCRIPTOR = "org.fidoalliance.aidl.IFIDOResponseListener";
    private static final int TRANSACTION_onResponse = (Binder.FIRST_CALL_TRANSACTION + 0);

    /**
     * Attaching the descriptor lets queryLocalInterface hand this object straight back to callers
     * in the same process.
     */
    public FidoResponseListenerStub() {
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user call codes carry an interface token; a token for another descriptor makes
        // enforceInterface throw before any dispatch.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // Enforce interface token for custom transactions
            data.enforceInterface(DESCRIPTOR);
        }

        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Return our interface descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_onResponse: {
                // Read nullable Intent
                Intent intent = null;
                // The caller writes an int flag before the Intent: 0 means null with nothing
                // following, and any other value means a parcelled Intent follows.
                if (data.readInt() != 0) {
                    intent = Intent.CREATOR.createFromParcel(data);
                }
                // Call the method we must implement
                onResponse(intent);
                reply.writeNoException();
                return true;
            }

            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }


}
