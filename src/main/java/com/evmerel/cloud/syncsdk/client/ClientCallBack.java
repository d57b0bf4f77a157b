package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;

/**
 * The binder the cloud service calls back on; each call goes to SyncSdkCallBackImpl.
 */
public class ClientCallBack extends CloudSyncSdk.Stub {
    private final SyncSdkCallBackImpl mImpl = new SyncSdkCallBackImpl();

    @Override
    public void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack) {
        mImpl.invoke(bundle, callBack);
    }
}
