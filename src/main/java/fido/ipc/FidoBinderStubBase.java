/*
 * Binder base for FidoRemoteInterface, declaring only a transactionCode of 0.
 */
package fido.ipc;

import android.os.Binder;

public abstract class FidoBinderStubBase extends Binder implements FidoRemoteInterface {
    public static final int transactionCode = 0;

}
