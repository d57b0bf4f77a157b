/*
 * Runs PickAppActivity layout work after a global layout pass, with the work chosen by type. Type
 * 0 shows the index when the app list can scroll up or down and hides it otherwise, then
 * unregisters itself. Any other type sets the index container's top padding to the height of the
 * view at adapter position 0. It moves the thumb only when that height changed, and it stays
 * registered.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;
import android.view.ViewTreeObserver;

import vivo.util.VLog;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final PickAppActivity activity;

    public LayoutListener(PickAppActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                if (!this.activity.appRecyclerView.canScrollVertically(1) && !this.activity.appRecyclerView.canScrollVertically(-1)) {
                    this.activity.setIndexVisible(false);
                } else {
                    this.activity.setIndexVisible(true);
                }
                // ListObserver adds a new type-0 instance on each list update, so removing it here
                // makes each one run once.
                this.activity.appRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            default:
                PickAppActivity pickAppActivity = this.activity;
                View findViewByPosition = pickAppActivity.appLayoutManager.findViewByPosition(0);
                // The view at position 0 may not be laid out yet, and in that case nothing
                // changes.
                if (findViewByPosition != null) {
                    int height = findViewByPosition.getHeight();
                    if (pickAppActivity.indexTopInset != height) {
                        pickAppActivity.indexTopInset = height;
                        pickAppActivity.indexContainer.setPadding(0, height, 0, 0);
                        PickAppActivity.updateThumbPosition(pickAppActivity);
                    }
                    VLog.i("PickAppActivity", "header view  onGlobalLayout mHeaderHeight = " + pickAppActivity.indexTopInset);
                }
                return;
        }
    }
}
