/*
 * Client-side holder of a remote binder; asBinder returns it, with no further calls.
 */
package fido.ipc;

import android.os.IBinder;

public final class FidoProxy implements FidoRemoteInterface {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
