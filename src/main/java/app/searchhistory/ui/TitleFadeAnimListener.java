/*
 * Finishes the title row's delete-all fade. When the animation ends, it restores the title item to
 * full alpha and calls animateTitle to hide the delete-all label. Start, repeat and cancel do
 * nothing.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryTitleHolder;

import android.animation.Animator;

public final class TitleFadeAnimListener implements Animator.AnimatorListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryTitleHolder holder;

    public TitleFadeAnimListener(SearchHistoryAdapter adapter,
                                 SearchHistoryTitleHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.holder.titleItem.setAlpha(1.0f);
        this.adapter.animateTitle(false, this.holder.deleteAllLayout, this.holder.deleteAllText);
    }

    /**
     * A cancelled Animator still calls onAnimationEnd afterwards, so the restore runs then too.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
