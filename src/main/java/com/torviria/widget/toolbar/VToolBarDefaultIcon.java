package com.torviria.widget.toolbar;

import android.content.Context;

import com.vivo.lorlefen.R;

/**
 * The kit's built-in toolbar icon codes and the drawables they stand for.
 */
public class VToolBarDefaultIcon {
    public static final int ICON_BACK = 3859;
    public static final int ICON_ADD = 3874;
    public static final int ICON_EDIT = 3878;

    /**
     * The drawable for a built-in icon code, or 0 for any other value. Every ROM version uses the
     * same drawables here.
     */
    public static int getInternalResourceStatic(int code, Context context, float romVersion) {
        switch (code) {
            case ICON_BACK:
                return R.drawable.torviria_vtoolbar_icon_back;
            case ICON_ADD:
                return R.drawable.torviria_vtoolbar_icon_add;
            case ICON_EDIT:
                return R.drawable.torviria_vtoolbar_icon_edit;
            default:
                return 0;
        }
    }
}
