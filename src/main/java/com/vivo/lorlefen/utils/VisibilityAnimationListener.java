/*
 * Animation listener that keeps a view shown while it animates, then applies the requested final
 * visibility and runs a follow-up action.
 */
package com.vivo.lorlefen.utils;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final View targetView;
    public final int endVisibility;
    public final Runnable endAction;

    public VisibilityAnimationListener(View view, int visibility, Runnable runnable) {
        this.targetView = view;
        this.endVisibility = visibility;
        this.endAction = runnable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // VISIBLE, whatever the end visibility will be.
        this.targetView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.targetView.setVisibility(this.endVisibility);
        // This runs after the visibility change. endAction must be non-null, since it is called
        // without a check.
        this.endAction.run();
    }
}
