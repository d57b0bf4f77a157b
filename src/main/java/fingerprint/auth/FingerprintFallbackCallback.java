/*
 * Receives fingerprint-manager results and turns them into AuthCallback events on the owning
 * FingerprintAuthenticator. Lockouts toast and switch to password, user and system cancels report
 * onCancel, and any other error counts as a failed attempt. Success zeroes the stored fail count,
 * reports onSucceeded and closes the dialog if it is showing.
 */
package fingerprint.auth;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import account.security.AppUtils;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;

public final class FingerprintFallbackCallback extends FingerprintManagerCompat.AuthenticationCallback {
    public final FingerprintAuthenticator authenticator;

    public FingerprintFallbackCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }


    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        CipherLog.debug("errMsgId=" + errMsgId + " ,errString=" + errString);
        FingerprintAuthenticator authenticator = this.authenticator;

        // E.g. FINGERPRINT_ERROR_HW_UNAVAILABLE passes all four tests and is counted like a bad
        // finger, so repeats of it also lead to the password.
        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        FingerprintAuthenticator.handleFailedAttempt(authenticator);
                        return;
                    }
                }
                // Reached for USER_CANCELED and CANCELED alike; no toast is shown.
                if (authenticator.callback != null) {
                    authenticator.callback.onCancel();
                }
            } else {
                if (authenticator.callback != null) {
                    Toast.makeText(authenticator.activity, R.string.fingerprint_error_lockout_tips, Toast.LENGTH_SHORT).show();
                    authenticator.callback.onUsePassword();
                }
            }
        } else {
            if (authenticator.callback != null) {
                Toast.makeText(authenticator.activity, R.string.fingerprint_error_lockout_tips, Toast.LENGTH_SHORT).show();
                authenticator.callback.onUsePassword();
            }
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        CipherLog.debug("onAuthenticationFailed");
        // onFailed is reported before the count rises, so the handler sees it ahead of any
        // password switch on the third failure.
        authenticator.callback.onFailed();
        FingerprintAuthenticator.handleFailedAttempt(authenticator);
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        // Help messages are logged only.
        CipherLog.debug("helpMsgId=" + helpMsgId + " ,helpString=" + helpString);
    }


    @Override
    public final void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        FingerprintAuthenticator authenticator = this.authenticator;
        // Resets the stored count so the next attempt starts at 0; the authenticator's failCount
        // field keeps its old value.
        AppUtils.getMainPrefs().edit().putInt("fingerprint_fail_time", 0).apply();
        if (authenticator.callback != null) {
            // The callback runs before the dialog is dismissed.
            authenticator.callback.onSucceeded();
        }
        if (FingerprintAuthenticator.fingerprintDialog != null && FingerprintAuthenticator.fingerprintDialog.getDialog() != null && FingerprintAuthenticator.fingerprintDialog.getDialog().isShowing()) {
            FingerprintAuthenticator.fingerprintDialog.dismiss();
        }
    }
}
