/*
 * Click handler for the fingerprint dialog's buttons: action 0 asks the authenticator's callback
 * for the password path, and any other action reports a cancel. The callback is reached through
 * the dialog's authHelper target, cast to FingerprintAuthenticator.
 */
package fingerprint.auth;

import android.view.View;

import com.vivo.lorlefen.fingerprinter.FingerprintDialog;

public final class FingerprintDialogClickListener implements View.OnClickListener {
    public final int action;
    public final FingerprintDialog dialog;

    public FingerprintDialogClickListener(FingerprintDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                if (dialog.authHelper != null) {
                    AuthCallback callback = ((FingerprintAuthenticator) dialog.authHelper.target).callback;
                    if (callback != null) {
                        callback.onUsePassword();
                    }
                }
                // Dismissed even when no helper or callback is set, so the button always closes
                // the dialog.
                dialog.dismiss();
                return;
            default:
                if (dialog.authHelper != null) {
                    AuthCallback callback2 = ((FingerprintAuthenticator) dialog.authHelper.target).callback;
                    if (callback2 != null) {
                        callback2.onCancel();
                    }
                }
                dialog.dismiss();
        }
    }
}
