package com.torviria.resmap;

import android.app.Dialog;

import com.torviria.core.utils.VLogUtils;

/**
 * Told of each dialog the kit creates. The dialogs follow configuration changes themselves
 * (VDialog.onConfigurationChanged); the monitor only logs them in debug mode.
 */
public class ConfigMonitor {
    private static final ConfigMonitor INSTANCE = new ConfigMonitor();

    public static ConfigMonitor get() {
        return INSTANCE;
    }

    public void onDialogCreate(Dialog dialog) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("ConfigMonitor", "onDialogCreate: " + dialog);
        }
    }
}
