/*
 * ScrollView that turns off the platform vertical scrollbar and reports scrolling to an optional
 * FastScroller instead. verticalScrollRange is captured on every layout and, while scrolled to the
 * top, refreshed through clampedVerticalScrollRange; onScrollChanged compares that stored value
 * with the clamped one to choose between a scroll offset and simply showing the bar. fastScroller
 * is assigned from outside and may stay null, in which case scroll, layout and detach handling
 * skip it. On detach the scroller's pending hide task and its drawables' callbacks are released.
 */
package com.torviria.widget.scrollbar;

import fastscroll.FastScroller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 关闭系统滚动条、把滚动状态交给FastScroller绘制的ScrollView
 */

public class VFastScrollView extends ScrollView {
    public int verticalScrollRange = 0;
    /**
     * Assigned by the owner after construction; every use in this class checks it for null first.
     */
    public FastScroller fastScroller = null;

    public VFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // Platform vertical bar switched off; scroll position is reported to fastScroller instead.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    public final int horizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public final int clampedVerticalScrollRange() {
        // Example: stored 600 with extent 800 returns 600; stored 1200 with extent 800 returns a
        // freshly computed range.
        if (this.verticalScrollRange <= verticalScrollExtent()) {
            return this.verticalScrollRange;
        }
        return computeVerticalScrollRange();
    }

    public final int horizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public final int verticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public final int horizontalScrollExtent() {
        return computeHorizontalScrollExtent();
    }

    public final int verticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        if (this.fastScroller != null) {
            // Negative scrollY is passed as a positive amount, e.g. scrollY -40 gives
            // onFastScroll(40).
            if (getScrollY() < 0) {
                this.fastScroller.onFastScroll(-getScrollY());
            } else {
                // The clamped value exceeds the stored one only when the stored range is above the
                // extent and a fresh computation is larger; e.g. stored 1200, extent 800, fresh
                // 1500 sends 1200 - 1500 = -300. Otherwise the bar is just shown.
                if (clampedVerticalScrollRange() > this.verticalScrollRange) {
                    this.fastScroller.onFastScroll(this.verticalScrollRange - clampedVerticalScrollRange());
                } else {
                    this.fastScroller.showScrollbar();
                }
            }
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();

        // At scroll position 0 the stored range goes through the clamp, so it changes only when it
        // exceeds the extent.
        if (getScrollY() == 0) {
            this.verticalScrollRange = clampedVerticalScrollRange();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Range stored after super lays out the children, then the bar is shown for the new
        // layout.
        this.verticalScrollRange = computeVerticalScrollRange();
        if (this.fastScroller != null) {
            this.fastScroller.showScrollbar();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 解除滚动条持有的回调与Drawable，避免泄漏
        FastScroller scroller = this.fastScroller;
        if (scroller != null) {
            View view = scroller.mScrollView;
            if (view != null) {
                view.removeCallbacks(scroller.mHideTask);
            }
            // Each drawable's callback is cleared and the scroller's field nulled, so a later
            // detach skips it.
            Drawable thumb = scroller.mThumbDrawable;
            if (thumb != null) {
                thumb.setCallback(null);
                scroller.mThumbDrawable = null;
            }
            Drawable track = scroller.mDragThumbDrawable;
            if (track != null) {
                track.setCallback(null);
                scroller.mDragThumbDrawable = null;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // IllegalArgumentException from ScrollView touch handling is swallowed and the event
        // reported as consumed; onTouchEvent below does the same.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
