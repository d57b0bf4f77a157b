package fido.ipc;

import android.os.IInterface;

/**
 * Marker IInterface with no methods; asBinder is its only contract.
 */
public interface FidoBinderInterface extends IInterface {
}
