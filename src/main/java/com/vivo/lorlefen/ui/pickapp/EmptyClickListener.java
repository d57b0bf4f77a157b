package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

/**
 * Clicking changes nothing; the handler only reads INITIAL_STATE.
 */
public final class EmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = PickAppActivity.INITIAL_STATE;
    }
}
