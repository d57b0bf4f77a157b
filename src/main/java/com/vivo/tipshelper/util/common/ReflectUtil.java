package com.vivo.tipshelper.util.common;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * Reads system properties and calls the ROM's night-mode methods, which apps reach only by
 * reflection. Every failure gives the default or does nothing.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static String getSystemProperties(String key) {
        return getSystemProperties(key, "");
    }

    public static String getSystemProperties(String key, String def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static int getSystemProperties(String key, int def) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    /** mode is a WebSettings force-dark value: 0 off, 2 on. */
    public static void setWebViewDarkMode(WebSettings settings, int mode) {
        if (settings != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setForceDark(mode);
        }
    }

    public static void setViewNightMode(View view, int mode) {
        try {
            Method setNightMode = View.class.getMethod("setNightMode", int.class);
            setNightMode.invoke(view, mode);
        } catch (Exception ignored) {
            // not a ROM with night-mode views
        }
    }
}
