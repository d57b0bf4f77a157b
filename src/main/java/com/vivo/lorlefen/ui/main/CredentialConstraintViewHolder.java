/*
 * Holds the views of one credential row built on an UnderlinedConstraintLayout. Its fields are
 * public and start null, so the code that binds the row assigns them, and listeners cast holders
 * to this type for any non-zero kind.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.lorlefen.widget.UnderlinedConstraintLayout;

public final class CredentialConstraintViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public VCheckBox checkBox;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public ImageView statusIcon;
    public UnderlinedConstraintLayout container;

    public CredentialConstraintViewHolder(View root) {
        super(root);
    }
}
