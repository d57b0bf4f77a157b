/*
 * Prepares a badge's first frame when its show animation begins: mode 1 starts fully opaque at
 * scale 0, and any other mode starts at full scale with alpha 0. Nothing is reset on end, and
 * cancel leaves the badge as it is.
 */
package app.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BadgeStartAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final BadgeDrawable badge;
    public BadgeStartAnimatorListener(int mode, BadgeDrawable badge){
        this.mode = mode;
        this.badge = badge;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        if(mode== 1){
            badge.setAlphaFraction(1.0f);
            badge.setScale(0.0f);
        }else{
            badge.setScale(1.0f);
            badge.setAlphaFraction(0.0f);
        }
    }
    @Override
    public void onAnimationCancel(Animator animation) {
        // DO nothing.
    }
}
