/*
 * Binder base for FidoBinderInterface; subclasses supply query, and transactionCode is 0.
 */
package fido.ipc;

import android.os.Binder;

public abstract class FidoBinderStub extends Binder implements FidoBinderInterface {
    public static final int transactionCode = 0;

}
