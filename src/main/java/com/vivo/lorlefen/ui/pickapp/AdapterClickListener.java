package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elvato.ElvaToAdapter;

/**
 * One listener shared by two adapters. Type 0 reports to PickAppAdapter and any other type to
 * ElvaToAdapter. The adapter passed in must match the type, or the cast throws ClassCastException.
 */
public final class AdapterClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public AdapterClickListener(RecyclerView.Adapter adapter, int i, int i2) {
        this.type = i2;
        this.adapter = adapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ((PickAppAdapter) this.adapter).itemClickConsumer.accept(Integer.valueOf(this.position));
                return;
            default:
                ((ElvaToAdapter) this.adapter).iconSource.accept(Integer.valueOf(this.position));
                return;
        }
    }
}
