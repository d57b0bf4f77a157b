/*
 * Applies each frame of a ValueAnimator to one view, choosing by mode whether the animated value
 * becomes the view's height or its bottom padding.
 */
package app.searchhistory.ui;

import android.animation.ValueAnimator;
import android.view.View;

import com.torviria.core.utils.VViewUtils;

public final class HeightOrPaddingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View target;

    public HeightOrPaddingAnimatorListener(int mode, View target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Mode 0 expects an Integer animated value and any other mode a Float, so the animator's
        // value type must match the mode or the cast throws ClassCastException.
        switch (mode) {
            case 0: {
                int intValue = ((Integer) animation.getAnimatedValue()).intValue();
                VViewUtils.setHeight(target, intValue);
                break;
            }
            default: {
                // The value is rounded to the nearest pixel, so 12.5f becomes 13. Start, top and
                // end padding are read back, so only the bottom padding changes.
                int round = Math.round(((Float) animation.getAnimatedValue()).floatValue());
                View view = target;
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), round);
                break;
            }
        }
    }
}
