/*
 * A click listener whose body is empty, so a click on the view it is set on triggers no action.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

/**
 * Clicking changes nothing.
 */
public final class EmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    }
}
