package search.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.torviria.widget.search.VSearchView;

/**
 * On end, modes 0 and 2 behave alike, as do modes 1 and 4. Mode 3 acts only on start.
 */
public final class SearchViewAnimListener extends AnimatorListenerAdapter {
    // Selects which switch animation callback this instance implements.
    public final int mode;
    public final VSearchView searchView;

    public SearchViewAnimListener(VSearchView vSearchView, int i) {
        this.mode = i;
        this.searchView = vSearchView;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            // Nothing extra on cancel. Android still calls onAnimationEnd after a cancel, so
            // OooOo0O runs either way.
            case 0:
            case 2:
                break;
            default:
                super.onAnimationCancel(animator);
                break;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        final VSearchView vSearchView = this.searchView;
        switch (this.mode) {
            case 0: {
                PathInterpolator interpolator = VSearchView.o0000OO0;
                vSearchView.OooOo0O();
                break;
            }
            case 1:
                // Modes 1 and 4 both finish with OooO0OO.
                VSearchView.OooO0OO(vSearchView);
                break;
            case 2: {
                PathInterpolator interpolator = VSearchView.o0000OO0;
                vSearchView.OooOo0O();
                break;
            }
            case 4:
                VSearchView.OooO0OO(vSearchView);
                break;
            default:
                super.onAnimationEnd(animator);
                break;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        final VSearchView vSearchView = this.searchView;
        switch (this.mode) {
            case 0: {
                PathInterpolator interpolator = VSearchView.o0000OO0;
                vSearchView.OooOo0o();
                break;
            }
            case 1:
                VSearchView.OooO0o(vSearchView);
                VSearchView.OooO0O0(vSearchView);
                break;
            case 2: {
                PathInterpolator interpolator = VSearchView.o0000OO0;
                vSearchView.OooOo0o();
                break;
            }
            case 3:
                // 0 is View.VISIBLE. It is shown before its background is set.
                vSearchView.OooOo00.setVisibility(0);
                Drawable drawable = vSearchView.OooOOO;
                // A ColorDrawable is applied by its colour value. Any other drawable is passed as
                // the same instance held in OooOOO.
                if (drawable instanceof ColorDrawable) {
                    vSearchView.OooOo00.setBackgroundColor(((ColorDrawable) drawable).getColor());
                } else {
                    vSearchView.OooOo00.setBackground(drawable);
                }
                break;
            default:
                // Every mode not listed, including 4, starts like mode 1.
                VSearchView.OooO0o(vSearchView);
                VSearchView.OooO0O0(vSearchView);
                break;
        }
    }
}
