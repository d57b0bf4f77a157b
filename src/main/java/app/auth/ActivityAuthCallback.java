/*
 * Relays fingerprint authentication events to a BaseAuthActivity: success calls its onSuccess,
 * cancel finishes it, and a request for the password path sets pwdRequested and starts the
 * credential screen for a result. The remaining events are only logged. pwdRequested is the only
 * state here, and it must be set before the cancel arrives so that the activity stays open for the
 * credential result.
 */
package app.auth;

import android.content.Intent;

import com.vivo.lorlefen.ui.auth.BaseAuthActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.SecureUtils;

import fingerprint.auth.AuthCallback;

import vivo.util.VLog;

public final class ActivityAuthCallback implements AuthCallback {

    public final BaseAuthActivity activity;
    public boolean pwdRequested;

    public ActivityAuthCallback(BaseAuthActivity activity) {

        this.pwdRequested = false;
        this.activity = activity;

    }

    @Override
    public final void onSucceeded() {

        CipherLog.debug("onSucceeded");
        activity.onSuccess();

    }

    @Override
    public final void onNoneEnrolled() {

        CipherLog.debug("onNoneEnrolled");

    }

    @Override
    public final void onFailed() {

        CipherLog.debug("onFailed");

    }

    @Override
    public final void onHardwareUnavailable() {

        CipherLog.debug("onHwUnavailable");

    }

    @Override
    public final void onCancel() {

        CipherLog.debug("onCancel");

        // Closing is skipped while the password screen was requested instead.
        if (!pwdRequested) {

            activity.finish();

        }

    }

    @Override
    public final void onUsePassword() {

        BaseAuthActivity baseactivity = activity;
        CipherLog.debug("onUsepwd");
        // Set before the credential screen starts, and nothing in this class clears it, so any
        // later cancel leaves the activity open.
        this.pwdRequested = true;
        baseactivity.getClass();

        try {

            Intent intent = SecureUtils.createCredentialIntent();
            baseactivity.startActivityForResult(intent, 1000);

        } catch (Exception e) {

            VLog.e("BaseAuthActivity", "", e);

        }

    }
}
