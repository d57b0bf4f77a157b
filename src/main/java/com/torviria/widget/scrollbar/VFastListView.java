/*
 * ListView that records its vertical scroll range after every layout and exposes the protected
 * compute scroll metrics through public final getters. verticalScrollRange is written in onLayout
 * and read by clampedVerticalScrollRange, so the clamped value depends on a layout having run. The
 * other overrides call through to ListView.
 */
package com.torviria.widget.scrollbar;

import android.content.res.Configuration;
import android.widget.ListView;

/**
 * 在布局时记录垂直滚动范围的ListView
 */
public class VFastListView extends ListView  {
    /**
     * Range measured at the last onLayout; 0 until the first layout, so before then the clamped
     * getter returns 0 for any non-negative extent.
     */
    public int verticalScrollRange = 0;


    /**
     * 获取水平滚动范围
     * 
     * @return int
     */
    public final int horizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    // 如果上一次滚动范围比当前显示的范围小，还用原来的吧；
    public final int clampedVerticalScrollRange() {
        // Example: stored range 800 with extent 1000 returns 800 without recomputing; stored 1500
        // with extent 1000 falls through to a fresh computeVerticalScrollRange().
        if (this.verticalScrollRange <= verticalScrollExtent()) {
            return this.verticalScrollRange;
        }
        return computeVerticalScrollRange();
    }

    /**
     * 获取水平滚动偏移量
     * @return int
     */
    public final int horizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    /**
     * 获取垂直滚动偏移量
     * @return int
     */
    public final int verticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    /**
     * 获取水平滚动列表范围
     * @return int
     */
    public final int horizontalScrollExtent() {
        return computeHorizontalScrollExtent();
    }

    /**
     * 获取垂直滚动列表范围
     * @return int
     */
    public final int verticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public final void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        getScrollY();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Read after super so the range reflects the children this layout pass has just
        // positioned.
        this.verticalScrollRange = computeVerticalScrollRange();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    protected VFastListView() {
        super(null);
    }

}
