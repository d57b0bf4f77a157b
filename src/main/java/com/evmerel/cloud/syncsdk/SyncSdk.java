package com.evmerel.cloud.syncsdk;

import android.content.Context;

import com.evmerel.cloud.syncsdk.config.Configuration;
import com.evmerel.cloud.syncsdk.interf.IAccountRemoveStaticListener;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncSdk {
    private static final SyncSdk INSTANCE = new SyncSdk();

    private volatile Context mContext;
    private boolean mIsDebug;
    private final Map<Integer, Configuration> mConfigs = new ConcurrentHashMap<>();
    private volatile IAccountRemoveStaticListener mAccountRemoveListener;

    public static SyncSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isDebug) {
        mContext = context.getApplicationContext();
        mIsDebug = isDebug;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public Configuration getConfig(int moduleId) {
        Configuration configuration = mConfigs.get(moduleId);
        if (configuration == null) {
            configuration = new Configuration(moduleId);
            mConfigs.put(moduleId, configuration);
        }
        return configuration;
    }

    public void registerDataHandler(IDataHandler dataHandler) {
    }

    public void registerSyncCallback(ISyncCallback syncCallback) {
    }

    public void unRegisterSyncCallback(ISyncCallback syncCallback) {
    }

    public void registerAccountRemoveListener(IAccountRemoveStaticListener listener) {
        mAccountRemoveListener = listener;
    }

    public void unRegisterAccountRemoveListener() {
        mAccountRemoveListener = null;
    }

    public IAccountRemoveStaticListener getAccountRemoveListener() {
        return mAccountRemoveListener;
    }

    public String getAccountUuid() {
        return null;
    }

    public void startSync(int module, int source) {
    }

    public void setCloudSwitchStatus(int module, boolean open, ISyncSwitchCallback callback) {
    }

    public void getCloudSwitchStatus(int module, IQueryInfoCallback callback) {
    }
}
