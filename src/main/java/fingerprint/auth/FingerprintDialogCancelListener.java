/*
 * When a fingerprint-manager attempt's compat signal is cancelled, dismisses the shared
 * fingerprint dialog, but only if it exists and its underlying dialog is on screen.
 */
package fingerprint.auth;

import androidx.core.os.CancellationSignal;

public final class FingerprintDialogCancelListener implements CancellationSignal.OnCancelListener {
    @Override
    public final void onCancel() {
        if (FingerprintAuthenticator.fingerprintDialog != null &&
                FingerprintAuthenticator.fingerprintDialog.getDialog() != null &&
                FingerprintAuthenticator.fingerprintDialog.getDialog().isShowing()) {
            FingerprintAuthenticator.fingerprintDialog.dismiss();
        }
    }
}
