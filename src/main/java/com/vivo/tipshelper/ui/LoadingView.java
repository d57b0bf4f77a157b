/*
 * Loading layout that moves its progress bar down by the height of the system status bar once its
 * children are inflated, so the bar starts below the status bar area.
 */
package com.vivo.tipshelper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.lorlefen.R;

public class LoadingView extends RelativeLayout {
    public VProgressBar progressBar;

    public LoadingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        TextView textView = (TextView) findViewById(R.id.load_text);
        this.progressBar = (VProgressBar) findViewById(R.id.progress);
        // Stays 0 when the context is null or the platform dimen is not found, which leaves the
        // bar at the top edge.
        int i = 0;
        // The layout must contain a progress view whose parent is this RelativeLayout, or the
        // lookup or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.progressBar.getLayoutParams();
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                i = resources.getDimensionPixelSize(identifier);
            }
        }
        layoutParams.topMargin = i;
        this.progressBar.setLayoutParams(layoutParams);
    }
}
