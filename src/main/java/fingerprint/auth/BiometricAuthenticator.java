/*
 * Strategy for Android P and later that shows the system BiometricPrompt. checkAvailability tests
 * fingerprint hardware and enrollment through FingerprintManagerCompat. authenticate stores the
 * activity and callback for BiometricAuthCallback and CallbackExecutor to read, builds the prompt
 * with a use-password negative button, and starts it with the static crypto object set by
 * AuthLauncher.
 */
package fingerprint.auth;

import android.app.Activity;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.shape.path.CollectionFactory;
import app.ui.UiCompatUtils;

import com.vivo.lorlefen.R;

public final class BiometricAuthenticator implements AuthenticatorStrategy {
    /**
     * Assigned by AuthLauncher on each start; authenticate passes it to the prompt as is.
     */
    public static BiometricPrompt.CryptoObject cryptoObject;
    public static BiometricAuthenticator instance;
    public Object activity;
    public Object callback;
    public Object cancellationSignal;
    /**
     * Consecutive failed reads, raised and reset by BiometricAuthCallback.
     */
    public int failedAttempts;
    /**
     * Holds the BiometricAuthCallback wired to this instance; it must be set before authenticate,
     * which casts it and hands it to the prompt.
     */
    public Object authCallback;

    @Override
    public final boolean checkAvailability(Context context, AuthCallback callback) {
        if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
            callback.onHardwareUnavailable();
            return false;
        }
        // Hardware is checked first, so a device without a sensor reports onHardwareUnavailable,
        // not onNoneEnrolled.
        if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }

    @Override
    public void authenticate(Activity activity, CollectionFactory collectionFactory, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // TextUtils.isEmpty(null) is true, so both texts come from the string resources.
        String title = TextUtils.isEmpty(null) ? activity.getString(R.string.verify_fingerprint) : null;
        String negativeText = TextUtils.isEmpty(null) ? activity.getString(R.string.use_password) : null;
        // The negative button's executor never runs the click task; its execute call itself
        // switches to the password, which is why the listener passed with it does nothing.
        BiometricPrompt.Builder builder = UiCompatUtils.createBiometricPromptBuilder(activity)
                .setTitle(title)
                .setNegativeButton(negativeText,
                        new CallbackExecutor(this),
                        new NoOpDialogClickListener());
        if (!TextUtils.isEmpty(null)) {
            UiCompatUtils.clearSubtitle(builder);
        }
        if (!TextUtils.isEmpty(null)) {
            UiCompatUtils.clearDescription(builder);
        }

        BiometricPrompt prompt = builder.build();
        CancellationSignal signal = new CancellationSignal();
        // A fresh signal for each attempt; its cancel listener only logs.
        cancellationSignal = signal;
        signal.setOnCancelListener(new FingerprintCancelLogger());
        prompt.authenticate(cryptoObject, (CancellationSignal) cancellationSignal,
                activity.getMainExecutor(), (BiometricAuthCallback) authCallback);
    }
}
