/*
 * Fades the toolbar's edit layout in while an animator runs. At the start the layout is made
 * visible at zero alpha, each frame copies the animator's "alpha" value onto every VEditLayout
 * child of the toolbar, and at the end the layout is set fully opaque.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * 编辑态切换动画，编辑布局的动画。
 *
 * @hide
 */
public final class EditLayoutAnimatorListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
    public final VToolbar toolbar;

    public EditLayoutAnimatorListener(VToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The layout turns visible only after its alpha is zeroed, so it does not flash at full
        // opacity before the first frame.
        toolbar.mVEditLayout.setAlpha(0f);
        toolbar.mVEditLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        toolbar.mVEditLayout.setAlpha(1f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must carry a value named "alpha", as the switch manager's animators do;
        // without one getAnimatedValue returns null and unboxing it to float throws.
        float alpha = (float) animation.getAnimatedValue("alpha");
        VToolbar toolbar = this.toolbar;
        for (int i = 0, count = toolbar.getChildCount(); i < count; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof VEditLayout) {
                child.setAlpha(alpha);
            }
        }
    }
}
