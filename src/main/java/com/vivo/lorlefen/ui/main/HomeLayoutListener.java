/*
 * Handles global-layout callbacks for the home screen, with kind picking the job. Kind 0 stays
 * registered and tracks the first list item's height in firstItemY, refreshing collapseThreshold
 * when that height changes. Kind 1 sizes and hides the top search layout, and any other kind
 * stores the thumb-based margin and refreshes adapter padding. Kinds other than 0 unregister
 * themselves after their first run.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VStatusBarUtils;
import com.vivo.lorlefen.utils.CommonUtil;

import vivo.util.VLog;

public final class HomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final HomeActivity activity;

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                HomeActivity activity = this.activity;
                View firstItem = activity.layoutManager.findViewByPosition(0);
                if (firstItem != null) {
                    float measuredHeight = activity.firstItemY;
                    // -1 means not yet measured, so the first height is stored without touching
                    // the threshold.
                    if (measuredHeight == -1.0F) {
                        activity.firstItemY = firstItem.getHeight();
                    } else if (measuredHeight != firstItem.getHeight()) {
                        activity.firstItemY = firstItem.getHeight();
                        // The threshold is rebuilt only once it exists; while it is -1,
                        // HeaderScrollRunnable kind 0 computes it.
                        if (activity.collapseThreshold != -1.0F) {
                            activity.collapseThreshold = activity.toolbar.getHeight() + activity.firstItemY - activity.scrollOffset;
                            HomeActivity.updateThumbTranslation(activity);
                        }
                    }
                    VLog.i("HomeActivity", "header view  onGlobalLayout mHeaderHeight = " + activity.firstItemY);
                }
            }
            return;
            case 1: {
                HomeActivity activity = this.activity;
                activity.topSearchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int measuredHeight = activity.topSearchView.getMeasuredHeight();
                int statusBarHeight = VStatusBarUtils.getStatusBarHeight(activity.topSearchView.getContext());
                // A 56 px search view plus a 24 px status bar gives a layout 80 px tall placed at
                // y -80, fully above the top edge.
                measuredHeight += statusBarHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.topSearchLayout.getLayoutParams();
                layoutParams.height = measuredHeight;
                activity.topSearchLayout.setLayoutParams(layoutParams);
                activity.topSearchLayout.setY(-measuredHeight);

                return;
            }
            default: {
                HomeActivity activity = this.activity;
                // The margin is the thumb's width plus 2 dp of spacing.
                activity.verticalMargin = activity.toastThumb.getWidth() + CommonUtil.dpToPx(activity.activity, 2.0F);
                activity.toastThumb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                activity.refreshAdapterPadding();
            }
            return;
        }
    }

    public HomeLayoutListener(HomeActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }
}
