/*
 * Holds the label, description and icon views of a passkey search row; CredentialSearchAdapter
 * fills the three fields right after inflating the layout, so they are null before that.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CredentialSearchViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType;
    public TextView labelView;
    public TextView descriptionView;
    public ImageView iconView;

    static {
        viewType = 0;
    }

    public CredentialSearchViewHolder(View view) {
        super(view);
    }
}
