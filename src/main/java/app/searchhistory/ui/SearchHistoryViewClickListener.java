/*
 * Handles taps on the title row's delete-all control. Outside edit mode it first slides and fades
 * the delete-all label in through animateTitle. In either mode it then asks the host view's
 * callbacks to toggle search history.
 */
package app.searchhistory.ui;

import searchhistory.SearchHistoryTitleHolder;

import android.view.View;

import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.vivo.lorlefen.ui.main.HomeActivityCallbacks;

public final class SearchHistoryViewClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryTitleHolder holder;

    public SearchHistoryViewClickListener(SearchHistoryAdapter adapter, SearchHistoryTitleHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (!this.adapter.isEditing) {
            this.adapter.animateTitle(true, this.holder.deleteAllLayout,
                    this.holder.deleteAllText);
        }
        // This assumes listener.target is a VSearchHistoryView; any other type throws
        // ClassCastException. A null mCallback makes the click only animate.
        HomeActivityCallbacks callbacks = ((VSearchHistoryView) this.adapter.listener.target).mCallback;
        if (callbacks != null) {
            callbacks.toggleSearchHistory();
        }
    }
}
