// Stand-in for the device ROM's com.vivo.common.animation.HoldingLayout: a vertical layout whose children are named by class in its header map, with touch interception that can be switched off.
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class HoldingLayout extends LinearLayout {
    private final HashMap<String, View> headerSubViews = new HashMap<>();
    private boolean interceptEnabled = true;

    public HoldingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerSubViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            headerSubViews.put(child.getClass().getSimpleName(), child);
        }
    }

    public HashMap<String, View> getHeaderSubViews() {
        return headerSubViews;
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptEnabled && super.onInterceptTouchEvent(event);
    }
}
