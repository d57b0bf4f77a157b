/*
 * Makes PickAppActivity's progress bar visible when run. ListObserver hides the bar again once the
 * app list arrives.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    public final PickAppActivity activity;

    public ShowViewRunnable(PickAppActivity pickAppActivity) {
        this.activity = pickAppActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
