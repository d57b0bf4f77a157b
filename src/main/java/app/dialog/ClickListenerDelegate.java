/*
 * Forwards dialog button clicks to whatever listener is currently in delegate, ignoring clicks
 * while it is null, so the target can be set or replaced after wiring.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ClickListenerDelegate implements DialogInterface.OnClickListener {
    public DialogInterface.OnClickListener delegate;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DialogInterface.OnClickListener listener = this.delegate;
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
