/*
 * Click handler for the title row. It reports the current adapter position with false for both
 * flags, so, unlike ItemClickListener, the adapter's edit state is not passed on.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryTitleHolder;

import android.view.View;

public final class TitleItemClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryTitleHolder holder;

    public TitleItemClickListener(SearchHistoryAdapter adapter,
                                  SearchHistoryTitleHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        this.adapter.listener.onHistoryItemClick(this.holder.getAdapterPosition(), false, false);
    }
}
