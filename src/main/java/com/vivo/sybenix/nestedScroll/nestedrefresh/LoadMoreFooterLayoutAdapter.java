/*
 * A frame layout that implements LoadMoreFooter and ScrollableContent, so the refresh layout can
 * use it as its footer child.
 */
package com.vivo.sybenix.nestedScroll.nestedrefresh;

import android.content.Context;
import android.widget.FrameLayout;

import refresh.LoadMoreFooter;
import refresh.ScrollableContent;

public class LoadMoreFooterLayoutAdapter extends FrameLayout implements LoadMoreFooter, ScrollableContent {
    protected LoadMoreFooterLayoutAdapter(Context context) {
        super(context);
    }
}
