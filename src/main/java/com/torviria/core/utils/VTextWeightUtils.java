package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;

/**
 * Font weights in the kit's units: 55 stands for weight 550, 70 for 700.
 */
public class VTextWeightUtils {
    private static final String HANYI_FONT = "/system/fonts/HYLiLiangHeiJ.ttf";
    private static Typeface sHanYiLiLiang;

    public static void setTextWeight55(TextView view) {
        setTextWeightCustom(view, 55);
    }

    public static void setTextWeight60(TextView view) {
        setTextWeightCustom(view, 60);
    }

    public static void setTextWeight65(TextView view) {
        setTextWeightCustom(view, 65);
    }

    public static void setTextWeight70(TextView view) {
        setTextWeightCustom(view, 70);
    }

    public static void setTextWeight75(TextView view) {
        setTextWeightCustom(view, 75);
    }

    public static void setTextWeightRom14(TextView view, int weight) {
        setTextWeightCustom(view, weight);
    }

    /** Gives the view its typeface at the weight; 0 or less leaves it as it is. */
    public static void setTextWeightCustom(TextView view, int weight) {
        if (view == null || weight <= 0) {
            return;
        }
        Typeface base = view.getTypeface() != null ? view.getTypeface() : Typeface.DEFAULT;
        view.setTypeface(Typeface.create(base, Math.min(1000, weight * 10), base.isItalic()));
    }

    /** A weight of the older fonts on the weight scale of the current ones, which is the same here. */
    public static int changeToNewFontWeight(int weight) {
        return weight;
    }

    /** The system's HanYi LiLiang font, or null where the device lacks it. */
    public static Typeface getHanYiLiLiang(Context context) {
        if (sHanYiLiLiang == null && new File(HANYI_FONT).exists()) {
            try {
                sHanYiLiLiang = Typeface.createFromFile(HANYI_FONT);
            } catch (RuntimeException e) {
                VLogUtils.e("VTextWeightUtils", "getHanYiLiLiang: " + e.getMessage());
            }
        }
        return sHanYiLiLiang;
    }
}
