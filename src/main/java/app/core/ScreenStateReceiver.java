/*
 * One BroadcastReceiver class serves three roles, picked by type, and target holds the object each
 * role needs. Type 0 clears App.mapCache. Type 1 turns screen-off and close-system-dialogs
 * broadcasts into EventBus events while the ActivityLifecycleTracker counts started activities.
 * Any other type reloads a TipsJumperActivity page when connectivity comes back. Each branch casts
 * target without checking, so type and target must be passed as a matching pair.
 */
package app.core;

import activity.lifecycle.ActivityLifecycleTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;


import app.icon.HomeKeyEvent;
import app.icon.RecentAppsEvent;
import app.icon.ScreenOffEvent;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Fixed at construction; the no-argument constructor sets it to 2, which goes to the default
     * branch.
     */
    public final int type;
    /**
     * Cast per branch: App for type 0, ActivityLifecycleTracker for type 1, and a WeakReference to
     * TipsJumperActivity otherwise.
     */
    public Object target;

    /**
     * Leaves target null, so the default branch does nothing until target is assigned.
     */
    public ScreenStateReceiver() {
        this.type = 2;

    }

    public ScreenStateReceiver(Object o, int i) {
        this.type = i;
        this.target = o;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                HashMap mapCache = ((App) this.target).mapCache;
                if (mapCache != null) {
                    mapCache.clear();
                }
                break;
            case 1:
                // Events are posted only while at least one activity is started, so broadcasts
                // that arrive with no started activity are dropped.
                if (intent != null && ((ActivityLifecycleTracker) this.target).startedActivityCount > 0) {
                    String action = intent.getAction();
                    if (TextUtils.equals("android.intent.action.SCREEN_OFF", action)) {
                        EventBus.getDefault().post(new ScreenOffEvent());
                    } else if (TextUtils.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS", action)) {
                        try {
                            String reson = intent.getStringExtra("reason");
                            CipherLog.debug("onReceive >> action = android.intent.action.CLOSE_SYSTEM_DIALOGS ,reson = " + reson);
                            // Only the reasons homekey and recentapps produce events; other
                            // reasons, or a null reason, are only logged.
                            if (TextUtils.equals(reson, "homekey")) {
                                EventBus.getDefault().post(new HomeKeyEvent());
                            } else if (TextUtils.equals(reson, "recentapps")) {
                                EventBus.getDefault().post(new RecentAppsEvent());
                            }
                        } catch (Exception e) {
                            CipherLog.error("ActivityLifecycleListener", e.getMessage());
                        }
                    }
                    break;
                }
                break;
            default:
                // Sticky connectivity broadcasts are delivered at registration, so skipping them
                // avoids a reload for a state that was already current.
                if (isInitialStickyBroadcast()) {
                    SLog.v("TipsJumperActivity", "sticky broadcast,return...");
                } else {
                    // The weak reference lets the activity be collected while the receiver is
                    // still registered; a cleared reference means nothing is done.
                    WeakReference<TipsJumperActivity> activityRef = (WeakReference<TipsJumperActivity>) this.target;
                    if (activityRef != null) {
                        TipsJumperActivity activity = activityRef.get();
                        if (activity != null && intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            boolean connected;
                            NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                            // Counts as connected only when an active network exists and is both
                            // connected and available.
                            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                            if (connected) {
                                // When the page is already shown (viewState 2), a reconnect does
                                // nothing.
                                if (activity.viewState != 2) {
                                    activity.showLoading();
                                    activity.loadPage(activity.buildPageUrl());
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
