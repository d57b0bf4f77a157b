/*
 * Cancel listener for the platform CancellationSignal of the biometric prompt; it only writes a
 * debug log.
 */
package fingerprint.auth;

import android.os.CancellationSignal;

import com.vivo.lorlefen.utils.CipherLog;

public final class FingerprintCancelLogger implements CancellationSignal.OnCancelListener {
    @Override
    public final void onCancel() {
        CipherLog.debug("FingerprintImplForAndrP >> onCancel");
    }
}
