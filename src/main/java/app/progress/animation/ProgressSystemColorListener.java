/*
 * Theme-color listener that fills a VProgressBar's system indicator, track and spare colors from
 * the palette array. Day mode reads index 2 for the indicator and 11 for the spare, and night mode
 * reads indices 1 and 7. In both modes the track is the indicator color at 44% of its alpha. Older
 * systems take the system primary and secondary colors only when allowed, and the view-default
 * hook does nothing.
 */
package app.progress.animation;

import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressSystemColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final VProgressBar bar;

    public ProgressSystemColorListener(VProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] systemColors) {
        int mTrackColor = systemColors[2];
        VProgressBar vProgressBar = this.bar;
        vProgressBar.systemIndicatorColor = mTrackColor;
        // Example: 0xFF3366CC has alpha 255; 255 × 0.44 = 112.2, which truncates to 112 (0x70), so
        // the track becomes 0x703366CC with the same RGB.
        float mTrackAlphaPercent = Color.alpha(mTrackColor) * 0.44f;
        vProgressBar.systemTrackColor = ((int) mTrackAlphaPercent) << 24 | 0xFFFFFF & mTrackColor;
        vProgressBar.systemSpareColor = systemColors[11];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemColors) {
        int mTrackColor = systemColors[1];
        VProgressBar vProgressBar = this.bar;
        vProgressBar.systemIndicatorColor = mTrackColor;
        float mTrackAlphaPercent = Color.alpha(mTrackColor) * 0.44f;
        vProgressBar.systemTrackColor = ((int) mTrackAlphaPercent) << 24 | 0xFFFFFF & mTrackColor;
        vProgressBar.systemSpareColor = systemColors[7];
    }

    @Override
    public final void setSystemColorRom13AndLess(float osVersion) {
        // Below 13.0, when color mode is off, or when either color is -1, the bar's system colors
        // stay as they were.
        if (osVersion >= 13.0f) {
            boolean isEnabled = VThemeIconUtils.isSystemColorModeEnable();
            int primaryColor = VThemeIconUtils.getSystemPrimaryColor();
            int backgroundColor = VThemeIconUtils.getSystemSecondaryColor();
            if (isEnabled && primaryColor != -1 && backgroundColor != -1) {
                VProgressBar vProgressBar = this.bar;
                vProgressBar.systemIndicatorColor = primaryColor;
                vProgressBar.systemTrackColor = backgroundColor;
            }
        }
    }

    @Override
    public final void setViewDefaultColor() {
        // 空方法体：接口强制要求实现
    }
}
