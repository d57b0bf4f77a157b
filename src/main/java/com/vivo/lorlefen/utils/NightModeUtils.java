/*
 * Applies a night-mode setter to image views through reflection, resolved once in the static
 * initializer. On Android Q and later the setter is looked up on View, and on earlier versions on
 * VivoBaseView. A missing class clears NIGHT_MODE_SUPPORTED and a missing method leaves
 * setNightModeMethod null. Either case makes applyNightMode do nothing, as does a null view.
 */
package com.vivo.lorlefen.utils;

import android.os.Build;
import android.widget.ImageView;

import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class NightModeUtils {
    public static final Method setNightModeMethod;
    public static final boolean NIGHT_MODE_SUPPORTED;

    static {
        Method method;
        boolean found;

        Class<?> cls = null;
        try {
            cls = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Class.forName("android.view.View") : Class.forName("android.view.VivoBaseView");
        } catch (ClassNotFoundException ignored) {
        }
        if (cls != null) {
            found = true;
        } else {
            found = false;
        }
        NIGHT_MODE_SUPPORTED = found;
        if (found) {
            try {
                method = cls.getMethod("setNightMode", Integer.TYPE);
            } catch (NoSuchMethodException ignored) {
                method = null;
            }
        } else {
            method = null;
        }
        setNightModeMethod = method;
    }

    public static void applyNightMode(ImageView imageView) {
        if (imageView != null && NIGHT_MODE_SUPPORTED) {
            Method method = setNightModeMethod;
            if (method != null) {
                try {
                    // The reflective call passes 0 as the int argument, and any failure is logged
                    // rather than thrown to the caller.
                    method.invoke(imageView, 0);
                } catch (Exception exception) {
                    VLog.e(CipherLog.tag, "NightModeUtils", exception);
                }
            }
        }
    }
}
