/*
 * Builds a TextView that reads one resource id from ButtonAttrIds.singleAttrIds and then calls
 * VNightModeUtils.setNightMode(this, 0); configuration changes only pass through to TextView.
 */
package com.torviria.widget.blank;

import app.cloud.button.ButtonAttrIds;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VNightModeUtils;

public class VBlankTextView extends TextView {

    public VBlankTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        int currentNightMode = context.getResources().getConfiguration().uiMode;
        TypedArray a = context.obtainStyledAttributes(attrs, ButtonAttrIds.singleAttrIds);
        int textSizeResId = a.getResourceId(0, 0);
        // The TypedArray is recycled right after index 0 is read, and nothing reads from it later.
        a.recycle();
        VNightModeUtils.setNightMode(this, 0);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
