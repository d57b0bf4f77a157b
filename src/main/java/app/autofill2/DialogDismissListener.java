/*
 * Forwards a dialog's dismissal, from any cause including a cancel by outside touch, to the
 * DialogCallback's onDismissed.
 */
package app.autofill2;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final DialogCallback callback;

    public DialogDismissListener(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        callback.onDismissed();

    }
}
