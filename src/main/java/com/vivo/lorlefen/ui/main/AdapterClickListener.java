/*
 * Forwards a click on a search result row to the adapter's listener, passing the row position
 * captured when the row was bound; both switch branches do the same, so the type only records
 * which holder path created it.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;

public final class AdapterClickListener implements View.OnClickListener {
    public final int type;
    public final CredentialSearchAdapter adapter;
    public final int position;

    /**
     * Position comes second and type third, the reverse of the field order.
     */
    public AdapterClickListener(CredentialSearchAdapter adapter, int i, int i2) {
        this.type = i2;
        this.adapter = adapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.adapter.listener.accept(Integer.valueOf(this.position));
                return;
            default:
                this.adapter.listener.accept(Integer.valueOf(this.position));
                return;
        }
    }
}
