/*
 * One click listener class serves several detail-screen buttons, chosen by action. 0 scrolls the
 * list to the top and 1 closes the screen. 2 offers the save dialog if the form is valid and
 * otherwise closes without saving. Any other value calls updatePassword with false.
 */
package com.vivo.lorlefen.ui.detail;

import android.view.View;

import androidx.annotation.NonNull;

public final class DetailClickListener implements View.OnClickListener {
    public final DetailActivity activity;
    public final int action;

    public DetailClickListener(@NonNull DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final DetailActivity a = this.activity;
        switch (action) {
            case 0:
                a.recyclerView.smoothScrollToStart();
                break;
            case 1: {
                a.finish();
                break;
            }
            case 2:
                // An invalid form has nothing worth saving, so the screen simply closes.
                if (a.formHolder.isInputValid()){
                    a.showSaveDialog();
                } else {
                    a.finish();
                }
                break;
            default: {
                a.updatePassword(false);
                break;
            }
        }
    }
}
