/*
 * Animates a hover target's view through four callbacks, and each one does nothing for a null
 * target. onHide grows the view from scale 1 to the target's scale coefficient, onProgress shifts
 * its translation as the pointer moves, and onClick shrinks it back, also restoring translation
 * unless animation is forbidden. When the target's down flag is set, onClick hands off to onShow,
 * which also restores alpha and clears that flag. Every animation plays its property animators
 * together for 217 ms on the shared curve, and translation starts from wherever the view currently
 * sits.
 */
package hover.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.base.TargetAnimationHandler;
import com.vivo.widget.hover.view.TargetView;
import hover.debug.HoverDebugLog;

/**
 * 悬停效果的动画实现类
 */
public final class TargetViewAnimator extends TargetAnimationHandler {
    /**
     * Cubic Bezier easing from (0,0) to (1,1). The first control point's slope of 0.45/0.25 = 1.8
     * makes motion start fast, and the second, at height 1, lets it settle gently into the end
     * value. Every animation here shares this one instance.
     */
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);

    // Returns the target to its original scale, translation and alpha after release.
    @Override
    public void onShow(TargetView targetView) {
        if (targetView == null) {
            return;
        }
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("actionUpWithExit target : " + targetView.getTargetView());
        }
        // Cleared before animating, so a later onClick takes its own scale-and-translation path
        // instead of routing back here.
        targetView.setDown(false);
        View view = targetView.getTargetView();
        AnimatorSet animatorset = new AnimatorSet();
        // Scale starts from the stored coefficient rather than the view's current scale, and alpha
        // starts from the alpha coefficient. Translation starts from the live value left by
        // onProgress, and all five properties end at 1 or at the recorded origin values.
        animatorset.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX",
                        new float[]{targetView.getScaleCoefficient(), 1.0F}),
                ObjectAnimator.ofFloat(view, "scaleY",
                        new float[]{targetView.getScaleCoefficient(), 1.0F}),
                ObjectAnimator.ofFloat(view, "translationX",
                        new float[]{targetView.getTargetView().getTranslationX(), targetView.getOriginTranslationX()}),
                ObjectAnimator.ofFloat(view, "translationY",
                        new float[]{targetView.getTargetView().getTranslationY(), targetView.getOriginTranslationY()}),
                ObjectAnimator.ofFloat(view, "alpha",
                        new float[]{targetView.getAlphaCoefficient(), targetView.getOriginAlpha()}));
        animatorset.setDuration(217L);
        animatorset.setInterpolator(interpolator);
        animatorset.start();
    }

    // Scales the target up when the pointer enters it.
    @Override
    public void onHide(TargetView targetView) {
        if (targetView == null) {
            return;
        }
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("enter target : " + targetView.getTargetView());
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX",
                        new float[]{1.0F, targetView.getScaleCoefficient()}),
                ObjectAnimator.ofFloat(view, "scaleY",
                        new float[]{1.0F, targetView.getScaleCoefficient()}));
        animatorset.setDuration(217L);
        animatorset.setInterpolator(interpolator);
        animatorset.start();
    }

    // Scales the target back when the pointer leaves it.
    @Override
    public void onClick(TargetView targetView) {
        if (targetView == null) {
            return;
        }
        HoverDebugLog.logDebug("exit target : " + targetView.getTargetView());
        // A pressed target gets the fuller release in onShow, which also brings back the original
        // alpha and clears the down flag.
        if (targetView.isDown()) {
            onShow(targetView);
            return;
        }
        View view = targetView.getTargetView();
        AnimatorSet animatorset = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{targetView.getScaleCoefficient(), 1.0F});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{targetView.getScaleCoefficient(), 1.0F});
        // With animation forbidden, onProgress never moves the view, so only scale needs restoring.
        if (targetView.isForbidAnim()) {
            animatorset.playTogether(scaleX, scaleY);
        } else {
            animatorset.playTogether(
                    scaleX, scaleY,
                    ObjectAnimator.ofFloat(view, "translationX",
                            new float[]{targetView.getTargetView().getTranslationX(), targetView.getOriginTranslationX()}),
                    ObjectAnimator.ofFloat(view, "translationY",
                            new float[]{targetView.getTargetView().getTranslationY(), targetView.getOriginTranslationY()}));
        }
        animatorset.setDuration(217L);
        animatorset.setInterpolator(interpolator);
        animatorset.start();
    }

    // Moves the target by the given offsets scaled by the given factors.
    @Override
    public void onProgress(TargetView targetView, int deltaX, int deltaY, float factorX, float factorY) {
        if (targetView == null) {
            return;
        }
        View view = targetView.getTargetView();
        if (!targetView.isForbidAnim()) {
            // Offsets accumulate on the current translation: translationX 10 with deltaX 4 and
            // factorX 0.5 becomes 12. The int delta is widened to float before multiplying, so
            // fractional factors keep their precision.
            view.setTranslationX(view.getTranslationX() + (float) deltaX * factorX);
            view.setTranslationY(view.getTranslationY() + (float) deltaY * factorY);
        }
    }
}
