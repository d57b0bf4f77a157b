package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import app.autofill2.DialogCallback;

/**
 * Kind 0 expects a BaseDialogBuilder target, and any other kind expects a DialogCallback. A
 * mismatched target throws ClassCastException in onShow.
 */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;

    public ShowListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch(kind) {
            case 0:
                ((BaseDialogBuilder)this.target).onDialogShown((Dialog)dialog);
                break;
            default :
                ((DialogCallback)this.target).onShown();
                break;
        }
    }
}
