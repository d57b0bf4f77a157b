/*
 * Theme-color listener that sets a VProgressBar's theme indicator and track colors. From the
 * palette array it reads indices 0 and 2 in day mode and indices 3 and 1 at night. On older
 * systems, and for the view default, it restores the bar's default colors instead.
 */
package app.progress.animation;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressDefaultColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final VProgressBar bar;

    public ProgressDefaultColorListener(VProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] defaultColors) {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "setSystemColorByDayModeRom14");
        // The array must hold at least three entries here and four in night mode, which reads
        // index 3.
        this.bar.themeIndicatorColor = defaultColors[0];
        this.bar.themeTrackColor = defaultColors[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] defaultColors) {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "setSystemColorNightModeRom14");
        this.bar.themeIndicatorColor = defaultColors[3];
        this.bar.themeTrackColor = defaultColors[1];
    }

    @Override
    public final void setSystemColorRom13AndLess(float osVersion) {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "setSystemColorRom13AndLess");
        this.bar.themeIndicatorColor = this.bar.defaultIndicatorColor;
        this.bar.themeTrackColor = this.bar.defaultTrackColor;
    }

    @Override
    public final void setViewDefaultColor() {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "setViewDefaultColor");
        this.bar.themeIndicatorColor = this.bar.defaultIndicatorColor;
        this.bar.themeTrackColor = this.bar.defaultTrackColor;
    }
}
