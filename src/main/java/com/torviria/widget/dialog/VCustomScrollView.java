/*
 * A ScrollView that clips its drawing to a rectangle with separate top and bottom corner radii
 * and, after each layout, tells scrollableListener when the content changes between fitting and
 * overflowing. The public wrappers expose ScrollView's protected compute* range, extent and offset
 * values to code outside the view hierarchy.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.dialog.DialogHolder;
import app.dialog.VisibilityListener;

/**
 * A dialog scroll area: it clips its top and bottom corners to the given radii and tells
 * scrollableListener whenever it starts or stops being scrollable.
 */
public class VCustomScrollView extends ScrollView {
    public VisibilityListener scrollableListener;
    /** The scroll bar slot, unset while no fast scroller is attached. */
    public DialogHolder scrollBarHolder;
    public int topRadius;
    public int bottomRadius;
    /**
     * Last state reported; it starts false, so the first call fires only once the content
     * overflows.
     */
    public boolean scrollable;
    private final Path clipPath = new Path();

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int top, int bottom) {
        this.topRadius = top;
        this.bottomRadius = bottom;
        invalidate();
    }

    /**
     * The height the content needs.
     */
    public int getScrollRange() {
        // Same value as verticalScrollRange.
        return computeVerticalScrollRange();
    }

    public int horizontalScrollExtent() {
        return computeHorizontalScrollExtent();
    }

    public int horizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int horizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int verticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int verticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int verticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both directions are checked, so a view scrolled to its end still counts as scrollable.
        boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
        if (canScroll != this.scrollable) {
            this.scrollable = canScroll;
            if (this.scrollableListener != null) {
                this.scrollableListener.onVisibilityChanged(canScroll);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With both radii at 0, drawing skips the path and the save and restore.
        if (this.topRadius == 0 && this.bottomRadius == 0) {
            super.draw(canvas);
            return;
        }
        float t = this.topRadius;
        float b = this.bottomRadius;
        this.clipPath.reset();
        // The canvas here is already offset by the scroll, so starting the rectangle at getScrollY
        // keeps the clip on the visible area. The first four radii are the top-left and top-right
        // corners, and the last four are the bottom-right and bottom-left corners.
        this.clipPath.addRoundRect(new RectF(0, getScrollY(), getWidth(), getScrollY() + getHeight()),
                new float[]{t, t, t, t, b, b, b, b}, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
        // Restoring to the saved count keeps the clip from reaching later drawing on this canvas.
        canvas.restoreToCount(save);
    }
}
