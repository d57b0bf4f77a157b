/*
 * Keeps a badge's show animation in step with a delegate listener. On start it sets the badge to
 * the first frame of the chosen effect. On end it sets the animated property to its final value of
 * 1. Cancel and end are also passed on to the delegate.
 */
package app.badge;

import search.ui.SearchAnimatorListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

        public final  class BadgeAnimatorListener extends AnimatorListenerAdapter {
        public final int mode;
        public final BadgeDrawable badge;
        public final SearchAnimatorListener delegate;
public BadgeAnimatorListener(int mode, BadgeDrawable badge,SearchAnimatorListener delegate){
        this.mode = mode;
        this.badge = badge;
        this.delegate = delegate;
        }
@Override
public void onAnimationCancel(Animator animation) {
        delegate.onAnimationCancel(animation);
        }

@Override
public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Mode 1 animates scale, so only scale needs resetting here; any other mode animates
        // alpha.
        if(mode== 1){
            badge.setScale(1.0f);
        }else{
            badge.setAlphaFraction(1.0f);
        }
        delegate.onAnimationEnd(animation);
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
        }
