/*
 * Feeds each animated value from a ValueAnimator into the owner's rounded-corner drawable as its
 * color and then re-installs that drawable as the owner's overlay, so the highlight follows the
 * animation frame by frame; both mode values take the same path.
 */
package selector;

import android.animation.ValueAnimator;

public final class ColorAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ListSelectorDrawable owner;

    public ColorAnimatorUpdater(ListSelectorDrawable owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        if (mode == 0) {
            // The animator must produce Integer values, or this cast throws ClassCastException.
            owner.cornerDrawable.setColor(((Integer) animator.getAnimatedValue()).intValue());
            owner.setOverlayDrawable(owner.cornerDrawable);
        } else {
            owner.cornerDrawable.setColor(((Integer) animator.getAnimatedValue()).intValue());
            owner.setOverlayDrawable(owner.cornerDrawable);
        }
    }
}
