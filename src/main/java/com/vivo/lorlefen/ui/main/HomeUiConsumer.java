package com.vivo.lorlefen.ui.main;

import androidx.core.util.Consumer;

import java.lang.ref.WeakReference;

/**
 * Hops onto the activity's UI thread, passing the activity, the received Boolean and kind to
 * DeferredAction.
 */
public final class HomeUiConsumer implements Consumer {
    public final HomeActivity activity;
    public final int kind;

    public HomeUiConsumer(HomeActivity homeActivity, int kind) {
        this.activity = homeActivity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object obj) {
        Boolean bool = (Boolean) obj;
        WeakReference<HomeActivity> weakReference = HomeActivity.currentActivity;
        HomeActivity homeActivity = this.activity;
        homeActivity.runOnUiThread(new com.evmerel.cloud.syncsdk.client.DeferredAction(homeActivity, bool, this.kind));
    }
}
