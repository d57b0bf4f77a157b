/*
 * While the full app list layout is visible, a scroll event shows the divider when dy is nonzero
 * and hides it when dy is 0.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListScrollListener extends RecyclerView.OnScrollListener {
    public final PickAppActivity activity;

    public ListScrollListener(PickAppActivity pickAppActivity) {
        this.activity = pickAppActivity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        if (this.activity.appNestedScrollLayout.getVisibility() == View.VISIBLE) {
            this.activity.setDividerVisible(i2 != 0);
        }
    }
}
