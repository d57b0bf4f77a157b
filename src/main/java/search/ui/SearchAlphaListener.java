/*
 * Updates the search view on each frame of a ValueAnimator, with the mode picking which part it
 * changes. Each mode reads the animated value as a Float, so the animator must produce Float
 * values or the cast fails. The modes cover content progress, heightView alpha, fake view and
 * toolbar alpha with the blur background, the search and right line positions, rightButton alpha,
 * the background or list alpha, the width, and the background progress. Several pairs of modes run
 * identical code. Each mode writes directly into the view's fields or calls its helpers.
 */
package search.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.VSearchView;

public final class SearchAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects which alpha/progress animation this instance drives.
    public final int mode;
    public final VSearchView searchView;

    public SearchAlphaListener(VSearchView vSearchView, int i) {
        this.mode = i;
        this.searchView = vSearchView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The view is read once into a local, and every mode uses that local.
        final VSearchView vSearchView = this.searchView;
        switch (this.mode) {
            case 0: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                // Modes 0 and 14 both drive updateContentProgress, and mode 14 updates the width
                // first.
                vSearchView.updateContentProgress(value);
                break;
            }
            case 1:
                // Modes 1 and 2 run the same code and only set heightView's alpha to the value.
                // The direction of the fade comes from the animator's start and end values.
                VViewUtils.setViewAlpha(vSearchView.heightView, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 2:
                VViewUtils.setViewAlpha(vSearchView.heightView, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 3: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Runs when disableFakeView is set even if fakeView is null, so fakeView is still null-checked
                // before use.
                if (vSearchView.disableFakeView || vSearchView.fakeView != null) {
                    View view = vSearchView.fakeView;
                    if (view != null) {
                        view.setAlpha(value);
                    }
                    // Toolbar content gets the same alpha as the fake view, so both fade together
                    // even when fakeView is null.
                    VSearchView.setToolbarContentAlpha(vSearchView, value);
                    // The message is built only when debug logging is on, so frames with logging
                    // off skip the string concatenation.
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "createTitleAlphaAnimator to search alpha:" + value + " mNormalMaterialBlurAlpha:" + vSearchView.blurAlpha + " mActiveBlurViewsBgAlpha:" + vSearchView.topBlurAlpha);
                    }
                    // Background alpha runs opposite to the title. For example, value 0.3 gives
                    // alpha 0.7. This applies only when blurAlpha is positive and blurEnabled is set.
                    if (vSearchView.blurAlpha > 0.0f && vSearchView.blurEnabled) {
                        vSearchView.setBlurViewsBackgroundColor(VViewUtils.colorReplaceAlpha(vSearchView.windowBackgroundColor, 1.0f - value));
                    }
                }
                break;
            }
            case 4: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // This is the same gate as mode 3 with the operands swapped, so it gives the same
                // result.
                if (vSearchView.fakeView != null || vSearchView.disableFakeView) {
                    View view = vSearchView.fakeView;
                    if (view != null) {
                        view.setAlpha(value);
                    }
                    VSearchView.setToolbarContentAlpha(vSearchView, value);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "createTitleAlphaAnimator to normal alpha:" + value + " mNormalMaterialBlurAlpha:" + vSearchView.blurAlpha + " mActiveBlurViewsBgAlpha:" + vSearchView.topBlurAlpha);
                    }
                    if (vSearchView.blurEnabled) {
                        // These are exact float comparisons. Alpha follows value when both are 0,
                        // and runs inverse when blurAlpha > 0 and topBlurAlpha is exactly 1. Any other
                        // combination leaves the colour unchanged.
                        if (vSearchView.blurAlpha == 0.0f && vSearchView.topBlurAlpha == 0.0f) {
                            vSearchView.setBlurViewsBackgroundColor(VViewUtils.colorReplaceAlpha(vSearchView.windowBackgroundColor, value));
                        } else if (vSearchView.blurAlpha > 0.0f && vSearchView.topBlurAlpha == 1.0f) {
                            vSearchView.setBlurViewsBackgroundColor(VViewUtils.colorReplaceAlpha(vSearchView.windowBackgroundColor, 1.0f - value));
                        }
                    }
                }
                break;
            }
            case 5: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // searchLineEndX goes from rightEdgeX at 0 to contentEndX at 1. For example, 100 and 40 at 0.5
                // give 70. invalidate is needed so the new value is drawn.
                vSearchView.searchLineEndX = vSearchView.rightEdgeX - ((vSearchView.rightEdgeX - vSearchView.contentEndX) * value);
                // Modes 5 and 6 share this interpolation and differ only by mode number.
                vSearchView.invalidate();
                break;
            }
            case 6: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                vSearchView.searchLineEndX = vSearchView.rightEdgeX - ((vSearchView.rightEdgeX - vSearchView.contentEndX) * value);
                vSearchView.invalidate();
                break;
            }
            case 7:
                // Modes 7 and 8 both copy the value straight into rightButton's alpha.
                vSearchView.rightButton.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 8:
                vSearchView.rightButton.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 9: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Same interpolation for rightLineStartX, from rightEdgeX toward buttonStartX.
                vSearchView.rightLineStartX = vSearchView.rightEdgeX - ((vSearchView.rightEdgeX - vSearchView.buttonStartX) * value);
                // Modes 9 and 10 share this interpolation. For example, rightEdgeX 100 and
                // buttonStartX 60 at value 0.25 give 100 - 40 × 0.25 = 90.
                vSearchView.invalidate();
                break;
            }
            case 10: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                vSearchView.rightLineStartX = vSearchView.rightEdgeX - ((vSearchView.rightEdgeX - vSearchView.buttonStartX) * value);
                vSearchView.invalidate();
                break;
            }
            case 11: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                // searchBackgroundView takes precedence. searchListView fades only when searchBackgroundView is null, and with both
                // null nothing happens.
                if (vSearchView.searchBackgroundView != null) {
                    vSearchView.searchBackgroundView.setAlpha(value);
                } else if (vSearchView.searchListView != null) {
                    vSearchView.searchListView.setAlpha(value);
                }
                break;
            }
            case 12: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Mode 12 repeats mode 11, including the precedence of searchBackgroundView over
                // searchListView.
                if (vSearchView.searchBackgroundView != null) {
                    vSearchView.searchBackgroundView.setAlpha(value);
                } else if (vSearchView.searchListView != null) {
                    vSearchView.searchListView.setAlpha(value);
                }
                break;
            }
            case 13: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Width is updated before the background progress, and both use the same value.
                VSearchView.updateWidth(vSearchView, value);
                VSearchView.updateSearchBackgroundProgress(vSearchView, value);
                break;
            }
            case 14: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Same width step as mode 13, followed by content progress instead of background
                // progress.
                VSearchView.updateWidth(vSearchView, value);
                vSearchView.updateContentProgress(value);
                break;
            }
            case 15:
                // Inverse fade: value 0 leaves searchListView fully opaque and value 1 hides it.
                vSearchView.searchListView.setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 16:
                // This is a direct fade, the opposite of mode 15: value 1 makes searchListView
                // opaque. Unlike modes 11 and 12, modes 15 and 16 use searchListView without a
                // null check, so it must be set when they run.
                vSearchView.searchListView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            default:
                // Any mode outside 0 to 16, including negative values, only drives the search
                // background progress.
                VSearchView.updateSearchBackgroundProgress(vSearchView, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
        }
    }
}
