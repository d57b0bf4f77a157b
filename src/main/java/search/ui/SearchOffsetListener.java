/*
 * Maps one animated fraction onto a fixed pixel distance, given at construction, in one of four
 * directions.
 */
package search.ui;

import android.animation.ValueAnimator;

import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.VSearchView;

/**
 * Moves heightView vertically or changes the top padding of searchListView by a fraction of distance. The
 * animated value must be a Float.
 */
public final class SearchOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which offset animation this instance drives.
    public final int mode;
    public final VSearchView searchView;
    public final int distance;

    /**
     * The argument order differs from the field order: distance comes second and mode third.
     */
    public SearchOffsetListener(VSearchView vSearchView, int i, int i2) {
        this.mode = i2;
        this.searchView = vSearchView;
        this.distance = i;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Mode 0 moves heightView from -distance at 0 to 0 at 1. With distance 80 and
                // value 0.25, y is 20 - 80 = -60.
                this.searchView.heightView.setY((value * this.distance) + (-this.distance));
                break;
            }
            case 1: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Mode 1 runs the other way, from 0 to -distance. With distance 80 and value 0.25,
                // y is -20.
                this.searchView.heightView.setY(this.distance * (-value));
                break;
            }
            case 2: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Padding grows from 0 to distance. The cast truncates, so 80 × 0.33 = 26.4
                // becomes 26.
                VViewUtils.setPaddingTop(this.searchView.searchListView, (int) (this.distance * value));
                break;
            }
            default: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Any other mode shrinks the padding from distance to 0. With distance 80 at value
                // 0.33, the padding is 80 - 26 = 54.
                VViewUtils.setPaddingTop(this.searchView.searchListView, this.distance - ((int) (this.distance * value)));
                break;
            }
        }
    }
}
