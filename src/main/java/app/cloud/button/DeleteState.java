/*
 * Animator listener that leaves the Lottie drawable held by an AccessibilityDelegate on its final
 * frame once the animation finishes or is cancelled.
 */
package app.cloud.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieDrawable;

public final class DeleteState extends AnimatorListenerAdapter {
    public final AccessibilityDelegate delegate;

    public DeleteState(AccessibilityDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Cancel and end both set progress 1.0, so an interrupted animation looks the same as a
     * completed one. A target that is not a LottieDrawable throws ClassCastException here.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        ((LottieDrawable) (Drawable) delegate.target).setProgress(1.0f);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        ((LottieDrawable) (Drawable) delegate.target).setProgress(1.0f);
    }
}
