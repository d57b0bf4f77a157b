/*
 * Shows one of two cloud-sync intro dialogs when the service is started with an INTRO_TYPE extra
 * naming it. Both dialog methods pick their title and message strings from
 * PasskeySyncManager.initialized. They pick a builder from the merged ROM version and attach a
 * click listener and a dismiss listener that share one new AtomicBoolean per dialog. The window is
 * then made an application overlay before it is shown. showIntroDialog posts a CloudSyncRunnable
 * to the main thread, and binding is refused.
 */
package com.vivo.lorlefen.cloud.intro;

import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VAlertDialogBuilder;

import cloud.talnovik.ui.CloudSyncRunnable;
import cloud.talnovik.ui.DialogClickListener;
import cloud.talnovik.ui.DialogDismissListener;
import cloud.talnovik.ui.IntroCallback;
import cloud.talnovik.ui.IntroDialogClickListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.PasskeySyncManager;

import java.util.concurrent.atomic.AtomicBoolean;

import vivo.util.VLog;

public class IntroService extends Service {
    private static final String TAG = "IntroService";
    public volatile IntroCallback currentCallback;
    public final IntroCallback enableE2eeCallback;
    public final IntroCallback openDirectlyCallback;
    public static final int DEFAULT_FLAGS = 0;

    public IntroService() {
        super();
        // Both callbacks are built once per service instance, each given this service and a
        // distinct int: 0 for the enable path and 1 for the open-directly path.
        this.enableE2eeCallback = new IntroCallback(this, 0);
        this.openDirectlyCallback = new IntroCallback(this, 1);
    }

    public final void showEnableDialog() {
        String title;
        String message;
        String summary;
        VLog.i(TAG, "showEnableDialog");
        // The choice follows the flag's value at call time, so one dialog shows all three strings
        // from the same set.
        if (PasskeySyncManager.initialized) {
            title = this.getString(R.string.cloud_sync_title2);
            message = this.getString(R.string.cloud_sync_open_msg2);
            summary = this.getString(R.string.cloud_sync_e2ee_tip_subtitle2);
        } else {
            title = this.getString(R.string.cloud_sync_title);
            message = this.getString(R.string.cloud_sync_open_msg);
            summary = this.getString(R.string.cloud_sync_e2ee_tip_subtitle);
        }

        // A fresh flag for each dialog is handed to both its click listener and its dismiss
        // listener, so the two share state for that dialog only.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        float romVersion = VRomVersionUtils.getMergedRomVersion(this);

        boolean splitLayoutChecked = DialogUtils.sSplitLayout;

        BaseDialogBuilder builder;
        // A merged ROM version of 13.0 or higher uses DialogBuilder. Older ROMs get a
        // VAlertDialogBuilder whose AlertDialog.Builder is set up just below.
        if (romVersion >= 13.0f) {
            builder = new DialogBuilder(this, -2);
        } else {
            VAlertDialogBuilder alertDialogBuilder = new VAlertDialogBuilder(this, -2);
            Context context = alertDialogBuilder.context;
            // The builder's fields are reset before the themed AlertDialog.Builder is made below.
            alertDialogBuilder.mAlertBuilder = null;
            alertDialogBuilder.isDestructive = false;
            alertDialogBuilder.isWarning = true;
            int id = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            // getIdentifier returns 0 when the named style is absent, so an id of 0 falls back to
            // the default-themed AlertDialog.Builder rather than passing an invalid theme id.
            if (id <= 0) {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context);
            } else {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context, id);
            }
            builder = alertDialogBuilder;
        }
        builder.setMessage(title);
        builder.setCustomMessage(message);
        builder.setDescription(summary);
        // The click listener gets 1 here and the dismiss listener below gets 0;
        // showOpenDirectlyDialog passes the opposite pair.
        builder.setButton(this.getString(R.string.security_open_now), new IntroDialogClickListener(this, atomicBoolean, 1));
        builder.setNegativeListener(new DialogClickListener(0));
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogDismissListener(this, atomicBoolean, 0));
        // getWindow may return null, so the overlay type is set only when a window exists; that
        // type lets the dialog appear from a service, which has no activity window of its own.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    /**
     * Builds the same way as showEnableDialog, but has no description line and uses its own title
     * and message pair.
     */
    public final void showOpenDirectlyDialog() {
        String title;
        String message;
        VLog.i(TAG, "showOpenDirectlyDialog");
        if (PasskeySyncManager.initialized) {
            title = this.getString(R.string.cloud_sync_title2);
            message = this.getString(R.string.cloud_sync_open_msg2);
        } else {
            title = this.getString(R.string.cloud_sync_title);
            message = this.getString(R.string.cloud_sync_open_msg);
        }

        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        float romVersion = VRomVersionUtils.getMergedRomVersion(this);
        boolean splitLayoutChecked = DialogUtils.sSplitLayout;
        BaseDialogBuilder builder;
        if (romVersion >= 13.0f) {
            builder = new DialogBuilder(this, -2);
        } else {
            VAlertDialogBuilder alertDialogBuilder = new VAlertDialogBuilder(this, -2);
            Context context = alertDialogBuilder.context;
            alertDialogBuilder.mAlertBuilder = null;
            alertDialogBuilder.isDestructive = false;
            alertDialogBuilder.isWarning = true;
            int id = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            if (id <= 0) {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context);
            } else {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context, id);
            }
            builder = alertDialogBuilder;
        }
        builder.setMessage(title);
        builder.setCustomMessage(message);
        builder.setButton(this.getString(R.string.security_open_now), new IntroDialogClickListener(this, atomicBoolean, 0));
        builder.setNegativeListener(new DialogClickListener(0));
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogDismissListener(this, atomicBoolean, 1));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    /**
     * Hands the work to the main thread, so callers on any thread can use it.
     */
    public final void showIntroDialog(boolean toastSuc) {
        VLog.i(TAG, "showIntroDialog toastSuc open = " + toastSuc);
        MainThreadUtil.getInstance().runMainThread(new CloudSyncRunnable(this, toastSuc, 0));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VLog.i(TAG, "onDestroy");
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent throws on getStringExtra and lands in the catch below, as does any failure
        // while building or showing a dialog; in both cases nothing is shown.
        try {
            String introType = intent.getStringExtra("INTRO_TYPE");
            // TextUtils.equals accepts null, so a missing or unknown INTRO_TYPE matches neither
            // branch and the service does nothing.
            if (TextUtils.equals("INTRO_ENABLE_E2EE_DIALOG", introType)) {
                showEnableDialog();
            } else if (TextUtils.equals("INTRO_OPEN_DIRECTLY_DIALOG", introType)) {
                showOpenDirectlyDialog();
            }
        } catch (Exception e) {
            VLog.i(TAG, "onStartCommand: error = ", e);
        }
        // START_NOT_STICKY tells the system not to recreate the service after it is killed unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }
}
