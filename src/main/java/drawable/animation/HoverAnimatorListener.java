/*
 * Serves as a single animator listener whose behavior is picked by an event code fixed at
 * construction. The target is cast to a different type for each code, so a code paired with the
 * wrong target throws ClassCastException when the event fires. Code 0 restarts a
 * VectorAnimatorDrawable, code 1 updates an OpacitySelectorState, and code 2 tracks a
 * MultiShadowHelper's animating flag and shadow visibility. On end, any other code clears a
 * TargetView's down animator set.
 */
package drawable.animation;

import app.progress.animation.AnimationCallbackHolder;

import selector.OpacitySelectorState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;

public final class HoverAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Code meanings: 0 means a VectorAnimatorDrawable target, 1 an OpacitySelectorState, 2 a
     * MultiShadowHelper, and on end any other value means a TargetView.
     */
    public final int onAnimationEvent;
    public final Object target;

    public HoverAnimatorListener(Object obj, int i) {
        super();
        this.onAnimationEvent = i;
        this.target = obj;
    }

    private final void handleAnimation(Animator animation) {
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        // Only code 2 reacts to cancel; every other code falls back to the adapter's default.
        switch (this.onAnimationEvent) {
            case 2:
                MultiShadowHelper multiShadowHelper = (MultiShadowHelper) this.target;
                multiShadowHelper.animating = false;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.onAnimationEvent) {
            case 0:
                VectorAnimatorDrawable vectorAnimatorDrawable = (VectorAnimatorDrawable) this.target;
                // Iterating a copy keeps the loop count fixed even if start() changes the
                // callbacks list.
                ArrayList arrayList = new ArrayList(vectorAnimatorDrawable.animationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    AnimationCallbackHolder callbackHolder = (AnimationCallbackHolder) arrayList.get(i);
                    // getClass() serves only as a null check and throws NullPointerException for a
                    // null holder.
                    callbackHolder.getClass();
                    // Runs once per holder in the copy: three holders restart and log three times,
                    // and an empty list means no restart.
                    vectorAnimatorDrawable.start();
                    VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "onAnimationEnd drawable=" + vectorAnimatorDrawable);
                }
                return;
            case 1:
                OpacitySelectorState opacitySelectorState = (OpacitySelectorState) this.target;
                // running is set before trimFinished is called, and this order is kept.
                opacitySelectorState.running = true;
                opacitySelectorState.trimFinished();
                return;
            case 2:
                ((MultiShadowHelper) this.target).animating = false;
                return;
            default:
                ((TargetView) this.target).setDownAnimatorSet(null);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        switch (this.onAnimationEvent) {
            case 0:
                // On start, code 0 only null-checks each holder and has no other effect.
                ArrayList arrayList = new ArrayList(((VectorAnimatorDrawable) this.target).animationCallbacks);
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    AnimationCallbackHolder callbackHolder = (AnimationCallbackHolder) arrayList.get(i);
                    callbackHolder.getClass();
                }
                return;
            case 2:
                MultiShadowHelper multiShadowHelper = (MultiShadowHelper) this.target;
                View view = multiShadowHelper.shadowView;
                // shadowView may be null.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                // Set after the shadow is shown; cancel and end reset it to false.
                multiShadowHelper.animating = true;
                return;
            // Code 3 deliberately does nothing; codes 1 and above 3 use the adapter default.
            case 3:
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
