/*
 * Binder callback that reports an integer status code.
 */
package fido.ipc;

import android.os.IInterface;

public interface FidoStatusListener extends IInterface {
    void onStatus(int status);
}
