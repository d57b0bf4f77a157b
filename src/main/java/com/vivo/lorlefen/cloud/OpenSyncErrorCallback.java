/*
 * Reacts to a failed cloud sync switch: accept logs the code, then, if the weakly held activity is
 * still alive, reads cached switch 42 from CloudSyncManager and hands the resulting on or off flag
 * to that screen.
 */
package com.vivo.lorlefen.cloud;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CipherLog;

import java.lang.ref.WeakReference;

/**
 * Told the error code when switching cloud sync failed: the screen that asked shows the switch
 * as the cloud app still has it.
 */
public final class OpenSyncErrorCallback implements Consumer<Integer> {
    public final CloudSyncManager manager;
    public final WeakReference<? extends Activity> activityRef;

    public OpenSyncErrorCallback(CloudSyncManager manager, WeakReference<? extends Activity> activityRef) {
        this.manager = manager;
        this.activityRef = activityRef;
    }

    @Override
    public void accept(Integer code) {
        CipherLog.warn("CloudSdkCompat", "switch cloud sync failed, code = " + code);
        Activity activity = activityRef.get();
        // A collected or finishing activity gets no update, only the log line.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only a cached value of exactly 1 counts as open.
        boolean open = manager.getSwitchStatusFromCache(42) == 1;
        // Any other activity type is left untouched.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).showLoading(open);
        } else if (activity instanceof OpenCloudActivity) {
            ((OpenCloudActivity) activity).showSwitchResult(open);
        }
    }
}
