/*
 * Forwards a tap on a search-history tag to the adapter's listener with the holder's position.
 * Taps are ignored while the adapter is in editing mode.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryItemHolder;

import android.view.View;

/**
 * 标签点击监听器
 * 用于搜索历史记录的点击事件
 */
public final class TagClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter owner;
    public final SearchHistoryItemHolder holder;

    public TagClickListener(SearchHistoryAdapter owner, SearchHistoryItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        SearchHistoryAdapter adapter = owner;
        if (adapter.isEditing) {
            return;
        }
        // The position is read at click time rather than bind time. Both extra arguments are
        // passed as false.
        adapter.listener.onHistoryItemClick(holder.getAdapterPosition(), false, false);
    }
}
