package com.torviria.core.utils;

import android.content.Context;

/**
 * The device ROM's version: 13.0, 14.0 (OS 4.0), 15.0 (OS 5.0)... It comes from the ROM's
 * android.os.FtBuild, else from the ro.vivo.os.version property; a device without either gives 0,
 * which the widgets treat as the oldest ROM.
 */
public class VRomVersionUtils {
    private static float sRomVersion = -1f;

    public static float getCurrentRomVersion() {
        if (sRomVersion < 0) {
            float version = 0f;
            try {
                version = (Float) Class.forName("android.os.FtBuild").getMethod("getRomVersion").invoke(null);
            } catch (Throwable e) {
                try {
                    version = Float.parseFloat(VSystemPropertiesUtils.get("ro.vivo.os.version", "0").trim());
                } catch (NumberFormatException ignored) {
                    version = 0f;
                }
            }
            sRomVersion = version;
        }
        return sRomVersion;
    }

    /** The ROM version the widgets style themselves for. */
    public static float getMergedRomVersion(Context context) {
        return getCurrentRomVersion();
    }

    /** The OS name from the build display id, e.g. "Funtouch OS" from "Funtouch OS_2.0". */
    public static String getCurrentOsName() {
        String displayId = VSystemPropertiesUtils.get("ro.vivo.os.build.display.id", "");
        int split = displayId.indexOf('_');
        return split < 0 ? displayId : displayId.substring(0, split);
    }

    public static boolean isOS4_0(float romVersion) {
        return romVersion >= 14.0f && romVersion < 15.0f;
    }

    public static boolean isRomLessThanOS5_0(float romVersion) {
        return romVersion < 15.0f;
    }
}
