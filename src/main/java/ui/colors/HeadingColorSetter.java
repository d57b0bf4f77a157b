package ui.colors;

import android.content.res.ColorStateList;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListHeading;

/**
 * Applies a system or default colour to the heading through tintBlueArrow. Which colour is used depends
 * on the ROM version and on day or night mode.
 */
public final class HeadingColorSetter implements VThemeIconUtils.ISystemColorRom14 {
    public final VListHeading heading;

    public HeadingColorSetter(VListHeading heading) {
        this.heading = heading;
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        int color = VThemeIconUtils.getSystemPrimaryColor();
        VListHeading.tintBlueArrow(heading, VListHeading.createPressedColorList(heading, color));
    }

    @Override
    public void setViewDefaultColor() {
        VListHeading.tintBlueArrow(heading, heading.themeColorList);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Day mode uses index 2 of the system colour array and night mode uses index 1, so the
        // array needs at least three entries.
        ColorStateList colorStateList = VListHeading.createPressedColorList(heading, systemColor[2]);
        VListHeading.tintBlueArrow(heading, colorStateList);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        ColorStateList colorStateList = VListHeading.createPressedColorList(heading, systemColor[1]);
        VListHeading.tintBlueArrow(heading, colorStateList);
    }
}
