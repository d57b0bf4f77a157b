/*
 * A frame layout that implements RefreshHeader and ScrollableContent, so the refresh layout can
 * take it as its header child.
 */
package com.vivo.sybenix.nestedScroll.nestedrefresh;

import android.widget.FrameLayout;

import refresh.RefreshHeader;
import refresh.ScrollableContent;

public class RefreshHeaderLayoutAdapter extends FrameLayout implements RefreshHeader, ScrollableContent {
    protected RefreshHeaderLayoutAdapter() {
        super(null);
    }
}
