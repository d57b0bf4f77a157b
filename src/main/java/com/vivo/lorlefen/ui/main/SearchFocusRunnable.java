/*
 * Runs a posted search-view task picked by kind: kind 0 focuses the search input and asks for the
 * soft keyboard, and any other kind hides the nested search result layout.
 */
package com.vivo.lorlefen.ui.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torviria.widget.search.VSearchView;

public final class SearchFocusRunnable implements Runnable {
    public final int kind;
    public final HomeActivityCallbacks owner;

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                HomeActivity activity = owner.activity;
                VSearchView searchView = activity.topSearchView;
                (searchView.useSystemSearch ? VSearchView.findEditText(searchView.systemSearchView) : searchView.searchEditText).requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                VSearchView inputView = activity.topSearchView;
                imm.showSoftInput(inputView.useSystemSearch ? VSearchView.findEditText(inputView.systemSearchView) : inputView.searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
            default -> owner.activity.searchNestedScrollLayout.setVisibility(View.GONE);
        }
    }

    public SearchFocusRunnable(HomeActivityCallbacks callbacks, int kind) {
        this.kind = kind;
        this.owner = callbacks;
    }
}
