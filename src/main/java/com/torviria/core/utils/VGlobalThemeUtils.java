package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * A global theme is the ROM's theme package "vivo", whose resources the widgets take by name in
 * place of their own while it is there.
 */
public class VGlobalThemeUtils {
    private static final String THEME_PACKAGE = "vivo";

    /** Whether the ROM's theme resources are present (the context may be null). */
    public static boolean isApplyGlobalTheme(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getIdentifier("text_menu_color", "color", THEME_PACKAGE) != 0;
    }

    /** The id of a resource named at run time, or 0. */
    public static int getGlobalIdentifier(Context context, String name, String type, String packageName) {
        return VResUtils.getIdentifier(context, name, type, packageName);
    }

    /** The theme color named, while a global theme applies and has it; else defResId. */
    public static int getGlobalIdentifier(Context context, int defResId, boolean applyGlobalTheme, String name) {
        return getGlobalIdentifier(context, defResId, applyGlobalTheme, name, "color", THEME_PACKAGE);
    }

    public static int getGlobalIdentifier(Context context, int defResId, boolean applyGlobalTheme, String name,
            String type, String packageName) {
        if (!applyGlobalTheme) {
            return defResId;
        }
        int id = getGlobalIdentifier(context, name, type, packageName);
        return id != 0 ? id : defResId;
    }
}
