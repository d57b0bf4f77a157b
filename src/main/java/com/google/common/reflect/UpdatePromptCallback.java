package com.google.common.reflect;

import android.app.Dialog;
import android.service.autofill.SaveCallback;

import app.account.CallbackTask;
import app.autofill2.AutofillHelper;
import app.autofill2.DialogCallback;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CollectDataUtils;


/**
 * The app's merged callback class; kind 3 is the update prompt of an autofill save, built as
 * (AutofillHelper, 3, PwRow, SaveCallback). It is the update twin of ForbidInsertHelper's insert
 * prompt: CallbackTask kind 22 and AutofillResultTask read its helper and its row.
 */
public final class UpdatePromptCallback implements DialogCallback {
    public final Object helper;
    public final Object row;
    public final Object callback;

    /**
     * 3 is the only kind the app builds.
     */
    public UpdatePromptCallback(Object helper, int kind, Object row, Object callback) {
        this.helper = helper;
        this.row = row;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        com.google.gson.internal.SharedExecutorConfig sharedConfig = CipherUtils.getSharedConfig();
        // The update runs on the shared config's thread pool, like the insert of the save prompt.
        CallbackTask task = new CallbackTask(this, 22);
        sharedConfig.ensureExecutor();
        sharedConfig.executor.execute(task);
    }

    @Override
    public void onCancelClick() {
        AutofillHelper.reportButtonClick((AutofillHelper) helper, "A563|10023", "0");
    }

    @Override
    public void onShown() {
        CipherLog.debugAutoFill("showUpdateDialog");
        CollectDataUtils.reportExposure("A563|10022");
    }

    @Override
    public void onDismissed() {
        AutofillHelper helper = (AutofillHelper) this.helper;
        // The update prompt is kept in drawable; clearing it first answers the save only once.
        if ((Dialog) helper.drawable != null) {
            helper.drawable = null;
            ((SaveCallback) callback).onSuccess();
            CipherLog.debugAutoFill("update >> onDialogDismissListener >> saveCallback.onSuccess");
        }
    }

    @Override
    public void onNoTips() {
        // The update prompt has no "no tips" button.
    }
}
