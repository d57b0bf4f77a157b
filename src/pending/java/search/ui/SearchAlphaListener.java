package search.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.search.VSearchView;

/**
 * One update listener for every alpha and progress animation of the search view, with mode
 * choosing the target. Every mode casts the animated value to Float, so the animator must produce
 * floats.
 */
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
        final VSearchView vSearchView = this.searchView;
        switch (this.mode) {
            case 0: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PathInterpolator interpolator = VSearchView.o0000OO0;
                vSearchView.OooOo(value);
                break;
            }
            case 1:
                // Modes 1 and 2 do the same thing. Only the animator's value range tells fading in
                // from fading out.
                VViewUtils.setViewAlpha(vSearchView.o0ooOO0, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 2:
                VViewUtils.setViewAlpha(vSearchView.o0ooOO0, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 3: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Runs when o00000O0 is set even if OooOo is null, so OooOo is still null-checked
                // before use.
                if (vSearchView.o00000O0 || vSearchView.OooOo != null) {
                    View view = vSearchView.OooOo;
                    if (view != null) {
                        view.setAlpha(value);
                    }
                    VSearchView.OooO0Oo(vSearchView, value);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "createTitleAlphaAnimator to search alpha:" + value + " mNormalMaterialBlurAlpha:" + vSearchView.o0OO00O + " mActiveBlurViewsBgAlpha:" + vSearchView.oo0o0Oo);
                    }
                    // Background alpha runs opposite to the title. For example, value 0.3 gives
                    // alpha 0.7. This applies only when o0OO00O is positive and o00oO0o is set.
                    if (vSearchView.o0OO00O > 0.0f && vSearchView.o00oO0o) {
                        vSearchView.OooOoOO(VViewUtils.colorReplaceAlpha(vSearchView.o000000, 1.0f - value));
                    }
                }
                break;
            }
            case 4: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                if (vSearchView.OooOo != null || vSearchView.o00000O0) {
                    View view = vSearchView.OooOo;
                    if (view != null) {
                        view.setAlpha(value);
                    }
                    VSearchView.OooO0Oo(vSearchView, value);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "createTitleAlphaAnimator to normal alpha:" + value + " mNormalMaterialBlurAlpha:" + vSearchView.o0OO00O + " mActiveBlurViewsBgAlpha:" + vSearchView.oo0o0Oo);
                    }
                    if (vSearchView.o00oO0o) {
                        // These are exact float comparisons. Alpha follows value when both are 0,
                        // and runs inverse when o0OO00O > 0 and oo0o0Oo is exactly 1. Any other
                        // combination leaves the colour unchanged.
                        if (vSearchView.o0OO00O == 0.0f && vSearchView.oo0o0Oo == 0.0f) {
                            vSearchView.OooOoOO(VViewUtils.colorReplaceAlpha(vSearchView.o000000, value));
                        } else if (vSearchView.o0OO00O > 0.0f && vSearchView.oo0o0Oo == 1.0f) {
                            vSearchView.OooOoOO(VViewUtils.colorReplaceAlpha(vSearchView.o000000, 1.0f - value));
                        }
                    }
                }
                break;
            }
            case 5: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Oooo0o0 goes from Oooo0O0 at 0 to Oooo0 at 1. For example, 100 and 40 at 0.5
                // give 70. invalidate is needed so the new value is drawn.
                vSearchView.Oooo0o0 = vSearchView.Oooo0O0 - ((vSearchView.Oooo0O0 - vSearchView.Oooo0) * value);
                vSearchView.invalidate();
                break;
            }
            case 6: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                vSearchView.Oooo0o0 = vSearchView.Oooo0O0 - ((vSearchView.Oooo0O0 - vSearchView.Oooo0) * value);
                vSearchView.invalidate();
                break;
            }
            case 7:
                vSearchView.OooOO0.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 8:
                vSearchView.OooOO0.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 9: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Same interpolation for Oooo0OO, from Oooo0O0 toward Oooo00o.
                vSearchView.Oooo0OO = vSearchView.Oooo0O0 - ((vSearchView.Oooo0O0 - vSearchView.Oooo00o) * value);
                vSearchView.invalidate();
                break;
            }
            case 10: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                vSearchView.Oooo0OO = vSearchView.Oooo0O0 - ((vSearchView.Oooo0O0 - vSearchView.Oooo00o) * value);
                vSearchView.invalidate();
                break;
            }
            case 11: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                PathInterpolator interpolator = VSearchView.o0000OO0;
                // OooOo0 takes precedence. OooOo00 fades only when OooOo0 is null, and with both
                // null nothing happens.
                if (vSearchView.OooOo0 != null) {
                    vSearchView.OooOo0.setAlpha(value);
                } else if (vSearchView.OooOo00 != null) {
                    vSearchView.OooOo00.setAlpha(value);
                }
                break;
            }
            case 12: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                if (vSearchView.OooOo0 != null) {
                    vSearchView.OooOo0.setAlpha(value);
                } else if (vSearchView.OooOo00 != null) {
                    vSearchView.OooOo00.setAlpha(value);
                }
                break;
            }
            case 13: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                VSearchView.OooO0o0(vSearchView, value);
                VSearchView.OooO00o(vSearchView, value);
                break;
            }
            case 14: {
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                VSearchView.OooO0o0(vSearchView, value);
                vSearchView.OooOo(value);
                break;
            }
            case 15:
                // Inverse fade: value 0 leaves OooOo00 fully opaque and value 1 hides it.
                vSearchView.OooOo00.setAlpha(1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            case 16:
                vSearchView.OooOo00.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
            default:
                // Reached by every mode number not listed above.
                VSearchView.OooO00o(vSearchView, ((Float) valueAnimator.getAnimatedValue()).floatValue());
                break;
        }
    }
}
