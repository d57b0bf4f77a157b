/*
 * Turns cloud sync on when launched with the OPEN extra set to true. It calls
 * CloudSyncManager.setCloudSwitchStatus with a result consumer and an error callback that holds
 * this activity weakly. It reports failure straight away if PasswordModule.ready is false. A
 * result for request 20010 is also turned into success or failure. Every outcome goes through
 * showSwitchResult, which posts a CloudSyncRunnable to the main thread.
 */
package com.vivo.lorlefen.cloud.intro;

import cloud.talnovik.ui.CloudSyncRunnable;
import cloud.talnovik.ui.ResultConsumer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.OpenSyncErrorCallback;
import com.vivo.lorlefen.cloud.PasswordModule;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

public class OpenCloudActivity extends FragmentActivity {
    private static final String TAG = "OpenCloudActivity";
    /**
     * Assigned in onCreate and kept here so the error callback stays reachable for as long as the
     * activity is.
     */
    public volatile OpenSyncErrorCallback cloudCallback;
    public final ResultConsumer switchCallback;
    public static final int DEFAULT_FLAGS = 0;

    public OpenCloudActivity() {
        super();
        // This consumer is built once per activity and passed to setCloudSwitchStatus as its
        // result callback.
        this.switchCallback = new ResultConsumer(this, 1);
    }

    public final void showSwitchResult(boolean result) {
        MainThreadUtil.getInstance().runMainThread(new CloudSyncRunnable(this, result, 1));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20010 with RESULT_OK is handled. An inner resultCode of 0 means
        // success. Missing data or a missing extra reads as -1 and so counts as failure.
        if (requestCode == 20010 && resultCode == RESULT_OK) {
            if ((data != null ? data.getIntExtra("resultCode", -1) : -1) == 0) {
                showSwitchResult(true);
            } else {
                showSwitchResult(false);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (this.getIntent() != null) {
                if (this.getIntent().getBooleanExtra("OPEN", false)) {
                    CloudSyncManager manager = CloudSyncManager.getInstance();
                    // A WeakReference lets the activity be collected even if the manager keeps
                    // this callback after the activity is gone.
                    this.cloudCallback = new OpenSyncErrorCallback(manager, new WeakReference<>(this));
                    if (PasswordModule.ready) {
                        CloudSyncManager.getInstance().setCloudSwitchStatus(true, this.switchCallback, this.cloudCallback);
                    } else {
                        VLog.i(TAG, "openCloudSync not support");
                        showSwitchResult(false);
                    }
                    // The activity stays open after this return so that the switch result can
                    // still reach it.
                    return;
                }
                // Without OPEN set to true, nothing is attempted and the activity closes at once.
                this.finish();
                return;
            }
            this.finish();

        } catch (Exception e) {
            // Any exception during setup is logged and the activity closes, with no result
            // reported.
            VLog.i(TAG, "get cloud_switch_highlight error = ", e);
            this.finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        VLog.i(TAG, "onDestroy");
    }
}
