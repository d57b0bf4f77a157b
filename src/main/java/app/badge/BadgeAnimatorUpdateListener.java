/*
 * Applies each frame of a badge animator to the badge. It reads the named animated values "alpha"
 * and "scale" and pushes one of them according to the animation mode: scale for mode 1, alpha for
 * any other mode.
 */
package app.badge;

import android.animation.ValueAnimator;

public final class BadgeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final int animMode;
    public final BadgeDrawable badge;
    public BadgeAnimatorUpdateListener(int animMode, BadgeDrawable badge, int type){
        this.type=type;
        this.animMode = animMode;
        this.badge = badge;
    }
    @Override
    public void onAnimationUpdate( ValueAnimator animator) {
        switch(type){
            case 0:
            {
                // Both names must exist as property holders on the animator; for a missing name
                // the animator returns null and the unboxing cast throws.
                float alpha = (float) animator.getAnimatedValue("alpha");
                float scale = (float) animator.getAnimatedValue("scale");
                if(animMode== 1){
                    badge.setScale(scale);
                }else{
                    badge.setAlphaFraction(alpha);
                }
                break;
            }
            default:
            {
                float alpha = (float) animator.getAnimatedValue("alpha");
                float scale = (float) animator.getAnimatedValue("scale");
                if(animMode== 1){
                    badge.setScale(scale);
                }else{
                    badge.setAlphaFraction(alpha);
                }
            }
        }

    }
}
