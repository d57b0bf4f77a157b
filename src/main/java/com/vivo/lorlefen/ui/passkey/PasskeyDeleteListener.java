/*
 * Shows a delete confirmation dialog when the chosen menu item is the activity's delete item. The
 * message is the cloud-sync delete text only when all three of these hold: the passkey sync
 * manager is initialized, E2EECompat is enabled, and the cached switch status for key 42 is 1.
 * Otherwise the message is the plain delete text. On a merged ROM version of 13.0 or higher a
 * DialogBuilder is used. Below that, a VAlertDialogBuilder wraps a platform AlertDialog.Builder.
 * Both paths get the same message, red delete button and null negative listener before the
 * activity shows the dialog.
 */
package com.vivo.lorlefen.ui.passkey;

import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VAlertDialogBuilder;

import talralin.MenuItemCallback;

import account.security.AccountUtils;

import android.app.AlertDialog;
import android.content.Context;

import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.ui.main.DialogClickListener;

public final class PasskeyDeleteListener implements MenuItemCallback {
    public final PasskeyActivity activity;

    public PasskeyDeleteListener(PasskeyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuTypeChanged(int i) {
        String string;
        // Any other menu id returns without showing anything.
        if (i == this.activity.deleteItemId) {
            if (PasskeySyncManager.initialized && E2EECompat.getInstance().enabled) {
                CloudSyncManager.getInstance();
                if (SwitchStatusUitl.getSwitchStatusFromCache(42) == 1) {
                    string = this.activity.getString(R.string.cloud_sync_delete);
                } else {
                    string = this.activity.getString(R.string.delete_this_data);
                }
            } else {
                string = this.activity.getString(R.string.delete_this_data);
            }
            float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(this.activity);
            boolean enabled = DialogUtils.sSplitLayout;
            BaseDialogBuilder dialogBuilder2;
            // For example, a ROM version of 12.5 takes the VAlertDialogBuilder branch, and 13.0
            // takes the DialogBuilder branch.
            if (mergedRomVersion >= 13.0f) {
                dialogBuilder2 = new DialogBuilder(this.activity, -3);
            } else {
                VAlertDialogBuilder alertBuilder = new VAlertDialogBuilder(this.activity, -3);
                Context context = alertBuilder.context;
                alertBuilder.mAlertBuilder = null;
                // Marks the dialog as destructive and not as a warning.
                alertBuilder.isDestructive = true;
                alertBuilder.isWarning = false;
                // Use the system Vigour alert theme when the ROM provides it
                int identifier = context.getResources()
                        .getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
                // getIdentifier returns 0 when the style does not exist, so the builder then falls
                // back to the default theme.
                if (identifier > 0) {
                    alertBuilder.mAlertBuilder = new AlertDialog.Builder(context, identifier);
                } else {
                    alertBuilder.mAlertBuilder = new AlertDialog.Builder(context);
                }
                dialogBuilder2 = alertBuilder;
            }
            dialogBuilder2.setMessage(string);
            // DialogClickListener with type 4 handles the delete button press, and the label is
            // turned red by AccountUtils.redText.
            dialogBuilder2.setButton(AccountUtils.redText(this.activity.getString(R.string.delete)), new DialogClickListener(this.activity, 4));
            dialogBuilder2.setNegativeListener(null);
            this.activity.showDialog(dialogBuilder2.create());
        }
    }
}
