/*
 * Shows one autofill dialog: action 1000 builds the save dialog into the helper's rect slot, and
 * 1001 builds the update dialog into its drawable slot. Before either, any dialog showing in
 * either slot is dismissed and its slot cleared, so at most one of these dialogs stays on screen.
 * The thread that runs this task must be able to build and show dialogs. Any exception is logged
 * and swallowed, so a failed dialog leaves nothing but the log entry.
 */
package app.autofill2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.searchhistory.ui.ViewTask;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CommonUtil;

import vivo.util.VLog;

public final class DialogShowTask implements Runnable {

    public final AutofillHelper helper;
    public final DialogCallback callback;

    public final int action;


    /**
     * helper must be the Context form of AutofillHelper, because view is cast to Context
     * throughout.
     */
    public DialogShowTask(AutofillHelper helper, int action, DialogCallback callback) {

        this.helper = helper;
        this.action = action;
        this.callback = callback;

    }

    public final void run() {

        AutofillHelper autofillHelper = helper;

        try {

            if (autofillHelper.rect != null && ((Dialog)autofillHelper.rect).isShowing()) {

                ((Dialog)autofillHelper.rect).dismiss();
                autofillHelper.rect = null;

            }

            if (autofillHelper.drawable != null && ((Dialog)autofillHelper.drawable).isShowing()) {

                ((Dialog)autofillHelper.drawable).dismiss();
                autofillHelper.drawable = null;

            }


            // Only a slot that is still null after the clearing step gets a new dialog; any other
            // action value does nothing beyond the clearing.
            switch(action) {

                case 1000:

                    CipherLog.debugAutoFill("showInsertDialog:" + ((Dialog)autofillHelper.rect));
                    if (((Dialog)autofillHelper.rect) == null) {


                        String title = ((Context)autofillHelper.view).getString(R.string.autofill_save_dialog_title);
                        Context context = (Context)autofillHelper.view;
                        View layout = LayoutInflater.from(context).inflate(R.layout.save_dialog_layout, null);
                        TextView textAppend = layout.findViewById(R.id.tv_save_message_append);


                        // A ROM version of 13.0 or higher picks the OS2_0 variant of the appended
                        // line.
                        if (CommonUtil.getRomVersion() >= 13.0F) {
                            textAppend.setText(((Context)autofillHelper.view).getString(R.string.autofill_save_dialog_des_append_OS2_0));
                        } else {
                            textAppend.setText(((Context)autofillHelper.view).getString(R.string.autofill_save_dialog_des_append));
                        }


                        TextView textMsg = layout.findViewById(R.id.tv_save_message);
                        // The dialog text takes the cipher_box string as its format argument.
                        String msg = ((Context)autofillHelper.view).getString(R.string.autofill_save_dialog_des, new Object[]{((Context)autofillHelper.view).getString(R.string.cipher_box)});
                        textMsg.setText(msg);

                        String positiveButton = ((Context)autofillHelper.view).getString(R.string.autofill_save);
                        String negativeButton = ((Context)autofillHelper.view).getString(R.string.cancel);
                        String middleButton = ((Context)autofillHelper.view).getString(R.string.no_tips);

                        // message is null because the inflated layout replaces it; the middle
                        // button offers the no-tips choice, which is routed to onNoTips.
                        autofillHelper.rect = AutofillHelper.createDialog(helper, title, null,
                                positiveButton, negativeButton, layout, callback, middleButton);


                        ((Dialog)autofillHelper.rect).show();


                        // Queued on the message view, so it runs only after show() has returned
                        // and the view belongs to the shown dialog.
                        textMsg.post(new ViewTask(textMsg, 11));


                    }

                    break;


                case 1001:

                    CipherLog.debugAutoFill("showUpdateDialog:" + ((Dialog)autofillHelper.drawable));
                    if (((Dialog)autofillHelper.drawable) == null) {


                        String title = ((Context)autofillHelper.view).getString(R.string.autofill_update_dialog_title);


                        String msg = ((Context)autofillHelper.view).getString(R.string.autofill_update_dialog_des, new Object[]{((Context)autofillHelper.view).getString(R.string.cipher_box)});
                        String positiveButton = ((Context)autofillHelper.view).getString(R.string.autofill_update);
                        String negativeButton = ((Context)autofillHelper.view).getString(R.string.cancel);

                        // No custom view and no middle button, so this dialog shows the message
                        // text with only the update and cancel buttons.
                        autofillHelper.drawable = AutofillHelper.createDialog(helper, title, msg, positiveButton, negativeButton, null, callback, null);

                        ((Dialog)autofillHelper.drawable).show();

                    }

                    break;


            }


        } catch (Exception exception) {

            VLog.e(CipherLog.tag, "auto_fill_dialog: ", exception);

        }

    }

}
