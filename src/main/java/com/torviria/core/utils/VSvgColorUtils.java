/*
 * Loads vectors under a style by wrapping the context in a ContextThemeWrapper, then recolors them
 * through private VectorDrawable members reached by reflection. Static fills look up each name
 * with getTargetByName and call setFillColor on it, descending through a group's children.
 * Animated drawables are opened through their internal state, either to recolor the inner vector
 * or to retarget the fillColor animators found by target name. A reflective step that fails gives
 * null, and the drawable passed in is returned as it is at that point.
 */
package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Vector drawables of the check box and radio button, loaded with a style's theme, and recolored
 * by the names of their paths and groups. VectorDrawable keeps those names behind hidden members,
 * reached by reflection; where that fails the drawable keeps its colors.
 */
public class VSvgColorUtils {
    private static final String TAG = "VSvgColorUtils";

    public static VectorDrawable getVectorDrawableByStyle(Context context, int styleRes, int drawableRes) {
        // The wrapper applies styleRes over the context's theme, so theme attributes in the
        // drawable resolve to the style's values; a drawable of another type gives null.
        Drawable drawable = VResUtils.getDrawable(new ContextThemeWrapper(context, styleRes), drawableRes);
        return drawable instanceof VectorDrawable ? (VectorDrawable) drawable : null;
    }

    public static AnimatedVectorDrawable getAnimVectorDrawableByStyle(Context context, int styleRes, int drawableRes) {
        Drawable drawable = VResUtils.getDrawable(new ContextThemeWrapper(context, styleRes), drawableRes);
        return drawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) drawable : null;
    }

    /** A copy that doesn't share state with the drawable, at the alpha given (0-255). */
    public static Drawable copyDrawableAndSetAlpha(Drawable drawable, int alpha) {
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        // newDrawable alone would still share constant state; mutate gives the copy its own, so
        // its alpha leaves the source and other drawables from the same resource untouched.
        Drawable copy = drawable.getConstantState().newDrawable().mutate();
        copy.setAlpha(alpha);
        return copy;
    }

    /** Fills each named path, or every path of a named group, with its color. */
    public static Drawable getVectorDrawableAfterFillColor(Drawable vector, Map<String, Integer> colors) {
        if (vector instanceof VectorDrawable && colors != null) {
            for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                // A name the vector doesn't have, or a missing hidden method, gives null, which
                // fill ignores.
                Object target = VReflectionUtils.invokeMethod(vector, "getTargetByName",
                        new Class[]{String.class}, new Object[]{entry.getKey()});
                fill(target, entry.getValue());
            }
            // A single invalidate after all fills, so the drawable redraws once with every new
            // color.
            vector.invalidateSelf();
        }
        return vector;
    }

    private static void fill(Object target, int color) {
        if (target == null) {
            return;
        }
        // A path is filled directly; a target without setFillColor, such as a group, falls through
        // to its children.
        if (VReflectionUtils.getDeclaredMethod(target, "setFillColor", new Class[]{int.class}) != null) {
            VReflectionUtils.invokeMethod(target, "setFillColor", new Class[]{int.class}, new Object[]{color});
            return;
        }
        // The recursion reaches nested groups at any depth; a child with neither setFillColor nor
        // children is skipped.
        Object children = field(target, "mChildren");
        if (children instanceof List) {
            for (Object child : (List<?>) children) {
                fill(child, color);
            }
        }
    }

    private static Object field(Object target, String name) {
        // The field may be declared on a superclass, so the class chain is walked; null when no
        // class declares it or it can't be read.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (Throwable ignored) {
                // try the superclass
            }
        }
        return null;
    }

    /** Fills the named paths of the animated drawable's vector with their colors. */
    public static Drawable getAnimVectorDrawableAfterFillColorByPathName(Drawable animVector, Map<String, Integer> colors) {
        if (animVector instanceof AnimatedVectorDrawable) {
            // The inner vector is held only in private state, so it is reached through two field
            // reads; a miss is logged and the drawable keeps its colors.
            Object state = field(animVector, "mAnimatedVectorState");
            Object vector = state == null ? null : field(state, "mVectorDrawable");
            if (vector instanceof Drawable) {
                getVectorDrawableAfterFillColor((Drawable) vector, colors);
            } else {
                VLogUtils.d(TAG, "no vector in " + VStringUtils.getObjectSimpleName(animVector));
            }
        }
        return animVector;
    }

    /**
     * Makes the fill color animations of each named target run from the pair's first color to its
     * second.
     */
    public static Drawable getAnimVectorDrawableAfterFillColorByTargetName(Drawable animVector,
            Map<String, Pair<Integer, Integer>> colors) {
        if (animVector instanceof AnimatedVectorDrawable && colors != null) {
            Object state = field(animVector, "mAnimatedVectorState");
            // Together these map each animator to the name of the target it drives; targets not in
            // the color map keep their animations.
            Object animators = state == null ? null : field(state, "mAnimators");
            Object names = state == null ? null : field(state, "mTargetNameMap");
            if (animators instanceof List && names instanceof Map) {
                for (Object animator : (List<?>) animators) {
                    // The animator gives its target name, and the name gives its from and to
                    // colors.
                    Pair<Integer, Integer> pair = colors.get(((Map<?, ?>) names).get(animator));
                    if (pair != null && animator instanceof Animator) {
                        setFillColors((Animator) animator, pair.first, pair.second);
                    }
                }
            }
        }
        return animVector;
    }

    /**
     * Only fillColor animators get new values, and other properties keep theirs; the ArgbEvaluator
     * is set so the int colors blend per channel instead of as plain integers.
     */
    private static void setFillColors(Animator animator, int from, int to) {
        if (animator instanceof AnimatorSet) {
            // Sets are walked recursively so fillColor animators nested at any depth are reached.
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                setFillColors(child, from, to);
            }
        } else if (animator instanceof ObjectAnimator
                && "fillColor".equals(((ObjectAnimator) animator).getPropertyName())) {
            ((ObjectAnimator) animator).setIntValues(from, to);
            ((ObjectAnimator) animator).setEvaluator(new ArgbEvaluator());
        }
    }
}
