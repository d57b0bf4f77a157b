/*
 * Base activity that makes the user authenticate once when it is first shown, then hands the
 * outcome to the subclass through onSuccess or onCancel. On the first resume it finishes at once
 * if the device has no secure lock. Otherwise it posts a CallbackTask when fingerprint unlock is
 * usable and fewer than 3 failures are stored, or it opens the system credential screen with
 * request code 1000. The window is marked secure and the soft keyboard is kept hidden.
 */
package com.vivo.lorlefen.ui.auth;

import account.security.AppUtils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import app.account.CallbackTask;
import app.auth.ActivityAuthCallback;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.SecureUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

public abstract class BaseAuthActivity extends FragmentActivity {
    /**
     * Starts true and is flipped only once, so returning from the credential screen does not start
     * authentication again.
     */
    public final AtomicBoolean firstResume = new AtomicBoolean(true);
    /**
     * Stays false when no FingerprintManager service exists.
     */
    public boolean fingerprintAvailable;
    public final ActivityAuthCallback authHelper = new ActivityAuthCallback(this);

    /**
     * Empty hooks for subclasses; this class calls them only for request code 1000.
     */
    public void onCancel() {
    }

    public void onSuccess() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the credential screen's request code is handled; any result other than RESULT_OK,
        // including pressing back, counts as a cancel.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                onSuccess();
            } else {
                onCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //FLAG_SECURE 防止截屏/录屏/预览卡片界面黑屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_base);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // compareAndSet turns true into false atomically, so this block runs on the first resume
        // only.
        if (firstResume.compareAndSet(true, false)) {
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            boolean deviceSecure = SecureUtils.isDeviceSecure2();
            // Finishes without calling either hook; in AuthActivity resultIntent is still null at
            // that point, so the result is RESULT_CANCELED.
            if (!deviceSecure) {
                finish();
                return;
            }

            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
            if (fingerprintManager != null) {
                // All three must hold: fingerprint unlock is enabled in settings, the hardware
                // exists and at least one fingerprint is enrolled.
                fingerprintAvailable = SecureUtils.isFingerprintUnlockEnabled(this)
                        && fingerprintManager.isHardwareDetected()
                        && fingerprintManager.hasEnrolledFingerprints();
            }

            int failTime = AppUtils.getMainPrefs().getInt("fingerprint_fail_time", 0);

            // For example, a stored failTime of 3 sends the user to the credential screen even
            // with fingerprints enrolled, until a success resets it to 0.
            if (fingerprintAvailable && failTime < 3) {
                Handler handler = new Handler();

                // Posted with zero delay, so the task runs after onResume has returned.
                handler.postDelayed(new CallbackTask(this, 21), 0L);
            } else {
                try {
                    final Intent intent = SecureUtils.createCredentialIntent();
                    startActivityForResult(intent, 1000);
                } catch (Exception e) {
                    // If the credential screen cannot be started, the error is only logged and the
                    // activity stays open.
                    VLog.e("BaseAuthActivity", "", e);
                }
            }
        }
        // Runs on every resume, not just the first, so the keyboard is hidden again whenever a
        // view has focus.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
