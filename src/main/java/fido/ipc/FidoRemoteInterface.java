/*
 * Binder interface declaring nothing beyond the asBinder inherited from IInterface.
 */
package fido.ipc;

import android.os.IInterface;

public interface FidoRemoteInterface extends IInterface {
}
