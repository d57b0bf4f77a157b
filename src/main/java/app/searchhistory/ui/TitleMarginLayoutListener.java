/*
 * After layout, stores in titleEndOffset the delete-all layout's width beyond marginEndBase and
 * applies the negative of it as that layout's end margin. For example, width 200 px with
 * marginEndBase 156 px gives offset 44 and margin -44. The listener then removes itself, so each
 * registration runs once.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryTitleHolder;

import android.view.ViewTreeObserver;

import com.torviria.core.utils.VViewUtils;

public final class TitleMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryTitleHolder holder;

    public TitleMarginLayoutListener(SearchHistoryAdapter adapter,
                                     SearchHistoryTitleHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onGlobalLayout() {
        this.adapter.titleEndOffset = this.holder.deleteAllLayout.getWidth()
                - SearchHistoryAdapter.marginEndBase;
        VViewUtils.setMarginEnd(this.holder.deleteAllLayout,
                -this.adapter.titleEndOffset);
        this.holder.deleteAllLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
