/*
 * Sends a long press on a credential row to CredentialAdapter.onItemLongClick with the row's
 * adapter position at the moment of the press. Kind 0 casts the holder to
 * CredentialRelativeViewHolder, and any other kind casts it to CredentialConstraintViewHolder, so
 * kind must match the holder's class.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final CredentialAdapter owner;
    public final RecyclerView.ViewHolder holder;

    public ItemLongClickListener(CredentialAdapter credentialAdapter, RecyclerView.ViewHolder viewHolder, int kind) {
        this.kind = kind;
        this.owner = credentialAdapter;
        this.holder = viewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int adapterPosition;
        switch (this.kind) {
            case 0:
                CredentialAdapter credentialAdapter = this.owner;
                adapterPosition = ((CredentialRelativeViewHolder) this.holder).getAdapterPosition();
                // A position of -1 means the holder is unbound or pending removal. The press is
                // then not forwarded.
                if (adapterPosition >= 0) {
                    credentialAdapter.onItemLongClick(adapterPosition);
                    return true;
                }
                break;
            default:
                adapterPosition = ((CredentialConstraintViewHolder) this.holder).getAdapterPosition();
                if (adapterPosition >= 0) {
                    this.owner.onItemLongClick(adapterPosition);
                    return true;
                }
                break;
        }
        // Returning false leaves the press unconsumed, so the view's default long-click handling
        // can still run.
        return false;
    }
}
