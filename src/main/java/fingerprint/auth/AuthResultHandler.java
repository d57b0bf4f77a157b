/*
 * Turns authentication outcomes into navigation for the host activity. Success opens HomeActivity
 * with the two highlight flags and closes the host; a password request starts the credential
 * screen; cancel closes the host unless the password path has begun. Hardware, enrollment and
 * failed-attempt outcomes are only logged.
 */
package fingerprint.auth;

import android.app.Activity;
import android.content.Intent;

import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.SecureUtils;

public final class AuthResultHandler implements AuthCallback {
    public final Activity activity;
    public final boolean cloudHighlight;
    public final boolean switchHighlight;
    /**
     * Set once onUsePassword runs and never cleared, so every later onCancel leaves the activity
     * open.
     */
    public boolean usedPassword;
    public AuthResultHandler(Activity activity, boolean cloudHighlight, boolean switchHighlight) {
        this.activity = activity;
        this.cloudHighlight = cloudHighlight;
        this.switchHighlight = switchHighlight;
        usedPassword = false;
    }

    @Override
    public void onCancel() {
        CipherLog.debug("onCancel");
        if (!usedPassword) {
            activity.finish();
        }
    }
    @Override
    public void onHardwareUnavailable() {
        CipherLog.debug("onHwUnavailable");
    }

    @Override
    public void onNoneEnrolled() {
        CipherLog.debug("onNoneEnrolled");
    }

    @Override
    public void onUsePassword() {
        CipherLog.debug("onUsepwd");
        usedPassword = true;
        Intent intent = SecureUtils.createCredentialIntent();
        Activity activity = this.activity;
        // If the wrapper reports it could not start the credential intent, the host finishes.
        if (!CipherUtils.startActivityForResultSafely(activity, intent, 5000)) {
            activity.finish();
        }
    }

    @Override
    public void onSucceeded() {
        CipherLog.debug("onSucceeded");
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("CLOUD_HIGHLIGHT", cloudHighlight);
        intent.putExtra("SWITCH_HIGHLIGHT", switchHighlight);
        activity.startActivity(intent);
        // Finishing after startActivity removes the auth screen from the back stack.
        activity.finish();
    }

    @Override
    public void onFailed() {
        CipherLog.debug("onFailed");
    }
}
