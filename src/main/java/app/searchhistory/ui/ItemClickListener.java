/*
 * Click handler for a history row. It reports the holder's adapter position, read at click time,
 * to the adapter's listener. It also passes the adapter's current isEditing value and false as the
 * third argument.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryItemHolder;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryItemHolder holder;

    public ItemClickListener(SearchHistoryAdapter adapter,
                             SearchHistoryItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.onHistoryItemClick(this.holder.getAdapterPosition(),
                this.adapter.isEditing, false);
    }
}
