/*
 * Reports navigation bar visibility from the decor view's root window insets.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class VNavigationBarUtils {
    /** Whether the activity's window shows a navigation bar now. */
    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the decor view is attached, so an early call reports no bar.
        if (insets == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return insets.isVisible(WindowInsets.Type.navigationBars());
        }
        // Before Android 11 a nonzero stable inset on the bottom or either side counts as a
        // visible bar.
        return insets.getStableInsetBottom() > 0 || insets.getStableInsetLeft() > 0 || insets.getStableInsetRight() > 0;
    }
}
