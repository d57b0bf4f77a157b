/*
 * Delete-icon handler for list rows. It reports the holder's adapter position, read at click time,
 * with true as the second argument whatever the adapter's edit state, and false as the third.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryItemHolder;

import android.view.View;

public final class ItemDeleteClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryItemHolder holder;

    public ItemDeleteClickListener(SearchHistoryAdapter adapter,
                                   SearchHistoryItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.onHistoryItemClick(this.holder.getAdapterPosition(), true, false);
    }
}
