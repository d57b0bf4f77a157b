package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.common.animation.HoldingLayout;

/**
 * The holding layout that VToolBarMergeOSTitleLayout builds in code; it runs onFinishInflate itself.
 */
public class VHoldingLayout extends HoldingLayout {
    public VHoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
