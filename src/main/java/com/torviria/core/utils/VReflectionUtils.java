package com.torviria.core.utils;

import android.graphics.Canvas;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Calls to methods that only the device ROM has (View.setNightMode, Canvas.setNightMode, the
 * material and hover methods...). Where a method is missing the call does nothing and gives null.
 */
public class VReflectionUtils {
    private static final String TAG = "VReflectionUtils";

    /** The method on the class or a superclass, public or not, or null. */
    public static Method getDeclaredMethodByClass(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                // try the superclass
            }
        }
        return null;
    }

    public static Method getDeclaredMethod(Object target, String name, Class<?>[] parameterTypes) {
        return target == null ? null : getDeclaredMethodByClass(target.getClass(), name, parameterTypes);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        Method method = getDeclaredMethod(target, name, parameterTypes);
        if (method == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "invokeMethod: no " + name + " on " + VStringUtils.getObjectSimpleName(target));
            }
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (Throwable e) {
            VLogUtils.e(TAG, "invokeMethod " + name + " error: " + e);
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "newInstance " + className + " error: " + e);
            return null;
        }
    }

    /** Sets the ROM's night-mode handling of a view (0 keeps the view's own colors). */
    public static void setNightMode(Object view, int mode) {
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static boolean isOverSeas() {
        return "yes".equals(VSystemPropertiesUtils.get("ro.vivo.product.overseas", "no"));
    }
}
