/*
 * Platform animation callback whose behavior and target type both depend on kind: kind 0 expects a
 * VProgressBar and kind 1 an AnimationCallbackHolder. When an animation ends, kind 0 posts a
 * CallbackTask to the bar, and every other kind restarts the drawable so it loops.
 */
package app.progress.animation;

import app.account.CallbackTask;

import drawable.animation.VectorAnimatorDrawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.components.progress.VProgressBar;

public final class VectorAnimationCallback extends Animatable2.AnimationCallback {
    public final int kind;
    public final Object target;

    public VectorAnimationCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Drawable drawable) {
        switch (this.kind) {
            case 1:
                // Kind 1 adds nothing on start beyond touching the holder; every other kind uses
                // the default start handling.
                AnimationCallbackHolder holder = (AnimationCallbackHolder) this.target;
                holder.getClass();
                break;
            default:
                super.onAnimationStart(drawable);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Drawable drawable) {
        switch (this.kind) {
            case 0:
                super.onAnimationEnd(drawable);
                // The task is built with this callback and the code 3. postOnAnimation runs it on
                // the bar's next animation frame rather than inside this callback.
                CallbackTask callbackTask = new CallbackTask(this, 3);
                ((VProgressBar) this.target).postOnAnimation(callbackTask);
                break;
            default:
                // Restarting on end makes the drawable loop. The drawable is either a
                // VectorAnimatorDrawable or the platform delegate it wraps.
                if (drawable instanceof VectorAnimatorDrawable) {
                    ((VectorAnimatorDrawable) drawable).start();
                } else if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
                VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "onAnimationEnd drawable=" + drawable);
                break;
        }
    }
}
