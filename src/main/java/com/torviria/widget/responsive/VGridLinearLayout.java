/*
 * LinearLayout that owns a GridDelegate built from its own context and attributes, and forwards
 * each configuration change to that delegate's grid state after LinearLayout has handled it.
 */
package com.torviria.widget.responsive;

import responsive.GridDelegate;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * VGridLinearLayout
 * 将配置变化交给网格代理处理的LinearLayout
 */
public class VGridLinearLayout extends LinearLayout{
    public final GridDelegate gridHelper;

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // Created after super so the delegate gets an initialised view; it receives the same zero
        // default style that super was given.
        this.gridHelper = new GridDelegate(this, context, attrs, 0);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.gridHelper.gridState.onConfigurationChanged(newConfig);
    }
}
