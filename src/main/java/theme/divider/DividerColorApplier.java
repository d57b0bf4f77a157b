/*
 * Colors a VDivider background for each theme mode. The default and pre-Rom14 paths use the
 * divider's own dividerColor, while Rom14 day mode takes palette entry 12 and night mode takes
 * entry 6.
 */
package theme.divider;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dividerline.VDivider;

public final class DividerColorApplier implements VThemeIconUtils.ISystemColorRom14 {
    public final VDivider divider;

    public DividerColorApplier(VDivider vDivider) {
        this.divider = vDivider;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        VDivider vDivider = this.divider;
        vDivider.setBackgroundColor(vDivider.dividerColor);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        // The palette must have at least 13 entries here, but only 7 in night mode.
        this.divider.setBackgroundColor(iArr[12]);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] iArr) {
        this.divider.setBackgroundColor(iArr[6]);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f) {
        // The float is ignored, and the default color is used.
        setViewDefaultColor();
    }
}
