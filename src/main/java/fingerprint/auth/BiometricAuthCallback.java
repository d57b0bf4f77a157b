/*
 * Receives BiometricPrompt results and forwards them to the AuthCallback stored on the owning
 * BiometricAuthenticator. Lockouts show a toast and switch to password, cancellations map to
 * onCancel, and other errors go straight to password. Failed reads are counted on the
 * authenticator; the third in a row switches to password and resets the count, as does success.
 * Each forward is skipped while no callback is stored.
 */
package fingerprint.auth;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.widget.Toast;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricAuthenticator authenticator;

    public BiometricAuthCallback(BiometricAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        CipherLog.debug("error code=" + errMsgId + " ,errString=" + errString);

        // Casts are needed because the authenticator stores its activity and callback as Object.
        switch (errMsgId) {
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                if (authenticator.callback != null) {
                    Toast.makeText((Activity) authenticator.activity, R.string.fingerprint_error_lockout_tips, Toast.LENGTH_SHORT).show();
                    ((AuthCallback) authenticator.callback).onUsePassword();
                }
                return;
            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                if (authenticator.callback != null) {
                    ((AuthCallback) authenticator.callback).onCancel();
                }
                return;
            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                if (authenticator.callback != null) {
                    Toast.makeText((Activity) authenticator.activity, R.string.fingerprint_error_lockout_tips, Toast.LENGTH_SHORT).show();
                    ((AuthCallback) authenticator.callback).onUsePassword();
                }
                return;
            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                if (authenticator.callback != null) {
                    ((AuthCallback) authenticator.callback).onCancel();
                    return;
                }
                return;
            // Any other code, such as BIOMETRIC_ERROR_TIMEOUT, switches to the password without a
            // toast.
            default:
                if (authenticator.callback != null) {
                    ((AuthCallback) authenticator.callback).onUsePassword();
                    return;
                }
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        CipherLog.debug("onAuthenticationFailed");

        BiometricAuthenticator owner = authenticator;
        // The counter lives on the authenticator singleton, so it carries across prompts until a
        // success or a third failure resets it.
        int failedAttempts = owner.failedAttempts;
        owner.failedAttempts = ++failedAttempts;

        // Trace: failures 1 and 2 report onFailed; failure 3 calls onUsePassword and resets to 0,
        // so a fourth starts over at 1.
        if (failedAttempts < 3) {
            if (owner.callback != null) {
                ((AuthCallback) owner.callback).onFailed();
            }
        } else if (owner.callback != null) {
            ((AuthCallback) owner.callback).onUsePassword();
            // Reset only when a callback exists; with none, the counter keeps rising past 3.
            owner.failedAttempts = 0;
        }
    }

    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages are logged only; nothing is forwarded.
        super.onAuthenticationHelp(helpMsgId, helpString);
        CipherLog.debug("helpCode=" + helpMsgId + " ,helpString=" + helpString);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
        super.onAuthenticationSucceeded(authenticationResult);
        CipherLog.debug("onAuthenticationSucceeded");
        // A success clears earlier misses, so the next prompt again allows three.
        authenticator.failedAttempts = 0;
        if (authenticator.callback != null) {
            ((AuthCallback) authenticator.callback).onSucceeded();
        }
    }
}
