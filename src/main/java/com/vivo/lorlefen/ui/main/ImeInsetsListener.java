/*
 * Pads the bottom of the search blank view by the keyboard's height when search is active and the
 * IME is visible, or sets that padding to zero when the IME is hidden.
 */
package com.vivo.lorlefen.ui.main;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

public final class ImeInsetsListener implements View.OnApplyWindowInsetsListener {
    public final HomeActivity activity;

    public ImeInsetsListener(HomeActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Outside search, the insets pass through without any change.
        if (activity.searchActive) {
            if (insets.isVisible(WindowInsets.Type.ime())) {
                Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                activity.blankView.setPaddingRelative(activity.blankView.getPaddingStart(), activity.blankView.getPaddingTop(),
                        activity.blankView.getPaddingEnd(), imeInsets.bottom);
            } else {
                activity.blankView.setPaddingRelative(activity.blankView.getPaddingStart(), activity.blankView.getPaddingTop(),
                        activity.blankView.getPaddingEnd(), 0);
            }
            // After one adjustment, blankView's apply-insets listener is cleared, and the insets
            // are returned unconsumed.
            activity.blankView.setOnApplyWindowInsetsListener(null);
        }
        return insets;
    }
}
