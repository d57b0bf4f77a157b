/*
 * Local binder stub for the query-callback interface that is passed to the service in the type-1
 * request. The service replies by calling transaction 1 with a nullable Bundle. That Bundle
 * becomes a BoolResult handed to the ResultCallback of the ServiceCall that created the stub, on
 * the binder thread that received the call.
 */
package app.e2ee;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class QueryCallbackStub extends Binder implements IInterface {
    public final ServiceCall queryCall;

    public QueryCallbackStub(ServiceCall call) {
        // Registering the descriptor lets queryLocalInterface and the INTERFACE_TRANSACTION reply
        // identify this stub.
        this.attachInterface(this, "com.vivo.e2ee.api.aidl.IE2EEQueryCallback");
        this.queryCall = call;
    }

    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The range 1 to 16777215 is FIRST_CALL_TRANSACTION to LAST_CALL_TRANSACTION. Only user
        // transactions carry an interface token, so system codes skip the check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.e2ee.api.aidl.IE2EEQueryCallback");
        }

        // 1598968902 is IBinder.INTERFACE_TRANSACTION, which asks for the descriptor string.
        if (code == 1598968902) {
            reply.writeString("com.vivo.e2ee.api.aidl.IE2EEQueryCallback");
            return true;
        } else if (code == 1) {
            Bundle bundle;

            // A leading int of 0 marks a null Bundle, the usual layout for a nullable Parcelable.
            bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            this.onQueryCallback(bundle);
            reply.writeNoException();
            return true;
        } else {
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    private void onQueryCallback(Bundle extraBundle) {
        BoolResult result;
        try {
            // A null Bundle still gives a result, with code -1, so a reply without data counts as
            // a failure.
            result = new BoolResult(extraBundle);
        } catch (Exception e) {
            result = new BoolResult(-100002, e.toString());
        }

        // A null callback silently drops the result.
        ResultCallback cb = (ResultCallback) queryCall.callback;
        if (cb != null) {
            cb.onResult(result);
        }
    }
}
