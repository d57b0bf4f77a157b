/*
 * Animation callback that restarts the finished drawable at once, making it loop. The cast
 * requires a platform AnimatedVectorDrawable.
 */
package app.progress.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

public final class LoopingAnimationCallback extends Animatable2.AnimationCallback {
    @Override
    public final void onAnimationEnd(Drawable drawable) {
        super.onAnimationEnd(drawable);
        ((AnimatedVectorDrawable) drawable).start();
    }
}
