/*
 * Runs a deferred home-screen step picked by kind: kind 0 fills in the collapse threshold if it is
 * still unset, kind 1 animates the bottom menu with true, and any other kind animates it with
 * false.
 */
package com.vivo.lorlefen.ui.main;

public final class HeaderScrollRunnable implements Runnable {
    public final int kind;
    public final HomeActivity activity;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                HomeActivity mainActivity = activity;
                // -1 marks the threshold as unset; toolbar 100, firstItemY 200 and scrollOffset
                // 150 give 150.
                if (mainActivity.collapseThreshold == -1.0F) {
                    mainActivity.collapseThreshold = mainActivity.toolbar.getHeight() + mainActivity.firstItemY - mainActivity.scrollOffset;
                    HomeActivity.updateThumbTranslation(mainActivity);
                }
            }
            return;
            case 1: {
                HomeActivity.animateBottomMenu(this.activity, true);
            }
            return;
            default: {
                HomeActivity.animateBottomMenu(this.activity, false);
            }
        }
    }

    public HeaderScrollRunnable(HomeActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

}
