/*
 * Reacts to list updates for PickAppActivity. Type 0 takes the full app list, stores it in the
 * activity and PickAppAdapter, and refreshes the adapter. It then queues a one-shot LayoutListener
 * to decide whether the index is visible, cancels hideIndexRunnable and hides the progress bar.
 * Any other type pushes the keyword and the filter results into PickAppFilterAdapter, then shows
 * or hides the blank view.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

import androidx.lifecycle.Observer;

import com.vivo.lorlefen.App;

import java.util.Collections;
import java.util.List;

public final class ListObserver implements Observer {
    public final int type;
    public final PickAppActivity activity;

    public ListObserver(PickAppActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list;
        switch (this.type) {
            case 0:
                List<AppInfo> apps = (List) obj;
                PickAppActivity pickAppActivity = this.activity;
                // The activity and the adapter hold the same list, so appList index n matches
                // adapter position n+1, which ItemClickConsumer relies on.
                pickAppActivity.appList = apps;
                PickAppAdapter pickAppAdapter = pickAppActivity.appAdapter;
                pickAppAdapter.items = apps;
                pickAppAdapter.notifyDataSetChanged();
                // Registered after notifyDataSetChanged so the scroll check runs on the layout
                // that shows the new items.
                pickAppActivity.appRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(pickAppActivity, 0));
                App.mainHandler.removeCallbacks(pickAppActivity.hideIndexRunnable);
                pickAppActivity.progressBar.setVisibility(View.GONE);
                return;
            default:
                List results = (List) obj;
                PickAppActivity pickAppActivity2 = this.activity;
                PickAppFilterAdapter filterAdapter = pickAppActivity2.filterAdapter;
                // The key is copied before notifyDataSetChanged so the rebind sees the current
                // key.
                filterAdapter.query = pickAppActivity2.keyword;
                // A null or empty result gives the adapter an empty list.
                if (results == null || results.isEmpty()) {
                    list = Collections.emptyList();
                } else {
                    list = results;
                }
                filterAdapter.items = list;
                filterAdapter.notifyDataSetChanged();
                // Empty results call showBlank only when the blank view is not already shown.
                // Non-empty results show the filter layout and call hideBlank.
                if (results.isEmpty()) {
                    if (!pickAppActivity2.blankView.isShown()) {
                        pickAppActivity2.blankView.showBlank();
                        return;
                    }
                    return;
                }
                pickAppActivity2.filterNestedScrollLayout.setVisibility(View.VISIBLE);
                pickAppActivity2.blankView.hideBlank();
                return;
        }
    }
}
