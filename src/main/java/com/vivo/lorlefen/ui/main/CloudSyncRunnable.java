/*
 * Shows a toast telling the user that cloud sync is not opened. It picks one of two messages by
 * whether PasskeySyncManager has been initialized. Both switch cases run the same steps, so the
 * type value never changes the outcome. The toast is shown through the AccountEventReporter
 * instance obtained for the home activity's activity field.
 */
package com.vivo.lorlefen.ui.main;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.utils.AccountEventReporter;

import java.lang.ref.WeakReference;

public final class CloudSyncRunnable implements Runnable {
    public final int type;
    public final HomeActivity activity;

    public CloudSyncRunnable(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 0:
                WeakReference weakReference = HomeActivity.currentActivity;
                homeActivity.getClass();
                // An initialized manager selects cloud_sync_unopened2, otherwise
                // cloud_sync_unopened is used.
                String message = PasskeySyncManager.initialized
                        ? homeActivity.getString(R.string.cloud_sync_unopened2)
                        : homeActivity.getString(R.string.cloud_sync_unopened);
                // The reporter is looked up from homeActivity.activity, not from homeActivity
                // itself.
                AccountEventReporter.getInstance(homeActivity.activity).showToast(message);
                return;
            default:
                WeakReference weakReference2 = HomeActivity.currentActivity;
                homeActivity.getClass();
                String message2 = PasskeySyncManager.initialized
                        ? homeActivity.getString(R.string.cloud_sync_unopened2)
                        : homeActivity.getString(R.string.cloud_sync_unopened);
                AccountEventReporter.getInstance(homeActivity.activity).showToast(message2);
                return;
        }
    }
}
