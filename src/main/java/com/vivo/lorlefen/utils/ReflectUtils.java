/*
 * Reflection wrappers that log failures under logTag and return null instead of throwing checked
 * reflection exceptions.
 */
package com.vivo.lorlefen.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// 反射助手类
public abstract class ReflectUtils {
    public static final String logTag = ReflectUtils.class.getSimpleName() + " ";

    /**
     * Returns null when the class is missing, so callers must check the result before use.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            CipherLog.error(logTag, className + "is not found!");
            return null;
        }
    }



    /**
     * Makes the method accessible before invoking it. Null is returned both on failure and when
     * the method itself returns null or is void, so callers cannot tell these cases apart.
     */
    public static Object invokeMethod(Object caller, Method method, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(caller, args);
        } catch (IllegalAccessException e) {
            CipherLog.error(logTag, e.toString());
        } catch (IllegalArgumentException e) {
            CipherLog.error(logTag, e.toString());
        } catch (InvocationTargetException e) {
            CipherLog.error(logTag, e.toString());
        }
        return null;
    }
}
