/*
 * Each helper returns false or the caller's default rather than throwing on null, malformed or
 * mistyped input.
 */
package com.torviria.core.utils;

import android.text.TextUtils;

/**
 * Null-safe string and unboxing helpers.
 */
public class VStringUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean equalNoNull(String a, String b) {
        // False whenever a is null, so two nulls do not count as equal.
        return a != null && a.equals(b);
    }

    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            // Trimming lets padded input such as " 42 " parse; input outside the int range also
            // throws here and gives def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static boolean safeUnboxBoolean(Object value, boolean def) {
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static float safeUnboxFloat(Object value, float def) {
        // instanceof is false for null and for other boxed types, so an Integer passed here gives
        // def, not a converted value.
        return value instanceof Float ? (Float) value : def;
    }

    public static int safeUnboxInteger(Object value, int def) {
        return value instanceof Integer ? (Integer) value : def;
    }

    public static String getObjectSimpleName(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
