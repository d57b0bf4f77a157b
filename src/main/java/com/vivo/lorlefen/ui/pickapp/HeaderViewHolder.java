/*
 * A bare holder for the pick-app list header row. PickAppAdapter itself reports its header row as
 * view type -1.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_HEADER = 0;

    public HeaderViewHolder(View view) {
        super(view);
    }
}
