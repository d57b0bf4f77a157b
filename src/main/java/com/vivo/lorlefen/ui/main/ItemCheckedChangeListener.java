/*
 * Sends a row checkbox change to CredentialAdapter.setItemSelected with the row's adapter position
 * at the moment of the change, so selection follows the row after items move. Kind 0 casts the
 * holder to CredentialRelativeViewHolder, and any other kind casts it to
 * CredentialConstraintViewHolder, so kind must match the holder's class.
 */
package com.vivo.lorlefen.ui.main;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final CredentialAdapter owner;
    public final RecyclerView.ViewHolder holder;

    public ItemCheckedChangeListener(CredentialAdapter credentialAdapter, RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.owner = credentialAdapter;
        this.holder = viewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int adapterPosition;
        switch (this.kind) {
            case 0:
                CredentialAdapter credentialAdapter = this.owner;
                adapterPosition = ((CredentialRelativeViewHolder) this.holder).getAdapterPosition();
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
                // unbound or pending removal. Such changes are ignored instead of selecting a
                // wrong index.
                if (adapterPosition >= 0) {
                    credentialAdapter.setItemSelected(adapterPosition, isChecked);
                    return;
                }
                break;
            default:
                adapterPosition = ((CredentialConstraintViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition >= 0) {
                    this.owner.setItemSelected(adapterPosition, isChecked);
                    return;
                }
                break;
        }
    }
}
