/*
 * One observer class serves five home screen LiveData streams and picks its handling by the type
 * fixed at construction. Type 0 receives the full credential list, re-runs a visible search, then
 * either defers the update while editing or pushes the list into the main adapter, index layout
 * and toolbar. Types 1 and 2 report data and passkey deletions with plural toasts. Type 3 updates
 * the expired count on the security card. Any other type loads search results into the search
 * adapter and toggles the history, blank and result views.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;

import androidx.lifecycle.Observer;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.R;

import cloud.obderia.OperateResult;

import java.lang.ref.WeakReference;
import java.util.List;

public final class HomeObserver implements Observer {
    public final int type;
    public final HomeActivity activity;

    public HomeObserver(HomeActivity homeActivity, int type) {
        this.type = type;
        this.activity = homeActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The security card's forbid container stays gone unless the expired count
        // is positive.
        int forbidVisibility = View.GONE;
        HomeActivity homeActivity = this.activity;
        switch (this.type) {
            case 0:
                List credentials = (List) obj;
                // The search is refreshed only while results are on screen and a query exists; a
                // null query skips it.
                if (homeActivity.searchNestedScrollLayout.getVisibility() == View.VISIBLE) {
                    HomeViewModel homeViewModel = homeActivity.viewModel;
                    String str = homeActivity.searchQuery;
                    homeViewModel.getClass();
                    if (str != null) {
                        homeViewModel.search(str);
                    }
                }
                // While editing, the new list is not applied, so the shown rows stay as they are;
                // both view models are flagged with reloadPending instead.
                if (homeActivity.inEditMode) {
                    homeActivity.dataViewModel.reloadPending = true;
                    homeActivity.credentialViewModel.reloadPending = true;
                } else {
                    homeActivity.credentials = credentials;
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
                    // Header visibility is updated after the list is swapped in and before the
                    // full refresh.
                    credentialAdapter.updateHeaderVisibility();
                    homeActivity.listAdapter.notifyDataSetChanged();
                    // The popup menu item is visible only while the list is non-empty.
                    homeActivity.toolbar.setMenuItemVisibility(VToolbar.POPUP_VIEW_ID, !homeActivity.credentials.isEmpty());
                }
                return;
            case 1:
                int deletedCount = ((Integer) obj).intValue();
                // Zero or negative counts are ignored. A positive count clears the selection and
                // shows the plural toast; for example, 3 picks the plural form for 3 with 3 as its
                // argument.
                if (deletedCount > 0) {
                    homeActivity.resetDataSelection();
                    homeActivity.showToast(homeActivity.getResources().getQuantityString(R.plurals.toast_deletion, deletedCount, Integer.valueOf(deletedCount)));
                    return;
                }
                return;
            case 2:
                OperateResult passkeyDeleteEvent = (OperateResult) obj;
                // Only result code 0 with a non-null, non-empty data list produces a toast, and
                // the toast count is that list's size.
                if (passkeyDeleteEvent.getCode() == 0) {
                    List deletedKeys = passkeyDeleteEvent.getData();
                    if (!(deletedKeys == null || deletedKeys.isEmpty())) {
                        String quantityString = homeActivity.getResources().getQuantityString(R.plurals.toast_deletion_passkey, deletedKeys.size(), Integer.valueOf(deletedKeys.size()));
                        WeakReference weakReference = HomeActivity.currentActivity;
                        homeActivity.showToast(quantityString);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int expiredCount = ((Integer) obj).intValue();
                // The count is stored on the adapter even when no header holder exists; the view
                // is changed only if the holder is present.
                CredentialAdapter credentialAdapter = homeActivity.listAdapter;
                credentialAdapter.expiredCount = expiredCount;
                SecurityCardViewHolder securityCardViewHolder = credentialAdapter.headerHolder;
                if (securityCardViewHolder != null) {
                    if (expiredCount > 0) {
                        forbidVisibility = View.VISIBLE;
                    }
                    securityCardViewHolder.forbidClickContainer.setVisibility(forbidVisibility);
                    return;
                }
                return;
            default:
                List results = (List) obj;
                // The search list is cleared and refilled in place rather than replaced.
                homeActivity.searchResults.clear();
                homeActivity.searchResults.addAll(results);
                CredentialSearchAdapter searchAdapter = homeActivity.searchAdapter;
                // The query is copied to the adapter before notifying, so the rebound rows
                // highlight the current text.
                searchAdapter.query = homeActivity.searchQuery;
                searchAdapter.notifyDataSetChanged();
                // Empty results hide the history and show the blank view, unless the blank view is
                // already shown. The result layout is not hidden here.
                if (results.isEmpty()) {
                    if (!homeActivity.blankView.isShown()) {
                        homeActivity.searchHistoryView.setVisibility(View.GONE);
                        homeActivity.blankView.showBlank();
                        return;
                    }
                    return;
                }
                // Non-empty results show the result layout and hide both the history and the blank
                // view.
                homeActivity.searchNestedScrollLayout.setVisibility(View.VISIBLE);
                homeActivity.searchHistoryView.setVisibility(View.GONE);
                homeActivity.blankView.hideBlank();
                return;
        }
    }
}
