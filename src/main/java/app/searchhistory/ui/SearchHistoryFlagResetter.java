/*
 * Runnable that clears the animation flags of the VSearchHistoryView held as the ClickHandler's
 * target. It turns off isUseAnimator on the view and isExecuteAnim on its history adapter.
 */
package app.searchhistory.ui;

import app.dialog.ClickHandler;

import com.torviria.widget.searchhistory.VSearchHistoryView;

/**
 * 搜索历史标志位重置器
 */
public final class SearchHistoryFlagResetter implements Runnable {
    public final int mode;
    public final ClickHandler owner;

    public SearchHistoryFlagResetter(ClickHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Both modes clear the same two flags. The owner's target must be a VSearchHistoryView, or
        // the cast throws.
        switch (mode) {
            case 0: {
                VSearchHistoryView view = (VSearchHistoryView) owner.target;
                view.isUseAnimator = false;
                view.mHistoryAdapter.isExecuteAnim = false;
                break;
            }
            default: {
                VSearchHistoryView view2 = (VSearchHistoryView) owner.target;
                view2.isUseAnimator = false;
                view2.mHistoryAdapter.isExecuteAnim = false;
                break;
            }
        }
    }
}
