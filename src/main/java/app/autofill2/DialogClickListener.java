/*
 * Turns a dialog button click into a call chosen by type. Types 0, 1 and 2 call onNoTips,
 * onCancelClick and onConfirm on a DialogCallback, each only when ExperienceUtils.isClickAllowed
 * permits. Any other type treats target as an AddActivity.
 */
package app.autofill2;

import android.content.DialogInterface;

import com.vivo.lorlefen.ui.add.AddActivity;

import experience.util.ExperienceUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        Object obj = target;

        switch(type) {

            default:

                // which is the index of the clicked item; the mode is updated first, and message 0
                // reaches the activity's handler 200 ms later.
                AddActivity addActivity = (AddActivity) obj;

                addActivity.updateMode(which);
                addActivity.handler.sendMessageDelayed(addActivity.handler.obtainMessage(0), 200L);

                break;

            case 0:

                if (ExperienceUtils.isClickAllowed()) {
                    ((DialogCallback)obj).onNoTips();
                }

                break;

            case 1:

                if (ExperienceUtils.isClickAllowed()) {
                    ((DialogCallback)obj).onCancelClick();
                }
                break;

            case 2:

                if (ExperienceUtils.isClickAllowed()) {
                    ((DialogCallback)obj).onConfirm();
                }
                break;

        }

    }

}
