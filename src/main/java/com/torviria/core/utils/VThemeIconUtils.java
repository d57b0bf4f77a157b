package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

/**
 * Colors and corner rounding ("fillet") that follow the system. The system color scheme and fillet
 * level are ROM settings; where the device has none, the getters say so (-1, false) and the
 * widgets keep their own colors and radii.
 */
public class VThemeIconUtils {
    public static final int MY_PRIMARY = 1;
    public static final int MY_NEUTRAL = 2;
    public static final int MY_INDEX_10 = 10;
    public static final int MY_INDEX_30 = 30;
    public static final int MY_INDEX_40 = 40;
    public static final int MY_INDEX_50 = 50;
    public static final int MY_INDEX_70 = 70;
    public static final int MY_INDEX_80 = 80;
    public static final int MY_INDEX_90 = 90;
    public static final int MY_INDEX_95 = 95;
    public static final int MY_INDEX_99 = 99;

    /** Corner radii in dp for fillet levels 0-3; level 1 when the system gives none. */
    private static final float[] FILLET_DP = {4f, 12f, 17f, 24f};

    public static boolean themeMainColorSet = false;
    private static boolean sFollowSystemColor = true;
    private static boolean sFollowSystemFillet = true;

    /** A widget that takes the system colors. */
    public interface ISystemColorRom14 {
        void setSystemColorByDayModeRom14(int[] systemColors);

        void setSystemColorNightModeRom14(int[] systemColors);

        default void setSystemColorRom13AndLess(float romVersion) {
        }

        void setViewDefaultColor();

        default void setMyDynamicColor() {
        }

        default void setMyDynamicColorNightMode() {
        }
    }

    public static boolean getFollowSystemColor() {
        return sFollowSystemColor;
    }

    public static boolean getFollowSystemFillet() {
        return sFollowSystemFillet;
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The system color scheme of ROM 14 and later, or null where the ROM gives none. */
    private static int[] getSystemColors() {
        return null;
    }

    public static boolean isSystemColorModeEnable() {
        return getSystemColors() != null || getSystemPrimaryColor() != -1;
    }

    /** The ROM 13 system primary color, -1 where the ROM gives none. */
    public static int getSystemPrimaryColor() {
        return -1;
    }

    public static int getSystemSecondaryColor() {
        return -1;
    }

    /** The system fillet level 0-3, -1 where the ROM gives none. */
    public static int getSystemFilletLevel() {
        return -1;
    }

    /** The system corner radius in px, -1 where the ROM gives none. */
    public static int getSystemFillet() {
        return -1;
    }

    /** Picks one of four resources by the system fillet level; level 1 without one. */
    public static int getSystemFilletRadiusResIdByLevel(int level0ResId, int level1ResId, int level2ResId, int level3ResId) {
        switch (getSystemFilletLevel()) {
            case 0:
                return level0ResId;
            case 2:
                return level2ResId;
            case 3:
                return level3ResId;
            default:
                return level1ResId;
        }
    }

    /** The corner radius in px for a widget style, by the system fillet level when followed. */
    public static int getFilletByStyle(Context context, int style, boolean followSystemFillet) {
        int level = followSystemFillet ? getSystemFilletLevel() : -1;
        return VPixelUtils.dp2Px(context, FILLET_DP[level >= 0 && level < FILLET_DP.length ? level : 1]);
    }

    /**
     * Hands the widget its colors: the system scheme for day or night where the system colors are
     * on and followed, else its default colors.
     */
    public static void setSystemColorOS4(Context context, boolean followSystemColor, ISystemColorRom14 listener) {
        if (listener == null) {
            return;
        }
        if (!followSystemColor || !isSystemColorModeEnable()) {
            listener.setViewDefaultColor();
            return;
        }
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        int[] systemColors = getSystemColors();
        if (romVersion < 14.0f) {
            listener.setSystemColorRom13AndLess(romVersion);
        } else if (systemColors == null) {
            listener.setViewDefaultColor();
        } else if (isNightMode(context)) {
            listener.setSystemColorNightModeRom14(systemColors);
        } else {
            listener.setSystemColorByDayModeRom14(systemColors);
        }
    }

    /** Whether the scheme is the black one: its main color (index 2) is black. */
    public static boolean isBlackSystemColor(int[] systemColors) {
        return systemColors != null && systemColors.length > 2 && (systemColors[2] & 0xffffff) == 0;
    }

    /**
     * The wallpaper ("my") palette color of the type (MY_PRIMARY, MY_NEUTRAL) at the tone index
     * (MY_INDEX_*), from the platform's system palette; 0 where the platform has none.
     */
    public static int getMyDynamicColorByType(Context context, int type, int index) {
        String name = (type == MY_PRIMARY ? "system_accent1_" : "system_neutral1_") + (100 - index) * 10;
        return VResUtils.getColor(context, VResUtils.getIdentifier(context, name, "color", "android"));
    }

    /** The theme's main color (its accent), 0 when the theme has none. */
    public static int getThemeMainColor(Context context) {
        TypedValue value = new TypedValue();
        if (context != null && context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0;
    }

    /** A color the app defines under the name, else def. */
    public static int getThemeColor(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        int id = VResUtils.getIdentifier(context, name, "color", context.getPackageName());
        return id != 0 ? VResUtils.getColor(context, id) : def;
    }

    /** The color with its lightness turned over, for a dark background. */
    public static int changeToNightModeColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = 1f - hsl[2];
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color));
    }
}
