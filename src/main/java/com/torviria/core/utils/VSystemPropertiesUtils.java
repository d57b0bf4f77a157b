package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * Reads the device's system properties through android.os.SystemProperties, which apps reach only
 * by reflection. Any failure gives the default.
 */
public class VSystemPropertiesUtils {
    private static Method sGetMethod;

    public static String get(String key, String def) {
        try {
            if (sGetMethod == null) {
                sGetMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            String value = (String) sGetMethod.invoke(null, key, def);
            return value != null ? value : def;
        } catch (Throwable e) {
            return def;
        }
    }
}
