package com.torviria.core.utils;

import android.graphics.Color;

public class VColorUtils {
    /** The gray level 0-255 of a color (luma weights 0.299, 0.587, 0.114). */
    public static double getColorGray(int color) {
        return Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
    }
}
