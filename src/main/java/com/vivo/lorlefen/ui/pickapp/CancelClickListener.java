package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

/**
 * Result code 0 is Activity.RESULT_CANCELED, so the caller sees a cancellation.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final PickAppActivity activity;

    public CancelClickListener(PickAppActivity pickAppActivity) {
        this.activity = pickAppActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.setResult(0);
        this.activity.finish();
    }
}
