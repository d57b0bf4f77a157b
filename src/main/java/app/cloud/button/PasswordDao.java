/*
 * Animator listener whose behaviour follows type. Type 0 handles a VBlankView fade: start sets
 * skipImageUpdate and makes the view visible, while end or cancel clears the flag and restores
 * alpha through VBlankView.restoreAlpha. Any other type reacts only to the end of a
 * VSearchHistoryView delete-all animation. It empties the tag list, resets the adapter's
 * delete-all flag, animates the view height to 0 and calls collapseIfExpanded. Host is cast to the
 * class of its branch, so host and type must agree.
 */
package app.cloud.button;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.searchhistory.VSearchHistoryView;

public final class PasswordDao implements Animator.AnimatorListener {
    public final int type;
    public final ViewGroup host;

    public PasswordDao(ViewGroup host, int type) {
        this.type = type;
        this.host = host;
    }

    private void stepOne(Animator animator) {
    }

    private void stepTwo(Animator animator) {
    }

    private void stepThree(Animator animator) {
    }

    private void stepFour(Animator animator) {
    }

    /**
     * For the blank view, cancel repeats the end handling so an interrupted fade still clears the
     * flag. Android also calls onAnimationEnd after a cancel, so that handling runs twice, which
     * is harmless.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        switch(type) {
            case 0:
                VBlankView blankView = (VBlankView) host;
                blankView.skipImageUpdate = false;
                VBlankView.restoreAlpha(blankView);
                break;
        }

    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch(type) {
            case 0:
                VBlankView blankView = (VBlankView) host;
                blankView.skipImageUpdate = false;
                VBlankView.restoreAlpha(blankView);
                break;
            default:
                // The tag data and visibility flag are cleared before the height animation starts,
                // so the history view collapses with nothing left to show.
                VSearchHistoryView historyView = (VSearchHistoryView) host;
                historyView.tagList.clear();
                historyView.isTagsVisible = false;
                historyView.mHistoryAdapter.isStartDeleteAllAnim = false;
                VSearchHistoryView.animateViewHeight(historyView, 0, true);
                historyView.collapseIfExpanded();
        }

    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        int current = this.type;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch(type) {
            case 0:
                VBlankView blankView = (VBlankView) host;
                blankView.skipImageUpdate = true;
                blankView.setVisibility(View.VISIBLE);
                break;
        }

    }
}
