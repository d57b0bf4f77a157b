/*
 * Updates the search adapter's highlight color when the theme utilities report system colors. Day
 * mode takes palette entry 2. Night mode takes entry 3 when the palette counts as black and entry
 * 2 otherwise. Older ROMs take the system primary color, and the default-color callback leaves the
 * current color unchanged.
 */
package com.vivo.lorlefen.ui.main;

import com.torviria.core.utils.VThemeIconUtils;

public final class SystemColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final CredentialSearchAdapter adapter;

    public SystemColorListener(CredentialSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        this.adapter.themeColor = iArr[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] iArr) {
        this.adapter.themeColor = VThemeIconUtils.isBlackSystemColor(iArr) ? iArr[3] : iArr[2];
    }

    @Override
    public final void setSystemColorRom13AndLess(float f) {
        this.adapter.themeColor = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    public final void setViewDefaultColor() {
    }
}
