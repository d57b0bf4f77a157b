/*
 * Converts between dp and px by display density, rounding by adding 0.5 before truncating to int.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversions. Without a context the system density is used.
 */
public class VPixelUtils {
    public static int dp2Px(float dp) {
        // Example: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, truncated to 21; for negative
        // input the cast truncates toward zero, so -20.6 gives -20.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2Px(Context context, float dp) {
        if (context == null) {
            return dp2Px(dp);
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
