/*
 * Reads manifest meta-data declared by the com.evmerel.cloud package to learn which sync sources
 * it supports and which sync SDK version it offers. It also reports this SDK's own version as a
 * fixed number. A missing package or a missing key counts as no support and as version 0.
 */
package com.evmerel.cloud.syncsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageManagerUtil {
    private static final String TAG = "PackageManagerUtil";
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    public static final int VERSION_6 = 6;
    private static final String SUPPORT_SYNCSDK_KEY = "com.evmerel.cloud.SYNCSDK_SUPPORT_LIST";
    private static final String BBKCLOUD_PKG_NAME = "com.evmerel.cloud";
    private static final String BBKCLOUD_VERSIONKEY_FOR_SYNCSDK = "sync_sdk_support_version";
    private static final String SPLIT_TAG = ",";
    private static final String SYNC_SDK_VERSION = "sync_sdk_version";

    public static boolean isBBKCloudSupportSync(int source, Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA is required; without it, metaData would be null.
            ai = packageManager.getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isBBKCloudSupportSync exception, ", e);
            return false;
        }

        // The value is a comma-separated list of source numbers. A source is supported only if one
        // list entry matches its decimal text, e.g. source 3 against "1,3,7".
        if (ai != null && ai.metaData != null && ai.metaData.containsKey(SUPPORT_SYNCSDK_KEY)) {
            String supportsyncString = ai.metaData.getString(SUPPORT_SYNCSDK_KEY);
            LogUtil.d(TAG, "isBBKCloudSupportSync moduleListString: " + supportsyncString);
            if (!TextUtils.isEmpty(supportsyncString)) {
                String[] moduleString = supportsyncString.split(",");
                if (moduleString != null && moduleString.length > 0) {
                    for (String module : moduleString) {
                        if (StringUtil.equals(module, String.valueOf(source))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static int getBBKCloudVersionForSyncSdk(Context context) {
        // A null context yields 0, the same result as a missing package or key.
        if (context == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = packageManager.getApplicationInfo(BBKCLOUD_PKG_NAME, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isBBKCloudVersionForSyncSdk exception, ", e);
            return 0;
        }
        if (ai != null && ai.metaData != null && ai.metaData.containsKey(BBKCLOUD_VERSIONKEY_FOR_SYNCSDK)) {
            // Bundle.getInt returns 0 when the stored value is not an int.
            int version = ai.metaData.getInt(BBKCLOUD_VERSIONKEY_FOR_SYNCSDK);
            LogUtil.d(TAG, "isBBKCloudVersionForSyncSdk : " + version);
            return version;
        }
        return 0;
    }

    public static int getSyncSdkVersion(Context context) {
        // Returns a fixed value and ignores context.
        return 2209;
    }
}
