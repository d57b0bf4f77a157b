/*
 * Handles the detail screen's menu items by their order. Order 0 switches the form into edit mode,
 * and order 1 shows a delete confirmation whose delete button runs DialogClickListener action 0;
 * any other order does nothing. The message mentions cloud sync only when sync and the matching
 * switch are on. The dialog builder depends on the ROM version.
 */
package com.vivo.lorlefen.ui.detail;

import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VAlertDialogBuilder;

import talralin.MenuItem;
import talralin.MenuItemCallback;

import account.security.AccountUtils;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasswordModule;

public final class DeleteMenuCallback implements MenuItemCallback {
    public final DetailActivity activity;

    public DeleteMenuCallback(@NonNull DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(@NonNull MenuItem menuItem) {
        int order = menuItem.order;
        DetailActivity activity = this.activity;
        if(order != 0) {
            if(order == 1) {

                String message;
                // The cloud-sync message requires the password module to be ready, E2EE to be
                // enabled and switch 42's cached status to be 1; every other combination uses the
                // plain delete message.
                if (PasswordModule.ready && E2EECompat.getInstance().enabled) {
                    CloudSyncManager.getInstance();
                    if (SwitchStatusUitl.getSwitchStatusFromCache(42) == 1) {
                        message = activity.getString(R.string.cloud_sync_delete);
                    } else {
                        message = activity.getString(R.string.delete_this_data);
                    }
                } else {
                    message = activity.getString(R.string.delete_this_data);
                }

                float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(activity);
                boolean debug = DialogUtils.sSplitLayout;
                BaseDialogBuilder builder;
                // ROM 13.0 and above use DialogBuilder. Older ROMs build a legacy
                // AlertDialog.
                if (mergedRomVersion >= 13.0f) {
                    builder = new DialogBuilder(activity, -3);
                } else {
                    VAlertDialogBuilder legacyBuilder = new VAlertDialogBuilder(activity, -3);
                    Context context = legacyBuilder.context;
                    // Reset first, then always reassigned below to a builder with or without the
                    // system dialog theme.
                    legacyBuilder.mAlertBuilder = null;
                    // The delete button of the legacy dialog is styled as destructive.
                    legacyBuilder.isDestructive = true;
                    legacyBuilder.isWarning = false;
                    // 优先使用系统的 vivo 弹窗主题
                    int identifier = context.getResources()
                            .getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
                    // getIdentifier returns 0 when the style does not exist, so the default
                    // AlertDialog theme is the fallback.
                    if (identifier > 0) {
                        legacyBuilder.mAlertBuilder = new AlertDialog.Builder(context, identifier);
                    } else {
                        legacyBuilder.mAlertBuilder = new AlertDialog.Builder(context);
                    }
                    builder = legacyBuilder;
                }
                builder.setMessage(message);
                // The delete label is colored by AccountUtils.redText, and tapping it starts the
                // deletion through DialogClickListener with action 0.
                builder.setButton(
                        AccountUtils.redText(activity.getString(R.string.delete)),
                        new DialogClickListener(activity, 0));
                builder.setNegativeListener(null);
                // Shown through the activity's showDialog rather than directly.
                activity.showDialog(builder.create());
            }
        } else {
            // Order 0 enters edit mode directly, with no confirmation.
            activity.formHolder.setEditMode(true);
        }
    }
}
