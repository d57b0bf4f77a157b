/*
 * Keeps a module's cloud sync switch in local SDK preferences and reconciles it with a per-type
 * global system setting. The cached value is 1 for on and 0 for off, and falls back to -1 when
 * nothing has been stored. An off cache is switched on when the global setting reads 1.
 */
package com.evmerel.cloud.syncsdk.util;

import app.text.StringUtils;

import android.content.Context;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

public class SwitchStatusUitl {

    public static int getSwitchStatusFromCache(int type) {
        String key = StringUtils.concatInt(type, "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_");
        int switchStatusCache = SdkSp.getInstance().getInt(key, -1);

        // cached switch is off but the global setting is on: take over the setting
        if (switchStatusCache == 0) {
            // Only an explicit 0 is reconciled; a -1 cache is returned as it is, even when the
            // global setting is on.
            if (getModuleSettingStatus(type)) {
                switchStatusCache = 1;
                setCloudSwitchStatus(type, true);
            }
        }
        return switchStatusCache;
    }

    public static boolean getModuleSettingStatus(int type) {
        Context context = SyncSdk.getInstance().getContext();
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, so only a stored 1 counts as on.
        int cloudStatus = Settings.Global.getInt(SyncSdk.getInstance().getContext().getContentResolver(), "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + type, 0);
        return cloudStatus == 1;
    }

    public static boolean setCloudSwitchStatus(int type, boolean switchStatus) {
        // A type of 0 or below is rejected without writing anything.
        if (type <= 0) {
            return false;
        }
        String key = StringUtils.concatInt(type, "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_");
        SdkSp.getInstance().putInt(key, switchStatus ? 1 : 0);
        if (switchStatus) {
            // Turning the switch on also sets a separate per-type flag, which turning it off never
            // clears.
            SdkSp.getInstance().putBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG" + type, true);
        }
        return true;
    }
}
