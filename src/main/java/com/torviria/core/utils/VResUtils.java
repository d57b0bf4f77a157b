/*
 * Each lookup checks the context and the id's shape first, then catches NotFoundException and logs
 * it under this class's tag. The dimension helpers return the raw TypedValue, so callers read the
 * number as written and its unit separately. The dp helpers forward to VPixelUtils.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * Resource lookups that don't throw: an id that is 0 or not found gives 0, null or "".
 */
public class VResUtils {
    private static final String TAG = "VResUtils";

    /** Whether the id has the package and type bytes that every resource id has. */
    public static boolean isAvailableResId(int resId) {
        // Only a shape check on the top two bytes: 0x7f0a0012 passes, while 0 or 0x000a0012 fails;
        // a well-formed id can still name a missing entry.
        return (resId & 0xff000000) != 0 && (resId & 0x00ff0000) != 0;
    }

    public static int getColor(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return 0;
        }
        try {
            // Resolves against the context's theme so theme-attribute colors work; the 0 returned
            // on failure looks the same as a real transparent color.
            return context.getResources().getColor(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColor: " + e.getMessage());
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getResources().getColorStateList(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getColorStateList: " + e.getMessage());
            return null;
        }
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDimensionPixelSize: " + e.getMessage());
            return 0;
        }
    }

    /** The dimension as written in the resource, without the display metrics applied. */
    public static float getDimensionNoMetrics(Context context, int resId) {
        // A value that is not a dimension, such as an integer resource, gives 0.
        return getTypedValueNoMetricsValue(getDimensionTypeValue(context, resId));
    }

    public static TypedValue getDimensionTypeValue(Context context, int resId) {
        TypedValue value = new TypedValue();
        if (context != null && isAvailableResId(resId)) {
            try {
                // Passing true follows references to the final value; on failure the TypedValue
                // stays at type 0 (TYPE_NULL), which the no-metrics reader turns into 0.
                context.getResources().getValue(resId, value, true);
            } catch (Resources.NotFoundException e) {
                VLogUtils.e(TAG, "getDimensionTypeValue: " + e.getMessage());
            }
        }
        return value;
    }

    public static int getTypedValueComplexUnit(TypedValue value) {
        // A null value is reported as px.
        return value == null ? TypedValue.COMPLEX_UNIT_PX : value.getComplexUnit();
    }

    public static float getTypedValueNoMetricsValue(TypedValue value) {
        if (value == null || value.type != TypedValue.TYPE_DIMENSION) {
            return 0;
        }
        // complexToFloat decodes the packed number without its unit, so 16dp gives 16 and 12sp
        // gives 12.
        return TypedValue.complexToFloat(value.data);
    }

    public static int getInteger(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return 0;
        }
        try {
            return context.getResources().getInteger(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getInteger: " + e.getMessage());
            return 0;
        }
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        if (context == null || !isAvailableResId(resId)) {
            return "";
        }
        try {
            // Without arguments the plain getString is used, so a literal % in the text is not
            // parsed as a format specifier.
            return formatArgs.length == 0 ? context.getString(resId) : context.getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getString: " + e.getMessage());
            return "";
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || !isAvailableResId(resId)) {
            return null;
        }
        try {
            return context.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "getDrawable: " + e.getMessage());
            return null;
        }
    }

    /** The id of a resource named at run time, or 0 when there is none. */
    public static int getIdentifier(Context context, String name, String type, String packageName) {
        if (context == null) {
            return 0;
        }
        // getIdentifier also returns 0 for an absent name, matching the other helpers' not-found
        // value.
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /** The entry name of the view's id, for logs. */
    public static String getIdResNameByValue(View view) {
        // A view with no id reports "no-id".
        if (view == null || view.getId() == View.NO_ID) {
            return "no-id";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // Ids with no resource entry, such as generated ones, fall back to their decimal
            // value.
            return String.valueOf(view.getId());
        }
    }

    public static int dp2Px(float dp) {
        return VPixelUtils.dp2Px(dp);
    }

    public static int dp2Px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    public static int px2Dp(float px) {
        return VPixelUtils.px2dp(px);
    }

    /** The color with its alpha replaced, alpha 0-255. */
    public static int setAlphaComponent(int color, int alpha) {
        // Masking to 8 bits keeps alpha from spilling: 0xFF336699 with alpha 128 gives 0x80336699,
        // and 256 wraps to 0.
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }
}
