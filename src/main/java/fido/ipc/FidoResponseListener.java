/*
 * Binder callback that receives one result Intent for each response.
 */
package fido.ipc;

import android.content.Intent;
import android.os.IInterface;

public interface FidoResponseListener extends IInterface {
    void onResponse(Intent result);
}
