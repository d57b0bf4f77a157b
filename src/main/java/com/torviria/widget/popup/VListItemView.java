/*
 * List row that keeps the list selector off its divider and collapses configuration changes into
 * one delayed message. After inflation it finds the divider child, which
 * adjustListItemSelectionBounds uses when the list asks for the selection bounds.
 */
package com.torviria.widget.popup;

import app.widget.events.WidgetMessageHandler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.vivo.lorlefen.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VListItemView extends RelativeLayout implements AbsListView.SelectionBoundsAdjuster {
    public VListItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0,0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.2");
    }
    /**
     * Set in onFinishInflate. It is null when the layout has no child with that id, and then the
     * bounds stay unchanged.
     */
    public View dividerView;
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        dividerView = findViewById(R.id.item_divider);
    }
    @Override
    public final void adjustListItemSelectionBounds(Rect bounds) {
        if (dividerView != null&& dividerView.getVisibility() == View.VISIBLE) {
            LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
            int top = bounds.top;
            int dividerHeightWithMargin = dividerView.getHeight()+params.topMargin+params.bottomMargin;
            // Example: a 2px divider with 4px top and bottom margins moves bounds.top down by 10.
            bounds.top = top + dividerHeightWithMargin;
        }
    }

    public WidgetMessageHandler updateHandler;
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (updateHandler != null) {
            Message message = updateHandler.obtainMessage(100);
            // A pending message 100 is removed before a new one is posted, so several changes
            // within 100 ms yield one message.
            updateHandler.removeMessages(message.what);
            updateHandler.sendMessageDelayed(message, 100L);
        }
    }
}
