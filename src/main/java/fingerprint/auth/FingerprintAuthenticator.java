/*
 * Strategy used below Android P, or when the system prompt is off. It listens through
 * FingerprintManagerCompat and shows its own FingerprintDialog. getInstance builds the singleton
 * lazily and refreshes the static crypto object on every call. authenticate arms the sensor, then
 * shows the shared dialog linked back through dialogListener. Failures are counted in the main
 * preferences; each shakes the dialog tip, and from the third on they switch to password.
 * FingerprintFallbackCallback routes the sensor results here.
 */
package fingerprint.auth;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.cloud.button.ShowAnimatorListener;
import app.control.SwitchViewWrapper;
import app.core2.CredentialController;
import app.shape.path.CollectionFactory;

import account.security.AppUtils;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.fingerprinter.FingerprintDialog;
import com.vivo.lorlefen.utils.CipherLog;

import javax.crypto.Cipher;

public final class FingerprintAuthenticator implements AuthenticatorStrategy {
    public static FingerprintAuthenticator instance;
    /**
     * Static handle to the shown dialog, read by handleFailedAttempt and the cancel listeners;
     * only authenticate sets it.
     */
    public static FingerprintDialog fingerprintDialog;
    public static FingerprintManagerCompat.CryptoObject cryptoObject;
    public final String TAG = FingerprintAuthenticator.class.getName();
    public Activity activity;
    public AuthCallback callback;
    public CancellationSignal cancelSignal;
    public FingerprintManagerCompat fingerprintManager;
    /**
     * Mirrors the stored count after each counted failure; success zeroes only the preference, not
     * this field.
     */
    public int failCount;
    /**
     * The dialog's click listener reaches callback through this controller's target, so it must
     * wrap this instance.
     */
    public final CredentialController dialogListener = new CredentialController(this);
    public final FingerprintFallbackCallback authCallback = new FingerprintFallbackCallback(this);


    public static FingerprintAuthenticator getInstance() {
        if (instance == null) {
            synchronized (FingerprintAuthenticator.class) {
                if (instance == null) {
                    instance = new FingerprintAuthenticator();
                }
            }
        }
        // Runs on every call, not just the first; a cipher failure passes null into the
        // CryptoObject, and an exception there is logged and keeps the previous crypto object.
        try {
            SwitchViewWrapper handler = new SwitchViewWrapper();
            Cipher cipher;
            try {
                cipher = handler.createCipher(true);
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
                cipher = null;
            }
            FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
            FingerprintAuthenticator.cryptoObject = cryptoObject;
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return instance;
    }

    @Override
    public final boolean checkAvailability(Context context, AuthCallback callback) {
        if (!FingerprintManagerCompat.from(context).isHardwareDetected()) {
            callback.onHardwareUnavailable();
            return false;
        }
        if (!FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
            return false;
        }
        return true;
    }

    @Override
    public final void authenticate(Activity activity, CollectionFactory factory, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
        fingerprintManager = FingerprintManagerCompat.from(activity);
        cancelSignal = new CancellationSignal();
        cancelSignal.setOnCancelListener(new FingerprintDialogCancelListener());
        // The sensor is armed before the dialog is created; results go to authCallback.
        fingerprintManager.authenticate(cryptoObject, 0, cancelSignal, authCallback, null);
        if (FingerprintDialog.instance == null) {
            synchronized (FingerprintDialog.class) {
                if (FingerprintDialog.instance == null) {
                    FingerprintDialog.instance = new FingerprintDialog();
                }
            }
        }
        FingerprintDialog dialog = FingerprintDialog.instance;
        // Links the dialog's buttons back to this authenticator's callback.
        dialog.authHelper = dialogListener;
        fingerprintDialog = dialog;
        // Shown through the activity's platform fragment manager, tagged with this class's name.
        dialog.show(activity.getFragmentManager(), TAG);
    }


    // The fail count is kept in the preferences, so it survives between dialogs.
    public static void handleFailedAttempt(FingerprintAuthenticator authenticator) {
        // With no dialog, the failure is not counted at all.
        if (FingerprintAuthenticator.fingerprintDialog != null) {
            // Reads the stored count and adds 1; e.g. a stored 2 gives 3, which reaches the
            // password threshold below.
            int failCount = AppUtils.getMainPrefs().getInt("fingerprint_fail_time", 0) + 1;
            authenticator.failCount = failCount;
            AppUtils.getMainPrefs().edit().putInt("fingerprint_fail_time", failCount).apply();
            FingerprintDialog dialog = FingerprintAuthenticator.fingerprintDialog;
            dialog.tipView.setText(R.string.auth_fingerprint_try_again);
            // A new animator for each failure, running 0 to 1 over 500 ms through
            // SineDecayInterpolator.
            dialog.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            if (dialog.animator != null) {
                dialog.animator.addUpdateListener(new ShowAnimatorListener(dialog, 3));
                dialog.animator.setInterpolator(new SineDecayInterpolator());
                dialog.animator.setDuration(500L);
                dialog.animator.setRepeatMode(ValueAnimator.REVERSE);
            }
            dialog.animator.start();

            // The test is >=, so once the count reaches 3, every further failure also calls
            // onUsePassword until a success zeroes the preference.
            if (authenticator.failCount >= 3 && authenticator.callback != null) {
                authenticator.callback.onUsePassword();
            }
        }
    }
}
