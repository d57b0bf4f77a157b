package com.evmerel.cloud.syncsdk.util;

import android.os.Bundle;

/**
 * Replies between the SDK and the cloud service carry "code" (0 = success) and, on failure,
 * "msg".
 */
public class BundleUtil {
    public static Bundle setCode(Bundle bundle, int code) {
        bundle.putInt("code", code);
        return bundle;
    }

    public static Bundle createSuccessBundle() {
        return setCode(new Bundle(), 0);
    }

    public static Bundle createResultBundle(String key, int value) {
        Bundle bundle = createSuccessBundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
