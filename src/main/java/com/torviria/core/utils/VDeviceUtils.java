/*
 * Answers device-kind and screen questions. The kind comes from a system property read once and
 * cached in sDeviceType, with an empty value taken as "phone"; isPad, isFold and isFlip compare
 * against it. Screen sizes come from the default display's real metrics.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Device kind from the ro.vivo.device.type property ("phone" when unset, "tablet", "foldable",
 * "flip") and screen facts.
 */
public class VDeviceUtils {
    private static String sDeviceType;

    private static String getDeviceType() {
        if (sDeviceType == null) {
            String type = VSystemPropertiesUtils.get("ro.vivo.device.type", "");
            sDeviceType = type.isEmpty() ? "phone" : type;
        }
        return sDeviceType;
    }

    public static boolean isPad() {
        return "tablet".equals(getDeviceType());
    }

    public static boolean isFold() {
        return "foldable".equals(getDeviceType());
    }

    public static boolean isFlip() {
        return "flip".equals(getDeviceType());
    }

    /** A flip phone showing on its small outer screen, which is not the default display. */
    public static boolean isFlipFold(Context context) {
        if (!isFlip() || context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Compares the id of the display that the context's window manager reports with the
        // default display's id; a context tied to another display gives true.
        return wm != null && wm.getDefaultDisplay().getDisplayId() != Display.DEFAULT_DISPLAY;
    }

    /** A phone of this maker, which carries the maker's ROM. */
    public static boolean isVivoPhone() {
        // Needs both the manufacturer match and the phone kind, so a tablet or foldable from the
        // same maker gives false.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && "phone".equals(getDeviceType());
    }

    /** A phone of another maker. */
    public static boolean isCommonPhone() {
        // Only the manufacturer is checked, so this is the plain negation of the maker test above,
        // whatever the device kind.
        return !"vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics count the whole panel, system bars included; the fallback copies the
        // resources' display metrics instead.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static void getLocationInWindow(View view, int[] location) {
        if (view != null && location != null) {
            view.getLocationInWindow(location);
        }
    }
}
