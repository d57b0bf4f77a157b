/*
 * Picks an authenticator and runs one attempt. Below Android P, or when useBiometricPrompt is
 * false, the fingerprint-manager strategy is used; otherwise the biometric-prompt strategy, built
 * lazily with its platform callback, is given a fresh crypto object. The chosen strategy checks
 * hardware and enrollment first, and only then authenticates.
 */
package fingerprint.auth;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;

import app.control.SwitchViewWrapper;
import app.shape.path.CollectionFactory;
import app.ui.UiCompatUtils;

import com.vivo.lorlefen.utils.CipherLog;

import javax.crypto.Cipher;

public final class AuthLauncher {
    public final Activity activity;
    /**
     * Must be set before start(); it is passed to both checkAvailability and authenticate.
     */
    public AuthCallback callback;
    public boolean useBiometricPrompt;

    public AuthLauncher(Activity activity) {
        this.activity = activity;
    }

    public final void start() {
        AuthenticatorStrategy strategy;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            strategy = FingerprintAuthenticator.getInstance();
        } else if (useBiometricPrompt) {
            if (BiometricAuthenticator.instance == null) {
                synchronized (BiometricAuthenticator.class) {
                    if (BiometricAuthenticator.instance == null) {
                        BiometricAuthenticator instance = new BiometricAuthenticator();
                        // The platform callback is wired to this instance once, so later starts
                        // share the same fail counter.
                        instance.failedAttempts = 0;
                        BiometricAuthCallback callback = new BiometricAuthCallback(instance);
                        instance.authCallback = callback;
                        BiometricAuthenticator.instance = instance;
                    }
                }
            }
            try {
                UiCompatUtils.doNothing();
                SwitchViewWrapper handler = new SwitchViewWrapper();
                Cipher cipher;
                try {
                    cipher = handler.createCipher(true);
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    // A cipher failure is not fatal; null is passed on to createCryptoObject.
                    cipher = null;
                }
                BiometricPrompt.CryptoObject cryptoObject = UiCompatUtils.createCryptoObject(cipher);
                // Static, so it is replaced on every start, even when the instance already
                // existed.
                BiometricAuthenticator.cryptoObject = cryptoObject;
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            }
            strategy = BiometricAuthenticator.instance;
        } else {
            strategy = FingerprintAuthenticator.getInstance();
        }

        // Reports problems through callback and returns false, in which case nothing is shown.
        if (strategy.checkAvailability(activity, callback)) {
            CollectionFactory factory = new CollectionFactory(1);
            strategy.authenticate(activity, factory, callback);
        }
    }
}
