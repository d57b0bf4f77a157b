package com.vivo.lorlefen.cloud;

import android.content.Context;

import androidx.core.util.Consumer;

import com.evmerel.cloud.syncsdk.SyncSdk;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CloudSyncManager {
    public static volatile CloudSyncManager instance;
    public final Context appContext;
    public final AtomicBoolean switchStatusPending = new AtomicBoolean(false);

    public static CloudSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                if (instance == null) {
                    instance = new CloudSyncManager(SyncSdk.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    private CloudSyncManager(Context context) {
        appContext = context;
    }

    public void queryPasswordSwitch(String source) {
    }

    public void queryPassKeySwitch(String source) {
    }

    public void setCloudSwitchStatus(boolean open, Consumer callback, Consumer errorCallback) {
        setCloudSwitchStatus(open, new WeakReference<>(callback), new WeakReference<>(errorCallback));
    }

    public void setCloudSwitchStatus(boolean open, WeakReference callbackRef, WeakReference errorRef) {
    }

    public void getCloudSwitchStatus2(Consumer callback) {
    }

    public void queryCloudSwitchStatus(Consumer callback) {
        callback.accept(getSwitchStatusFromCache(42) == 1);
    }

    public int getSwitchStatusFromCache(int module) {
        return -1;
    }
}
