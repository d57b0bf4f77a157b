/*
 * A singleton over one SharedPreferences file named sync_sdk_sp in private mode. The preferences
 * object is not kept: every get or put looks it up again through the SDK's context, so the SDK
 * must hold a context first. Writes use apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.evmerel.cloud.syncsdk.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmerel.cloud.syncsdk.SyncSdk;

/**
 * The SDK's own preferences (sync flags, counters, switch cache), in one file of the app.
 */
public class SdkSp {
    private static final SdkSp INSTANCE = new SdkSp();

    public static SdkSp getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return SyncSdk.getInstance().getContext().getSharedPreferences("sync_sdk_sp", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp().getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
