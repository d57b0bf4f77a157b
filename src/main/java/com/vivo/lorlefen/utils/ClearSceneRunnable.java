/*
 * Reports the stored scene result to CollectDataUtils with the captured scene, code and time, then
 * deletes the clearScene, clearCode and clearRealTime keys from the main preferences.
 */
package com.vivo.lorlefen.utils;

import android.content.SharedPreferences;

public final class ClearSceneRunnable implements Runnable {
    public final int scene;
    public final int code;
    public final long realTime;

    public ClearSceneRunnable(int scene, int code, long realTime) {
        this.scene = scene;
        this.code = code;
        this.realTime = realTime;
    }

    @Override
    public final void run() {
        CollectDataUtils.reportTypeResult(scene, code, realTime);
        SharedPreferences.Editor edit = account.security.AppUtils.getMainPrefs().edit();
        // Each key is removed on its own editor and committed synchronously, so each removal is
        // written before the next begins.
        edit.remove("clearScene").commit();
        account.security.AppUtils.getMainPrefs().edit().remove("clearCode").commit();
        account.security.AppUtils.getMainPrefs().edit().remove("clearRealTime").commit();
    }
}
