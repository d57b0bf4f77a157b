package com.vivo.lorlefen.ui.main;

import android.view.View;

import androidx.lifecycle.Observer;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.R;

import cloud.obderia.OperateResult;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each instance handles one LiveData stream, chosen by type: 0 credential list, 1 deletion count,
 * 2 passkey delete event, 3 expired count, any other value search results. A value of the wrong
 * type for its stream fails the cast.
 */
public final class HomeObserver implements Observer {
    public final int type;
    public final HomeActivity activity;

    public HomeObserver(HomeActivity homeActivity, int i) {
        this.type = i;
        this.activity = homeActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The security card's forbid container stays gone unless the expired count
        // is positive.
        int i = View.GONE;
        int i2 = this.type;
        HomeActivity homeActivity = this.activity;
        switch (i2) {
            case 0:
                List list = (List) obj;
                // While the search panel is visible, a new credential list re-runs the current
                // search so results track it. A null query skips this.
                if (homeActivity.searchNestedScrollLayout.getVisibility() == View.VISIBLE) {
                    HomeViewModel homeViewModel = homeActivity.viewModel;
                    String str = homeActivity.searchQuery;
                    homeViewModel.getClass();
                    if (str != null) {
                        homeViewModel.search(str);
                    }
                }
                // In edit mode the list is not replaced. Both view models are only flagged to
                // refresh later.
                if (homeActivity.inEditMode) {
                    homeActivity.dataViewModel.reloadPending = true;
                    homeActivity.credentialViewModel.reloadPending = true;
                } else {
                    homeActivity.credentials = list;
                    homeActivity.updateEditUi();
                    // The side index is shown only with 10 or more credentials. INVISIBLE
                    // keeps its space in the layout. Padding is recomputed only when visibility
                    // actually changes, or when verticalMargin is still -1.
                    if (homeActivity.credentials.isEmpty() || homeActivity.credentials.size() < 10) {
                        if (homeActivity.indexLayout.getVisibility() != View.INVISIBLE) {
                            homeActivity.indexLayout.setVisibility(View.INVISIBLE);
                            homeActivity.refreshAdapterPadding();
                        }
                    } else if (homeActivity.indexLayout.getVisibility() != View.VISIBLE) {
                        homeActivity.indexLayout.setVisibility(View.VISIBLE);
                        homeActivity.refreshAdapterPadding();
                    } else if (homeActivity.verticalMargin == -1) {
                        homeActivity.refreshAdapterPadding();
                    }
                    CredentialAdapter credentialAdapter = homeActivity.listAdapter;
                    credentialAdapter.credentials = homeActivity.credentials;
                    credentialAdapter.updateHeaderVisibility();
                    homeActivity.listAdapter.notifyDataSetChanged();
                    // The popup menu item is visible only while the list is non-empty.
                    homeActivity.toolbar.setMenuItemVisibility(VToolbar.POPUP_VIEW_ID, !homeActivity.credentials.isEmpty());
                }
                return;
            case 1:
                int intValue = ((Integer) obj).intValue();
                // Zero or negative counts clear nothing and show no toast.
                if (intValue > 0) {
                    homeActivity.resetDataSelection();
                    homeActivity.showToast(homeActivity.getResources().getQuantityString(R.plurals.toast_deletion, intValue, Integer.valueOf(intValue)));
                    return;
                }
                return;
            case 2:
                OperateResult passkeyDeleteEvent = (OperateResult) obj;
                // A toast appears only for code 0 with a non-null, non-empty data list. The plural
                // count is the data size.
                if (passkeyDeleteEvent.getCode() == 0) {
                    List list2 = passkeyDeleteEvent.getData();
                    if (!(list2 == null || list2.isEmpty())) {
                        String quantityString = homeActivity.getResources().getQuantityString(R.plurals.toast_deletion_passkey, list2.size(), Integer.valueOf(list2.size()));
                        WeakReference weakReference = HomeActivity.currentActivity;
                        homeActivity.showToast(quantityString);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int intValue2 = ((Integer) obj).intValue();
                CredentialAdapter credentialAdapter2 = homeActivity.listAdapter;
                credentialAdapter2.expiredCount = intValue2;
                SecurityCardViewHolder securityCardViewHolder = credentialAdapter2.headerHolder;
                if (securityCardViewHolder != null) {
                    if (intValue2 > 0) {
                        i = View.VISIBLE;
                    }
                    securityCardViewHolder.forbidClickContainer.setVisibility(i);
                    return;
                }
                return;
            default:
                List list3 = (List) obj;
                // searchResults is refilled in place, not reassigned. The query is set before the
                // notify so rebinding highlights against it.
                homeActivity.searchResults.clear();
                homeActivity.searchResults.addAll(list3);
                CredentialSearchAdapter searchAdapter = homeActivity.searchAdapter;
                searchAdapter.query = homeActivity.searchQuery;
                searchAdapter.notifyDataSetChanged();
                // No results shows the blank view and hides history, and does nothing if the blank
                // view is already shown. Any results show the search layout and hide both history
                // and blank view.
                if (list3.isEmpty()) {
                    if (!homeActivity.blankView.isShown()) {
                        homeActivity.searchHistoryView.setVisibility(View.GONE);
                        homeActivity.blankView.showBlank();
                        return;
                    }
                    return;
                }
                homeActivity.searchNestedScrollLayout.setVisibility(View.VISIBLE);
                homeActivity.searchHistoryView.setVisibility(View.GONE);
                homeActivity.blankView.hideBlank();
                return;
        }
    }
}
