/*
 * Handles clicks on the add screen, with one instance per control; the mode passed at construction
 * picks the action. Mode 0 closes the activity. Mode 1 validates the entry and submits a save task
 * to the presenter's executor. Mode 2 shows a single-choice dialog for the entry type, and any
 * other mode opens the app picker for a result. Every action reads or writes fields of the shared
 * AddActivity, including its toolbar and its two dialog references.
 */
package app.add.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.add.AddActivity;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.DomainUtil;

import app.autofill2.DialogClickListener;
import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VAlertDialogBuilder;
import lorlefen.task.SaveRowTask;
import row.PasswordRowBuilder;

public final class AddClickListener
implements View.OnClickListener {
    /**
     * Fixed for the life of the listener; only onClick reads it.
     */
    public final int mode;
    public final AddActivity activity;

    public AddClickListener(AddActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Stops at the first failed check. A bad website shows a warning and disables the toolbar's
     * right button, so no save is submitted until the input changes.
     */
    private void handleFinish() {
        if (!this.activity.isInputValid()) {
            return;
        }
        String website = this.activity.websiteEdit.getText().toString();
        // For type 1, any nonzero result from validateWebUrl counts as invalid.
        if (this.activity.type == 1 && CipherUtils.validateWebUrl(website) != 0) {
            this.activity.showToast(this.activity.getString(R.string.warning_invalid_website));
            this.activity.toolbar.setRightButtonEnable(false);
            return;
        }
        // Type 2 needs non-empty text that matches the platform web URL pattern and whose host
        // yields a non-empty main domain; failing any one of the three tests rejects the input.
        if (this.activity.type == 2 && (TextUtils.isEmpty(website) || !Patterns.WEB_URL.matcher(website).matches() || TextUtils.isEmpty(DomainUtil.getMainDomain(DomainUtil.getHost(website))))) {
            this.activity.showToast(this.activity.getString(R.string.warning_invalid_website));
            this.activity.toolbar.setRightButtonEnable(false);
            return;
        }
        PasswordRowBuilder builder = new PasswordRowBuilder();
        builder.type = this.activity.type;
        builder.appPackageName = this.activity.getSelectedPackageName();
        // Type 0 leaves the fingerprint unset, while types 1 and 2 store the raw website text
        // there.
        if (this.activity.type != 0) {
            builder.signatureFingerprint = website;
        }
        builder.username = this.activity.accountEdit.getText().toString();
        builder.password = this.activity.passwordEdit.getText().toString();
        // The presenter must be a PickerCallbackWrapper, or this cast throws ClassCastException.
        PickerCallbackWrapper pickerCallbackWrapper = (PickerCallbackWrapper)this.activity.presenter;
        pickerCallbackWrapper.getClass();
        SaveRowTask saveRowTask = new SaveRowTask(pickerCallbackWrapper, builder);
        // The save is handed to the presenter's executor rather than run inside the click
        // callback.
        pickerCallbackWrapper.getExecutor().submit(saveRowTask);
    }

    /**
     * ROM version 13 or newer uses DialogBuilder; older versions build a plain AlertDialog.
     */
    private void showTypeDialog() {
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(this.activity);
        boolean debug = DialogUtils.sSplitLayout;
        BaseDialogBuilder dialogBuilder;
        // The comparison is on a float, so version 13.0 itself takes the newer builder.
        if (mergedRomVersion >= 13.0f) {
            dialogBuilder = new DialogBuilder(this.activity, -4);
        } else {
            VAlertDialogBuilder legacyBuilder = new VAlertDialogBuilder(this.activity, -4);
            Context context = legacyBuilder.context;
            // Resets the builder's flags and inner builder before the theme lookup below picks a
            // new one.
            legacyBuilder.mAlertBuilder = null;
            legacyBuilder.isDestructive = false;
            legacyBuilder.isWarning = false;
            // Use the system alert theme when the ROM provides it
            int identifier = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            // getIdentifier returns 0 when the style does not exist, so in that case the builder
            // falls back to the default alert theme.
            if (identifier > 0) {
                legacyBuilder.mAlertBuilder = new AlertDialog.Builder(context, identifier);
            } else {
                legacyBuilder.mAlertBuilder = new AlertDialog.Builder(context);
            }
            dialogBuilder = legacyBuilder;
        }
        // Item indexes line up with type values 0, 1 and 2, so the current type is shown as
        // checked; a tap goes to a DialogClickListener in mode 3.
        dialogBuilder.setSingleChoiceItems(new String[]{this.activity.getString(R.string.app), this.activity.getString(R.string.website), this.activity.getString(R.string.application_and_website)}, this.activity.type, new DialogClickListener(this.activity, 3));
        dialogBuilder.setNegativeButton(this.activity.getString(R.string.cancel), null);
        Dialog dialog = dialogBuilder.create();
        // Storing it through setDialog2 lets DismissHandler find and dismiss it later.
        this.activity.setDialog2(dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Any earlier dialog is dismissed before the new one replaces it, so the old one is not
        // left showing behind it.
        Dialog previousDialog = this.activity.dialog;
        if (previousDialog != null) {
            previousDialog.dismiss();
            this.activity.dialog = null;
        }
        this.activity.dialog = dialog;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void pickApp() {
        // Request code 1000 identifies this picker's result when it returns to the activity.
        this.activity.startActivityForResult(new Intent(this.activity.getApplicationContext(), PickAppActivity.class), 1000);
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 2: {
                this.showTypeDialog();
                break;
            }
            case 1: {
                this.handleFinish();
                break;
            }
            case 0: {
                this.activity.finish();
                break;
            }
            // Any mode other than 0, 1 or 2 ends up here.
            default: {
                this.pickApp();
            }
        }
    }
}
