package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

/**
 * Requests to the cloud service: the method it runs under "methodName", the module under
 * "module", arguments under their own keys.
 */
public class BundleFactory {

    public static Bundle create(String methodName, int module) {
        Bundle bundle = new Bundle();
        bundle.putString("methodName", methodName);
        bundle.putInt("module", module);
        return bundle;
    }

    public static Bundle registerClientCallBack(ClientCallBack clientCallBack) {
        Bundle bundle = create("registerClientCallBack", 0);
        bundle.putBinder("callBack", clientCallBack);
        return bundle;
    }
}
