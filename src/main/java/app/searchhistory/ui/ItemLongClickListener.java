/*
 * Long-press handler for tag chips. Only outside edit mode, it reports the holder's adapter
 * position with false and true as the remaining arguments.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryItemHolder;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryItemHolder holder;

    public ItemLongClickListener(SearchHistoryAdapter adapter,
                                 SearchHistoryItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!this.adapter.isEditing) {
            this.adapter.listener.onHistoryItemClick(this.holder.getAdapterPosition(), false, true);
        }
        // Returning false marks the long click as not consumed.
        return false;
    }
}
