// Stand-in for the ROM's theme query com.vivo.content.VivoTheme: this machine has no theme icons, so no icon is a theme system icon.
package com.vivo.content;

import android.content.res.Resources;

public final class VivoTheme {
    private VivoTheme() {
    }

    public static boolean isSystemIcon(Resources resources, int iconResId) {
        return false;
    }
}
