/*
 * Shows the fingerprint prompt as a non-cancelable dialog pinned to the bottom of the screen at
 * full width, with hidden navigation and a transparent window background. Building the view first
 * resolves the fingerprint sensor type and caches it in a static field of CompatHolder, so later
 * dialogs skip the reflective lookup; the type then picks the sensor icon. The use-password text
 * and the cancel icon each get a FingerprintDialogClickListener built from this fragment and a
 * different int. Dismissing the dialog cancels the CancellationSignal held by the authenticator
 * behind authHelper, unless it is already cancelled.
 */
package com.vivo.lorlefen.fingerprinter;

import fingerprint.auth.FingerprintAuthenticator;
import fingerprint.auth.FingerprintDialogClickListener;

import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.CancellationSignal;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CompatHolder;

import app.core2.CredentialController;

/**
 * Biometricprompt Fingerprint Authentication Dialog.
 */
public class FingerprintDialog extends DialogFragment {

    public TextView tipView;
    public ImageView iconView;

    public ValueAnimator animator;
    /**
     * Assigned from outside this class. onDismiss reads its target to cancel authentication, and
     * when it is null, dismissal cancels nothing.
     */
    public CredentialController authHelper;

    public static FingerprintDialog instance;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        Context context = getContext().getApplicationContext();
        // Double-checked locking creates the shared holder only once, even across threads, and
        // stores the application context rather than this dialog's context.
        if (CompatHolder.sharedInstance == null) {
            synchronized (CompatHolder.class) {
                if (CompatHolder.sharedInstance == null) {
                    CompatHolder holder = new CompatHolder(0);
                    holder.target = context.getApplicationContext();
                    CompatHolder.sharedInstance = holder;
                }
            }
        }
        Context holderContext = (Context) CompatHolder.sharedInstance.target;
        // The sensor type is looked up once and cached; -1 means unknown
        int fpSensorType = CompatHolder.unsetValue;
        // The labelled block lets the missing-feature case exit early without touching the cache,
        // so the feature check repeats for the next dialog.
        query:
        if (fpSensorType == -1) {
            try {
                if (!holderContext.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
                    fpSensorType = -1;
                    break query;
                }
                FingerprintManager fingerprintManager = (FingerprintManager) holderContext.getSystemService("fingerprint");
                if (fingerprintManager != null) {
                    // getFingerprintSensorType is looked up by name at run time; if the manager is
                    // null, the cache keeps -1.
                    CompatHolder.unsetValue = (Integer) Class.forName("android.hardware.fingerprint.FingerprintManager")
                            .getMethod("getFingerprintSensorType").invoke(fingerprintManager);
                }
            } catch (Exception e) {
                CipherLog.error("FingerprintUtils", "11 getFingerprintS err:" + e);
                // A missing method or a failed invocation resets the cache to -1, so the lookup is
                // retried on the next dialog.
                CompatHolder.unsetValue = -1;
            }
            CipherLog.debugWithTag("FingerprintUtils", "11 getFingerprintSense:  fpSensorType " + CompatHolder.unsetValue);
            fpSensorType = CompatHolder.unsetValue;
        }
        Window window = getDialog().getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.setWindowAnimations(R.style.FingerprintDialogAnimation);
        // A transparent background and zero padding leave the inflated layout as the only visible
        // area, which bottom gravity and MATCH_PARENT width stretch from edge to edge.
        if (getContext() != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // With a non-null container, this two-argument inflate attaches the layout to the
        // container and returns the container, so the lookups below search that tree.
        View dialogView = inflater.inflate(
            R.layout.biometricprompt_layout_fingerprint_dialog_new, container);

        iconView = (ImageView) dialogView.findViewById(R.id.ivFingerprint);
        tipView = (TextView) dialogView.findViewById(R.id.tvTip);

        TextView usePwdTextView = (TextView) dialogView.findViewById(R.id.tvUsepwd);
        usePwdTextView.setOnClickListener(new FingerprintDialogClickListener(this, 0));

        ImageView cancelImageView = (ImageView) dialogView.findViewById(R.id.ivCancel);
        cancelImageView.setOnClickListener(new FingerprintDialogClickListener(this, 1));

        // Only sensor types 1 and 3 replace the icon; -1 and any other type keep the image set in
        // the layout.
        switch (fpSensorType) {
            case 1:
                iconView.setImageResource(R.drawable.ic_fingerprint_type_capacitive);
                break;
            case 3:
                iconView.setImageResource(R.drawable.ic_fingerprint_type_slide);
                break;
            default:
                break;
        }

        return dialogView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(authHelper != null && getActivity() != null) {
            // The cast requires target to be a FingerprintAuthenticator, or dismissal
            // throws ClassCastException.
            FingerprintAuthenticator authenticator =
                    (FingerprintAuthenticator)authHelper.target;
            CancellationSignal cancelSignal = authenticator.cancelSignal;
            // Skips a null signal and one already cancelled, so only a live signal receives
            // cancel.
            if (cancelSignal != null && !cancelSignal.isCanceled()) {
                authenticator.cancelSignal.cancel();
            }
        }
    }

}
