/*
 * Forwards dismiss, cancel and show events to the held listener only when it implements the
 * matching interface; DialogLifecycle.releaseMessage sets listener to null, after which every
 * callback does nothing.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogListenerDelegate implements DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
    /**
     * Kept mutable so it can be cleared; a null listener fails every instanceof check.
     */
    public Object listener;

    public DialogListenerDelegate(Object listener) {
        this.listener = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.listener instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) this.listener).onCancel(dialogInterface);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.listener instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) this.listener).onDismiss(dialogInterface);
        }
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        if (this.listener instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) this.listener).onShow(dialogInterface);
        }
    }
}
