package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line over the top of the dialog's scroll area, shown while that area scrolls.
 */
public class VBoundsCoverView extends View {
    public VBoundsCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
