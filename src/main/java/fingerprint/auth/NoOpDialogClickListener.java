/*
 * Empty listener for the prompt's negative button; CallbackExecutor already makes the switch to
 * password.
 */
package fingerprint.auth;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
