/*
 * Ends PickAppActivity with RESULT_CANCELED when the view is clicked. The result is set before
 * finish so that it is in place when the activity closes.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.app.Activity;
import android.view.View;

/**
 * The caller sees a cancellation.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final PickAppActivity activity;

    public CancelClickListener(PickAppActivity pickAppActivity) {
        this.activity = pickAppActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
