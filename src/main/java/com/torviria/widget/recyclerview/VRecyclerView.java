/*
 * RecyclerView that keeps a running total of how far its content has scrolled and uses it to
 * scroll back to the padded origin. onScrolled adds each delta to scrollOffsetX and scrollOffsetY,
 * which recenterScroll reads; smoothScrollToStart instead animates to adapter position 0 with a
 * SnapSmoothScroller. A GridDelegate built in the constructor receives configuration changes. Each
 * translation setter passes an axis code 1, 2 or 3 to notifyScrollListeners.
 */
package com.torviria.widget.recyclerview;

import responsive.GridDelegate;

import scroll.snap.SnapSmoothScroller;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.vivo.lorlefen.R;

import java.util.HashSet;

public class VRecyclerView extends RecyclerView {

    /**
     * Raw set that notifyScrollListeners walks for the axis codes 1 to 3.
     */
    public final HashSet scrollListeners = new HashSet();

    /**
     * Sum of horizontal scroll deltas in pixels, snapped to 0 when it is within ±1.
     */
    public int scrollOffsetX;

    public int scrollOffsetY;

    public final boolean translationXEnabled = true;
    public final boolean translationYEnabled = true;
    public final boolean translationZEnabled = true;
    /**
     * Shared by recenterScroll and smoothScrollToStart.
     */
    public final PathInterpolator scrollInterpolator = new PathInterpolator(0.2f, 0.9f, 0.1f, 1.0f);

    public final GridDelegate styleDelegate;

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.6");
        VGlobalThemeUtils.isApplyGlobalTheme(context);
        // The delegate receives this view, the attributes and the GridLayout style as its default.
        styleDelegate = new GridDelegate(this, context, attrs, R.style.GridLayout);
    }

    public final void notifyScrollListeners(int i) {
        // 1, 2 and 3 are the codes sent by setTranslationX, setTranslationY and setTranslationZ;
        // any other value does nothing.
        if (i == 1 || i == 2 || i == 3) {
            HashSet hashSet = scrollListeners;
            if (hashSet != null && !hashSet.isEmpty()) {
                for (Object obj : scrollListeners) {
                    // No entry can be dispatched to: non-null entries fail the cast, null entries throw.
                    if (obj != null) {
                        throw new ClassCastException();
                    }
                    if (i == 1) {
                        throw new NullPointerException();
                    }
                    if (i == 2) {
                        throw new NullPointerException();
                    }
                    if (i == 3) {
                        throw new NullPointerException();
                    }
                }
            }
        }
    }

    public final void recenterScroll() {
        // Only the vertical sum decides. With paddingTop 0 and scrollOffsetY 0 nothing moves, even
        // when scrollOffsetX is not 0.
        if (getPaddingTop() + scrollOffsetY != 0) {

            int paddingStart = getPaddingStart() + scrollOffsetX;

            int paddingTop = getPaddingTop() + scrollOffsetY;

            // Scrolls by the negated sums over 1000 ms. With paddingStart 0, scrollOffsetX 0,
            // paddingTop 0 and scrollOffsetY 300, this calls smoothScrollBy(0, -300).
            smoothScrollBy(-paddingStart, -paddingTop, scrollInterpolator, 1000);
        }
    }

    public final void smoothScrollToStart() {

        SnapSmoothScroller linearSmoothScroller = new SnapSmoothScroller(getContext());
        linearSmoothScroller.interpolator = scrollInterpolator;
        // Reverse layout is read from a LinearLayoutManager (including subclasses) or a
        // StaggeredGridLayoutManager; any other manager counts as not reversed.
        linearSmoothScroller.reversed = getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) getLayoutManager()).getReverseLayout()
                : getLayoutManager() instanceof StaggeredGridLayoutManager && ((StaggeredGridLayoutManager) getLayoutManager()).getReverseLayout();

        linearSmoothScroller.setTargetPosition(0);
        // A layout manager must already be set.
        getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded after the base class has handled the configuration, so the grid state sees the
        // new configuration.
        styleDelegate.gridState.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onScrolled(int x, int y) {
        super.onScrolled(x, y);
        scrollOffsetX += x;
        scrollOffsetY += y;
        // Snapping ±1 to 0: a scroll of +5 then -4 leaves 1, which becomes 0, so recenterScroll
        // treats the list as back at its origin.
        if (scrollOffsetX >= -1 && scrollOffsetX <= 1) {
            scrollOffsetX = 0;
        }

        if (scrollOffsetY >= -1 && scrollOffsetY <= 1) {
            scrollOffsetY = 0;
        }
    }

    @Override
    public final void setTranslationX(float f) {
        if (translationXEnabled) {
            super.setTranslationX(f);
        }

        // Listeners are notified whether or not the translation was applied.
        notifyScrollListeners(1);
    }

    @Override
    public final void setTranslationY(float f) {
        if (translationYEnabled) {
            super.setTranslationY(f);
        }

        notifyScrollListeners(2);
    }

    @Override
    public final void setTranslationZ(float f) {
        if (translationZEnabled) {
            super.setTranslationZ(f);
        }

        notifyScrollListeners(3);
    }

}
