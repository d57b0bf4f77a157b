package app.dialog;

import app.text.StringUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Mode 0 handles button clicks and dismissal for a weakly held Dialog. Mode 1 moves a
 * VDialogSlideHelper's window while dragging.
 */
public final class DialogHandler extends Handler {

    public WeakReference dialogRef;
    public final int mode;

    public DialogHandler(Dialog dialog) {
        this.mode = 0;
        this.dialogRef = new WeakReference(dialog);
    }

    public DialogHandler() {
        // dialogRef stays null here, so it must be set to a VDialogSlideHelper before any message
        // arrives.
        this.mode = 1;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (mode) {
            case 0: {
                if (message != null) {
                    StringUtils.logInt(new StringBuilder("handleMessage msg = "), message.what, "VDialog/VController");
                    switch (message.what) {
                        // The three dialog buttons.
                        // obj must be an OnClickListener, and it receives null if the dialog was
                        // collected.
                        case DialogInterface.BUTTON_NEUTRAL:
                        case DialogInterface.BUTTON_NEGATIVE:
                        case DialogInterface.BUTTON_POSITIVE:
                            ((DialogInterface.OnClickListener)message.obj).onClick((DialogInterface)this.dialogRef.get(), message.what);
                            break;
                        case 1:
                            DialogInterface di3 = (DialogInterface)this.dialogRef.get();
                            if (di3 != null) {
                                di3.dismiss();
                            }
                        default:
                            break;
                    }
                    return;
                }
            } break;
            default: {
                VDialogSlideHelper dialogHandler = (VDialogSlideHelper)this.dialogRef.get();
                if (dialogHandler!= null) {
                    // arg1 is the new window y. It is applied only while dragging and only when
                    // layout params exist.
                    WindowManager.LayoutParams winParams = dialogHandler.layoutParams;
                    if (winParams != null && dialogHandler.dragging) {
                        winParams.y = message.arg1;
                        dialogHandler.window.setAttributes(winParams);
                    }
                    super.handleMessage(message);
                }
            } break;
        }
    }
}
