/*
 * Handles home screen buttons by the type given at construction: 0 scrolls the list to the top, 1
 * finishes the activity, 2 leaves edit mode, 3 selects every credential, and any other value
 * clears every selection. The select and clear paths both change the credential objects, refresh
 * the whole list adapter, update the select-all button and set the centered toolbar title.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.data.Credential;

import java.lang.ref.WeakReference;

public final class SelectionClickListener implements View.OnClickListener {
    public final int type;
    public final HomeActivity activity;

    public SelectionClickListener(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 0:
                homeActivity.recyclerView.smoothScrollToStart();
                return;
            case 1:
                homeActivity.finish();
                return;
            case 2:
                WeakReference weakReference = HomeActivity.currentActivity;
                homeActivity.setEditMode(false);
                return;
            case 3:
                // The title count is the full list size because every item is now selected; 5
                // credentials give the plural string for 5.
                for (Credential credential : homeActivity.credentials) {
                    credential.setSelected(true);
                }
                homeActivity.listAdapter.notifyDataSetChanged();
                homeActivity.updateSelectAllButton(true);
                homeActivity.toolbar.setCenterTitleText(homeActivity.getResources()
                        .getQuantityString(R.plurals.n_items_have_been_selected, homeActivity.credentials.size(),
                        Integer.valueOf(homeActivity.credentials.size())));
                return;
            default:
                // Clearing switches to the plain select-item title rather than showing a count of
                // zero.
                for (Credential credential2 : homeActivity.credentials) {
                    credential2.setSelected(false);
                }
                homeActivity.listAdapter.notifyDataSetChanged();
                homeActivity.updateSelectAllButton(false);
                homeActivity.toolbar.setCenterTitleText(homeActivity.getString(R.string.select_item));
                return;
        }
    }
}
