/*
 * Receiving end of the export callback binder, which answers descriptor queries and turns each
 * export call into onKeysExported.
 */
package fido.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.lorlefen.fido.ExportCallbackStub;

import java.util.ArrayList;

public abstract  class PasskeyExportCallbackStub extends Binder implements IInterface {
    private static final String DESCRIPTOR = "org.fidoalliance.aidl.PasskeyExportCallback";
    private static final int TRANSACTION_onKeysExported = (Binder.FIRST_CALL_TRANSACTION + 0);

    public abstract void onKeysExported(ArrayList<String> keys, int code);

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // User call codes must carry this descriptor's token; a mismatch makes enforceInterface
        // throw before any argument is read.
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

            // The parcel holds the int code first and the string list second, so the reads keep
            // that order even though onKeysExported takes the list first. Dispatch casts this to
            // ExportCallbackStub, so any other subclass fails here with ClassCastException.
            case TRANSACTION_onKeysExported: {
               // Read method arguments
               int credentialType = data.readInt();
               ArrayList<String> keys = data.createStringArrayList();
               // Call the method we must implement
               ((ExportCallbackStub) this).onKeysExported(keys, credentialType);
               reply.writeNoException();
               return true;
            }

            default: {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }


}
