package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dialog's list. It keeps its inflated top and bottom padding, which the dialog drops next
 * to a title or a button panel.
 */
public class RecycleListView extends ListView {
    public final int topPadding;
    public final int bottomPadding;

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.topPadding = getPaddingTop();
        this.bottomPadding = getPaddingBottom();
    }
}
