/*
 * Null-safe wrappers around View, TextView and ImageView calls, plus color, drawable and context
 * helpers; every method is static and no state is shared between calls. Each setter returns
 * without effect when its view is null. The size and margin setters change a field only when it
 * differs and then hand the params back through setLayoutParams, which is what makes the view lay
 * out again. The color helpers work on packed ARGB ints.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.LongPressListener;
import app.animation.TouchFeedbackListener;

/**
 * Null-safe view setters and small view, color and drawable helpers of the kit.
 */
public class VViewUtils {
    /**
     * setVisibility is called only on a real change, so setting the same value again does nothing.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setTransitionAlpha(View view, float alpha) {
        if (view != null) {
            view.setTransitionAlpha(alpha);
        }
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static void setHeight(View view, int height) {
        // A view with no layout params yet is skipped. The field is changed in place, and the
        // params are passed back so that a new layout is requested.
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams().height != height) {
            view.getLayoutParams().height = height;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    public static void setWidth(View view, int width) {
        if (view != null && view.getLayoutParams() != null && view.getLayoutParams().width != width) {
            view.getLayoutParams().width = width;
            view.setLayoutParams(view.getLayoutParams());
        }
    }

    /**
     * Width and height are checked separately, so each one that changed makes its own
     * setLayoutParams call.
     */
    public static void setWidthHeight(View view, int width, int height) {
        setWidth(view, width);
        setHeight(view, height);
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    /**
     * Gives null for a null view or for params without margins, so the margin setters then do
     * nothing.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        return view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.topMargin != margin) {
            lp.topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTopBottom(View view, int top, int bottom) {
        setMarginTop(view, top);
        setMarginBottom(view, bottom);
    }

    /**
     * Start and end margins are relative, so they resolve to left or right by the view's layout
     * direction.
     */
    public static void setMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginStart() != margin) {
            lp.setMarginStart(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginEnd(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginEnd() != margin) {
            lp.setMarginEnd(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        setMarginStart(view, start);
        setMarginEnd(view, end);
    }

    /**
     * Relative padding is read and written here, so start and end stay as they were in either
     * layout direction.
     */
    public static void setPaddingTop(View view, int padding) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), padding, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int padding) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), padding);
        }
    }

    /**
     * Top and bottom are kept; only start and end change.
     */
    public static void setPaddingRelativeStartEnd(View view, int start, int end) {
        if (view != null) {
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    /** Sets the text size from a dimension resource. */
    public static void setTextSize(TextView view, int dimenResId) {
        // The size read from the resource is passed as COMPLEX_UNIT_PX, so it is taken as pixels
        // and not scaled by density a second time.
        if (view != null && VResUtils.isAvailableResId(dimenResId)) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(view.getContext(), dimenResId));
        }
    }

    /**
     * The unit is any TypedValue COMPLEX_UNIT_* constant, for example COMPLEX_UNIT_SP with 14f.
     */
    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    /**
     * Presses the view down and back on touch (TouchFeedbackListener); a long-clickable view also
     * gets a long-press detector, after which the release doesn't click.
     */
    public static void setClickAnimByTouchListener(View view) {
        if (view == null) {
            return;
        }
        // A new listener is made on every call.
        TouchFeedbackListener listener = new TouchFeedbackListener();
        // Only a view that is long-clickable when this runs gets the detector; making it
        // long-clickable later adds none.
        if (view.isLongClickable()) {
            listener.gestureDetector = new GestureDetector(view.getContext(), new LongPressListener(listener, view));
        }
        // This replaces any touch listener the view had before.
        view.setOnTouchListener(listener);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setClipChildrenClipToPadding(ViewParent parent, boolean clip) {
        // A parent that isn't a ViewGroup, or a null one, is ignored.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(clip);
            ((ViewGroup) parent).setClipToPadding(clip);
        }
    }

    /** Clips the view to a rounded rect of the radius. */
    public static void setViewRadius(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The rect uses the view's size each time the outline is computed, so it follows
                // the view when it is resized.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // A radius of 0 or less turns clipping off, though the provider is still installed.
        view.setClipToOutline(radius > 0);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        // The cast to T is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    /** Inflates the ViewStub with the layout given and returns the inflated view, or null. */
    public static View inflateVS(View root, int viewStubId, int layoutResId) {
        View stub = root == null ? null : root.findViewById(viewStubId);
        // Gives null for a null root, an id not found, or a view that isn't a ViewStub. A stub
        // that was already inflated has left the tree, so a second call with the same id gives
        // null unless the inflated view took that id.
        if (!(stub instanceof ViewStub)) {
            return null;
        }
        ((ViewStub) stub).setLayoutResource(layoutResId);
        return ((ViewStub) stub).inflate();
    }

    public static Activity getActivityFromContext(Context context) {
        // Unwraps the base contexts until it finds an Activity. It stops at the first context that
        // isn't a ContextWrapper, so an application context gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether the touch lies within the view on screen. */
    public static boolean isTouchInTarget(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both sides use screen coordinates, the view's from getLocationOnScreen and the touch
        // from its raw x and y. Rect.contains leaves out the right and bottom edges.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    public static boolean isViewEnableClick(View view) {
        return view != null && view.isEnabled() && view.isClickable();
    }

    public static boolean isViewGroupContainedView(ViewGroup group, View view) {
        // The walk starts at the view's parent, so passing the group itself as the view gives
        // false. It ends at the top of the tree, where the parent is null.
        for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == group) {
                return true;
            }
        }
        return false;
    }

    /** What talkback reads for the view: its content description, else its text. */
    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return "";
        }
        // A description that is set but empty still wins over the text.
        if (view.getContentDescription() != null) {
            return view.getContentDescription();
        }
        // Views that are neither described nor TextViews give an empty string.
        return view instanceof TextView ? ((TextView) view).getText() : "";
    }

    /** The color with its alpha multiplied by the factor. */
    public static int colorPlusAlpha(int color, float alpha) {
        // The existing alpha is scaled, for example 0x80FF0000 (alpha 128) with 0.5: 128/255*0.5
        // is about 0.251, which rounds to 64 and gives 0x40FF0000.
        return colorReplaceAlpha(color, Color.alpha(color) / 255f * alpha);
    }

    /** The color with its alpha set to the factor (0-1). */
    public static int colorReplaceAlpha(int color, float alpha) {
        // The factor is clamped, so anything above 1 gives 255 and anything below 0 gives 0. The
        // RGB bits stay as they are.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255)));
        return (color & 0x00ffffff) | (a << 24);
    }

    /** Colors for the pressed, disabled, focused and selected states, and the normal one. */
    public static ColorStateList generateStateListColors(int pressed, int disabled, int focused, int selected, int normal) {
        // A ColorStateList uses the first entry that matches, so pressed beats disabled, disabled
        // beats focused, and so on. The empty set matches every state, so it must stay last.
        int[][] states = {
                {android.R.attr.state_pressed},
                {-android.R.attr.state_enabled},
                {android.R.attr.state_focused},
                {android.R.attr.state_selected},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, disabled, focused, selected, normal});
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // mutate() makes the drawable stop sharing its constant state, so this tint doesn't reach
        // other drawables loaded from the same resource. The drawable mutate() returns is the one
        // tinted and returned.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(tint);
        tinted.setTintMode(mode);
        return tinted;
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            // The same clamped rounding as colorReplaceAlpha: 0.5 gives 128, and 1.2 gives 255.
            drawable.setAlpha(Math.max(0, Math.min(255, Math.round(alpha * 255))));
        }
    }

    /** The rounded-corner drawable in a background (itself, a layer or a wrapped one), else the background. */
    public static Drawable getRoundDrawable(Drawable background) {
        // The search goes depth first, and in a LayerDrawable the lowest layer index that holds a
        // match wins.
        if (background instanceof VRoundedCornerDrawable) {
            return background;
        }
        if (background instanceof DrawableWrapper) {
            // A wrapper with no inner drawable passes null down, which gives null here and so no
            // match.
            Drawable inner = getRoundDrawable(((DrawableWrapper) background).getDrawable());
            if (inner instanceof VRoundedCornerDrawable) {
                return inner;
            }
        } else if (background instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) background;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                Drawable inner = getRoundDrawable(layers.getDrawable(i));
                if (inner instanceof VRoundedCornerDrawable) {
                    return inner;
                }
            }
        }
        // With no match the background itself comes back, so callers must check its type before
        // treating it as rounded.
        return background;
    }
}
