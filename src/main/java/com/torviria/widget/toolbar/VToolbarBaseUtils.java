package com.torviria.widget.toolbar;

import android.view.View;

public class VToolbarBaseUtils {

    /**
     * The view of the toolbar's menu item with this id, or null when there is none.
     */
    public static View getMenuItemView(VToolbar toolbar, int menuItemId) {
        return toolbar.getMenuItemView(menuItemId);
    }
}
