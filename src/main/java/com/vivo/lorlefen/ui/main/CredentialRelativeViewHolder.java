/*
 * Holds the views of one credential row built on an UnderlinedRelativeLayout. Its fields are
 * public and start null, so the code that binds the row assigns them, and listeners cast holders
 * to this type when kind is 0.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout;

public final class CredentialRelativeViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public VCheckBox checkBox;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageView statusIcon;
    public UnderlinedRelativeLayout container;

    public CredentialRelativeViewHolder(View root) {
        super(root);
    }
}
