/*
 * Looks up the framework's status bar dimension by name at run time.
 */
package com.torviria.core.utils;

import android.content.Context;

public class VStatusBarUtils {
    /** The platform's status_bar_height, 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        // The context must not be null, since it is used without a check.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
