/*
 * Carries the target device's version and passkey support, which Gson maps from JSON through
 * SerializedName keys that match the public key constants. getVersionCode reconciles the old and
 * new version fields into one value.
 */
package com.vivo.lorlefen.trans.entity;

import com.google.gson.annotations.SerializedName;
import com.vivo.lorlefen.utils.CipherLog;

import vivo.util.VLog;

public class DeviceCompatInfo {

    public static final String VERSION_CODE_KEY_OLD_VERSION = "OooO00o";
    public static final String VERSION_CODE_KEY = "version_code";
    public static final String SUPPORT_PASSKEY_KEY = "supportPasskey";

    private static final String TAG = "DeviceCompatInfo";

    /**
     * 目标机版本号1，老代码。
     * {@link #VERSION_CODE_KEY_OLD_VERSION}
     */
    @Deprecated
    @SerializedName("OooO00o")
    private int versionCode1;

    /**
     * 目标机版本号2。
     * {@link #VERSION_CODE_KEY}
     */
    @SerializedName("version_code")
    private int versionCode2;

    /**
     * 目标机版本是否支持 passkey。
     * {@link #SUPPORT_PASSKEY_KEY}
     */
    @SerializedName("supportPasskey")
    private boolean supportPasskey;

    /**
     * With Gson, a field whose key is missing from the JSON keeps its default of 0 or false.
     */
    public DeviceCompatInfo() { }

    public DeviceCompatInfo(int versionCode1, int versionCode2, boolean supportPasskey) {
        this.versionCode1 = versionCode1;
        this.versionCode2 = versionCode2;
        this.supportPasskey = supportPasskey;
    }

    /**
     * Prefers versionCode2 when it is positive, otherwise versionCode1 when it is positive,
     * otherwise logs and returns 0, so zero or negative values count as missing. For example,
     * versionCode1 = 5 and versionCode2 = 0 returns 5, while 5 and 7 returns 7.
     */
    public int getVersionCode() {
        if (versionCode2 > 0) {
            CipherLog.infoWithTag(TAG, "getVersionCode versionCode2:" + versionCode2);
            return versionCode2;
        }
        if (versionCode1 > 0) {
            CipherLog.infoWithTag(TAG, "getVersionCode versionCode1:" + versionCode1);
            return versionCode1;
        }
        VLog.i(TAG, "getVersionCode error");
        return 0;
    }

    public int getVersionCode1() {
        return versionCode1;
    }

    public int getVersionCode2() {
        return versionCode2;
    }

    public boolean isSupportPasskey() {
        return supportPasskey;
    }

    public void setSupportPasskey(boolean supportPasskey) {
        this.supportPasskey = supportPasskey;
    }

    public void setVersionCode1(int versionCode1) {
        this.versionCode1 = versionCode1;
    }

    public void setVersionCode2(int versionCode2) {
        this.versionCode2 = versionCode2;
    }
}
