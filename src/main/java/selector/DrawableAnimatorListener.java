/*
 * Clears the selector overlay when an animation stops: the owner's rounded-corner drawable is made
 * transparent and re-applied as the overlay. Cancel clears in both modes. A normal end clears only
 * when mode is not 0, so a mode 0 animation that finishes keeps its last color showing.
 */
package selector;

import android.animation.Animator;

import com.torviria.core.utils.VRoundedCornerDrawable;

public final class DrawableAnimatorListener implements Animator.AnimatorListener {

    public final int mode;
    public final ListSelectorDrawable owner;

    public DrawableAnimatorListener(ListSelectorDrawable listSelectorDrawable, int i) {
        this.mode = i;
        this.owner = listSelectorDrawable;
    }

    private void dispatchEnd(Animator animator) {
    }

    private void onFrameTick(Animator animator) {
    }

    private void resetBounds(Animator animator) {
    }

    private void restoreState(Animator animator) {
    }

    private void saveState(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        if (mode == 0) {
            VRoundedCornerDrawable drawable = owner.cornerDrawable;
            // cornerDrawable may still be null; in that case nothing is cleared and the overlay is
            // left untouched.
            if (drawable != null) {
                // Color 0 is fully transparent, which hides the highlight while keeping the same
                // drawable installed as overlay.
                drawable.setColor(0);
                owner.setOverlayDrawable(owner.cornerDrawable);
            }
        } else {
            VRoundedCornerDrawable drawable = owner.cornerDrawable;
            if (drawable != null) {
                drawable.setColor(0);
                owner.setOverlayDrawable(owner.cornerDrawable);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (mode == 0) {
            return;
        }
        VRoundedCornerDrawable drawable = owner.cornerDrawable;
        if (drawable != null) {
            drawable.setColor(0);
            owner.setOverlayDrawable(owner.cornerDrawable);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
