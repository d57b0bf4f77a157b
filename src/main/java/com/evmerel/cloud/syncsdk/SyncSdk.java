/*
 * Process-wide entry point. It holds the application context, a debug flag, one Configuration per
 * module id and a single account-removal listener. Sync, data-handler and cloud-switch calls are
 * forwarded to the SyncController singleton, and sync-callback registration is forwarded to
 * MultiFunctionService. getContext returns null until init has run.
 */
package com.evmerel.cloud.syncsdk;

import android.content.Context;

import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.interf.IAccountRemoveStaticListener;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncSdk {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static final SyncSdk INSTANCE = new SyncSdk();

    private volatile Context mContext;
    private boolean mIsDebug;
    private final Map<Integer, Configuration> mConfigs = new ConcurrentHashMap<>();
    private volatile IAccountRemoveStaticListener mAccountRemoveListener;

    public static SyncSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isDebug) {
        // Only the application context is kept, so an Activity passed in is not retained past its
        // lifetime; a null context throws here.
        mContext = context.getApplicationContext();
        mIsDebug = isDebug;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * The whole method is synchronized because the map alone does not make the get-then-put
     * atomic; without the lock, two first calls for the same module could each create a
     * Configuration and return different objects.
     */
    public synchronized Configuration getConfig(int moduleId) {
        Configuration configuration = mConfigs.get(moduleId);
        if (configuration == null) {
            configuration = new Configuration(moduleId);
            mConfigs.put(moduleId, configuration);
        }
        return configuration;
    }

    public void registerDataHandler(IDataHandler dataHandler) {
        SyncController.getInstance().registerDataHandler(dataHandler);
    }

    public void registerSyncCallback(ISyncCallback syncCallback) {
        MultiFunctionService.getInstance().registerSyncCallback(syncCallback);
    }

    public void unRegisterSyncCallback(ISyncCallback syncCallback) {
        MultiFunctionService.getInstance().unRegisterSyncCallback(syncCallback);
    }

    public void registerAccountRemoveListener(IAccountRemoveStaticListener listener) {
        // Only one listener is held, so registering a second one replaces the first.
        mAccountRemoveListener = listener;
    }

    public void unRegisterAccountRemoveListener() {
        // Clears whichever listener is registered, without checking which one the caller had set.
        mAccountRemoveListener = null;
    }

    public IAccountRemoveStaticListener getAccountRemoveListener() {
        return mAccountRemoveListener;
    }

    public String getAccountUuid() {
        return SyncController.getInstance().getAccountUuid();
    }

    public void startSync(int module, int source) {
        SyncController.getInstance().startSync(module, source);
    }

    public void setCloudSwitchStatus(int module, boolean open, ISyncSwitchCallback callback) {
        SyncController.getInstance().setCloudSwitchStatus(module, open, callback);
    }

    public void getCloudSwitchStatus(int module, IQueryInfoCallback callback) {
        SyncController.getInstance().getCloudSwitchStatus(module, callback);
    }
}
