/*
 * Handler callback that dismisses the dialog stored by setDialog2 when a message with what 0
 * arrives; it ignores all other messages.
 */
package app.add.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.vivo.lorlefen.ui.add.AddActivity;

public final class DismissHandler
implements Handler.Callback {
    public final AddActivity activity;
    public DismissHandler(AddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what == 0) {
            Dialog dialog = this.activity.getDialog2();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
