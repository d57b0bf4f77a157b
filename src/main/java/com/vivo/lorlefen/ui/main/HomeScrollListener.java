package com.vivo.lorlefen.ui.main;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeScrollListener extends RecyclerView.OnScrollListener {
    public final HomeActivity activity;

    public HomeScrollListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        HomeActivity homeActivity = this.activity;
        // The title divider shows whenever the list is scrolled past its top.
        homeActivity.toolbar.setTitleDividerVisibility(homeActivity.recyclerView.computeVerticalScrollOffset() > 0);
        // dy is signed, so scrolling up decreases scrollDistance. The index thumb follows the new
        // total.
        homeActivity.scrollDistance += i2;
        HomeActivity.updateThumbTranslation(homeActivity);
    }
}
