/*
 * Runs the stages of switching the search view at the start and end of an animation, with the mode
 * choosing the stage. Modes 0 and 2 wrap the switch back to normal: startSwitchToNormal runs on
 * start and finishSwitchToNormal on end. Mode 1 and the default branch show the keyboard and call
 * startSwitchToSearch on start. Modes 1 and 4 call finishSwitchToSearch on end. Mode 3 only
 * prepares searchListView on start. Each start and finish pair runs through one animator, so the
 * animator's lifecycle sets their order.
 */
package search.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.widget.search.VSearchView;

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
            // finishSwitchToNormal runs either way.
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
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                vSearchView.finishSwitchToNormal();
                break;
            }
            case 1:
                // Modes 1 and 4 both finish with finishSwitchToSearch.
                VSearchView.finishSwitchToSearch(vSearchView);
                break;
            case 2: {
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                vSearchView.finishSwitchToNormal();
                break;
            }
            case 4:
                VSearchView.finishSwitchToSearch(vSearchView);
                break;
            default:
                // Mode 3 and any other unlisted mode get only the adapter's default end handling.
                super.onAnimationEnd(animator);
                break;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        final VSearchView vSearchView = this.searchView;
        switch (this.mode) {
            case 0: {
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                vSearchView.startSwitchToNormal();
                break;
            }
            case 1:
                VSearchView.showKeyboard(vSearchView);
                // The keyboard is requested before the switch to search begins.
                VSearchView.startSwitchToSearch(vSearchView);
                break;
            case 2: {
                PathInterpolator interpolator = VSearchView.standardInterpolator;
                vSearchView.startSwitchToNormal();
                break;
            }
            case 3:
                // Mode 3 makes the list visible and then gives it the result background when its
                // animation starts.
                vSearchView.searchListView.setVisibility(View.VISIBLE);
                Drawable drawable = vSearchView.searchResultBackground;
                // A ColorDrawable is applied by its colour value. Any other drawable is passed as
                // the same instance held in searchResultBackground.
                if (drawable instanceof ColorDrawable) {
                    vSearchView.searchListView.setBackgroundColor(((ColorDrawable) drawable).getColor());
                } else {
                    vSearchView.searchListView.setBackground(drawable);
                }
                break;
            default:
                // The default covers mode 4 and any other unlisted mode, and acts like mode 1 on
                // start.
                VSearchView.showKeyboard(vSearchView);
                VSearchView.startSwitchToSearch(vSearchView);
                break;
        }
    }
}
