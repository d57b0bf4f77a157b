package com.vivo.lorlefen.cloud;

import android.content.Context;

import androidx.core.util.Consumer;

import app.cloud.button.CloudSwitchButton;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.util.PackageManagerUtil;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * The app's side of cloud sync: on creation it starts the sync SDK and registers the password
 * module (42) and, where passkeys are supported, the passkey module (43) when the cloud app syncs
 * them; it switches sync on and off and starts a module's sync when its switch is on.
 */
public final class CloudSyncManager {
    private static final String TAG = "CloudSdkCompat";
    public static volatile CloudSyncManager instance;
    public final Context appContext;
    public final AtomicBoolean switchStatusPending = new AtomicBoolean(false);

    public static CloudSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                if (instance == null) {
                    instance = new CloudSyncManager(App.getAppContext());
                }
            }
        }
        return instance;
    }

    private CloudSyncManager(Context context) {
        appContext = context;
        SyncSdk sdk = SyncSdk.getInstance();
        sdk.init(context, CipherLog.debugEnabled);
        CloudSdkConfig.supported = PackageManagerUtil.isBBKCloudSupportSync(42, context);
        PasswordModule.ready = CloudSdkConfig.supported;
        if (PasswordModule.ready) {
            sdk.registerDataHandler(PasswordModule.syncService);
            sdk.registerSyncCallback(PasswordModule.dispatcher);
            sdk.registerAccountRemoveListener(new E2EEStateListener(E2EECompat.getInstance(), 1));
            if (CommonUtil.isPasskeySupported() && PackageManagerUtil.isBBKCloudSupportSync(43, context)) {
                sdk.registerDataHandler(PasskeySyncManager.dataStore);
                sdk.registerSyncCallback(PasskeySyncManager.syncCallback);
                PasskeySyncManager.initialized = true;
            }
        }
        CipherLog.infoWithTag(TAG, "cloud sync supported = " + CloudSdkConfig.supported);
    }

    public void queryPasswordSwitch(String source) {
        if (PasswordModule.ready) {
            syncIfOpen(42, source);
        }
    }

    public void queryPassKeySwitch(String source) {
        if (PasskeySyncManager.initialized) {
            syncIfOpen(43, source);
        }
    }

    /**
     * Asks the cloud app for the module's switch and starts a sync when it is on; source tells the
     * SDK why (1 switched on, 2 and 3 local writes, 4 a delete, 5 a restore).
     */
    private void syncIfOpen(final int module, final String source) {
        SyncSdk.getInstance().getCloudSwitchStatus(module, new IQueryInfoCallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (jsonObject.optBoolean("is_auto_open", false)) {
                    SyncSdk.getInstance().startSync(module, Integer.parseInt(source));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                CipherLog.error(TAG, "query switch " + module + " onError code = " + errorCode + " , msg = " + errorMsg);
            }
        });
    }

    public void setCloudSwitchStatus(boolean open, Consumer callback, Consumer errorCallback) {
        setCloudSwitchStatus(open, new WeakReference<>(callback), new WeakReference<>(errorCallback));
    }

    /**
     * One switch serves both modules: the passkey module follows it quietly, and the callbacks
     * hear how the password module's switch ended (the new state, or the error code).
     */
    public void setCloudSwitchStatus(boolean open, WeakReference callbackRef, WeakReference errorRef) {
        CloudSwitchButton switchCallback = new CloudSwitchButton();
        switchCallback.themeEnabled = open;
        switchCallback.listenerRef = callbackRef;
        switchCallback.button = errorRef;
        switchCallback.host = this;
        switchStatusPending.set(true);
        MainThreadUtil.getInstance().runMainThread(new CloudSdkTask(this, 1), 1500L);
        if (PasskeySyncManager.initialized) {
            SyncSdk.getInstance().setCloudSwitchStatus(43, open, new ISyncSwitchCallback() {
                @Override
                public void onSuc() {
                }

                @Override
                public void onError(int code, String msg) {
                    CipherLog.error(TAG, "set passkey switch onError code = " + code + ", msg = " + msg);
                }
            });
        }
        SyncSdk.getInstance().setCloudSwitchStatus(42, open, switchCallback);
    }

    public void getCloudSwitchStatus2(Consumer callback) {
        SyncSdk.getInstance().getCloudSwitchStatus(42, new SwitchStatusCallback(new WeakReference<>(callback), 0));
    }

    public void queryCloudSwitchStatus(Consumer callback) {
        callback.accept(getSwitchStatusFromCache(42) == 1);
    }

    public int getSwitchStatusFromCache(int module) {
        return SwitchStatusUitl.getSwitchStatusFromCache(module);
    }
}
