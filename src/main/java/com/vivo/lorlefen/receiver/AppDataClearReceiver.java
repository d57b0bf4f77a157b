/*
 * Reacts to any broadcast by posting numbered DelayedTaskRunnable tasks to the main thread. Only
 * for this app's clear-package-data action, and only when the purge property is "true", it also
 * clears the cipher when there are no records and reports the result code with the current time.
 */
package com.vivo.lorlefen.receiver;

import account.security.AccountUtils;

import app.core.DelayedTaskRunnable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;

import vivo.util.VLog;

/**
 * Handles the package data clear broadcast of the app: schedules the passkey
 * tasks when supported and reports the cipher clear result when cipher purge is
 * supported.
 */
public class AppDataClearReceiver extends BroadcastReceiver {
    private static final String TAG = "AppDataClearReceiver";
    public final static int DEFAULT_CODE = 0;

    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any step below that throws is logged by the catch, and the steps after it are skipped,
        // including the delayed second task.
        try {
            String action = intent.getAction();
            VLog.d(TAG, "action=" + action);
            if (CommonUtil.isPasskeySupported()) {
                MainThreadUtil.getInstance().runMainThread(new DelayedTaskRunnable(1));
            } else {
                VLog.d(TAG, "isNotSupport" + action);
            }
            String isSupport = CommonUtil.getSystemProperty("ro.vivo.lorlefen.purge.support");
            if ("true".equals(isSupport)) {
                // The action is checked only for the cipher branch, so the passkey task above runs
                // for every action received.
                if (TextUtils.equals("vivo.intent.action.CLEAR_PACKAGE_DATA.com.vivo.lorlefen", action)) {
                    VLog.d(TAG, "APP_DATA_CLEAR_ACTION");
                    int clearCode = AccountUtils.clearCipherIfNoRecords();
                    long realTimeMillis = System.currentTimeMillis();
                    // The first argument is 2 on this path, while BootReceiver stores a clearScene
                    // of 1 instead of reporting.
                    CollectDataUtils.reportTypeResult(2, clearCode, realTimeMillis);
                }
            } else {
                VLog.d(TAG, "cipher purge is not support");
            }
            // Posted even when neither feature is supported, to run 1000 ms after posting.
            MainThreadUtil.getInstance().runMainThread(new DelayedTaskRunnable(2), 1000L);
        } catch (Exception e) {
            VLog.d(TAG, "App Data Clear error" + e.toString());
        }

    }
}
