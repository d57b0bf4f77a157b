/*
 * Forwards setting night mode to a reflective call on the view, and checking it to
 * VThemeIconUtils.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

public class VNightModeUtils {
    public static void setNightMode(View view, int mode) {
        VReflectionUtils.setNightMode(view, mode);
    }

    public static boolean isNightMode(Context context) {
        return VThemeIconUtils.isNightMode(context);
    }
}
