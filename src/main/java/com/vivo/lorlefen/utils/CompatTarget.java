/*
 * Wraps a single untyped target and uses it in several roles: reflective method calls on a Class,
 * a Gson ObjectConstructor over a no-argument Constructor, an overscroll ViewListener that updates
 * ElvaToActivity's toolbar, and start or stop of an AnimatedVectorDrawable. The static helpers
 * build a wrapper from a class name, hash a string with a fixed suffix, and build RemoteViews rows
 * for user names.
 */
package com.vivo.lorlefen.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.widget.RemoteViews;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.weak.ElvaToActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import listener.ViewListener;

import vivo.util.VLog;

/**
 * The type of target depends on the use. callMethod needs a Class, construct a Constructor, and
 * onProgress a ElvaToActivity; any other type throws ClassCastException. The animation methods
 * need an AnimatedVectorDrawable.
 */
public class CompatTarget implements com.google.gson.internal.ObjectConstructor, ViewListener {
    public Object target;

    public static volatile CompatTarget sInstance;
    public static ArrayList sCache;
    public static ArrayList sPending;

    public CompatTarget(Object target) {
        this.target = target;
    }

    public CompatTarget() { }

    /**
     * If the class is not found, the error is logged and the returned wrapper's target stays null.
     */
    public static CompatTarget forName(String canonicalName) {
        CompatTarget controller = new CompatTarget();
        try {
            controller.target = Class.forName(canonicalName);
        } catch (ClassNotFoundException e) {
            VLog.e("CompatTarget", "CompatTarget: ", e);
        }
        return controller;
    }

    public static String withSuffix(String origin) {
        // The fixed suffix is appended before hashing, so "abc" is hashed as "abc__VIVO__" and the
        // same input always gives the same hex string.
        return CommonUtil.sha256Hex(origin + "__VIVO__");
    }

    public static RemoteViews createUsernameView(Context parent, String item, int position) {
        RemoteViews row;
        // Position 0 uses its own first-item layout. Every later row shares the plain item layout.
        if (position == 0) {
            row = new RemoteViews(parent.getPackageName(), R.layout.autofill_list_username_first_item);
        } else {
            row = new RemoteViews(parent.getPackageName(), R.layout.autofill_list_username_item);
        }

        row.setTextViewText(R.id.tv_username, item);
        return row;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onLayout(View view, int leftWidth, int topHeight, int rightWidth, int bottomHeight) {

    }

    public Object callMethod(Object self, String name,
                                      Class[] parameterTypes, Object[] args) {
        Class clazz = (Class) target;
        Method method;
        try {
            // getMethod finds only public methods, including inherited ones.
            method = clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            CipherLog.error(ReflectUtils.logTag, e.toString());
            method = null;
        }
        if (method != null) {
            try {
                // self is the receiver, which is null for a static method. Invocation failures are
                // logged and return null, the same as a method that returns null.
                return method.invoke(self, args);
            } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {
                VLog.e("CompatTarget", "getObjFunc: ", e);
            }
        }
        return null;
    }

    @Override
    public void onReset() {}

    public void startAnimation() {
        // For any target that is not an AnimatedVectorDrawable, the call does nothing.
        if (target instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) target).start();
        }
    }

    @Override
    public Object construct() {
        Constructor<?> ctor = (Constructor<?>) target;
        try {
            // A null argument array counts as empty for a constructor without parameters.
            return ctor.newInstance((Object[]) null);
        } catch (InstantiationException e) {
            // An abstract class makes newInstance throw InstantiationException, which is wrapped
            // here.
            throw new RuntimeException("Failed to invoke " + ctor + " with no args", e);
        } catch (InvocationTargetException e) {
            // Unbox the actual thrown exception
            Throwable cause = e.getTargetException();
            throw new RuntimeException("Failed to invoke " + ctor + " with no args", cause);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onProgress(float progress) {
        ElvaToActivity activity = (ElvaToActivity) target;
        // A negative progress shows the divider and a positive one hides it. At exactly 0 the
        // divider appears only if the list is scrolled down, for example offset 12 shows it and
        // offset 0 hides it.
        if (progress != 0) {
            activity.toolbar.setTitleDividerVisibility(progress < 0);
        } else {
            activity.toolbar.setTitleDividerVisibility(activity.recyclerView.computeVerticalScrollOffset() > 0);
        }
    }

    public void stopAnimation() {
        if (target instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) target).stop();
        }
    }

}
