/*
 * Drives a view's bottom padding from a ValueAnimator. Each frame rounds the animated Float to
 * whole pixels and keeps start, top and end padding unchanged. The animator must produce Float
 * values or the cast fails.
 */
package com.vivo.lorlefen.ui.main;

import android.animation.ValueAnimator;
import android.view.View;

public final class PaddingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public PaddingAnimatorListener(View view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Math.round on a float, so 12.5 becomes 13.
        int round = Math.round(((Float) valueAnimator.getAnimatedValue()).floatValue());
        View view = this.view;
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), round);
    }
}
