/*
 * Each of the four theme-color callbacks calls one VThumbSelector method. The day-mode and
 * night-mode callbacks pass their color arrays to onPositionsChanged and onTouchPositions. The
 * default-color callback calls updateColors. The older-version callback ignores its progress value
 * and calls onSelectionEnd.
 */
package app.widget.ui;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.indexbar.VThumbSelector;

// Forwards system theme color callbacks to the thumb selector
public final class SystemColorAdapter implements VThemeIconUtils.ISystemColorRom14 {
    public final VThumbSelector thumbSelector;

    public SystemColorAdapter(VThumbSelector selector) {
        this.thumbSelector = selector;
    }

    @Override
    public void setSystemColorRom13AndLess(float animatorProgress) {
        this.thumbSelector.onSelectionEnd();
    }

    @Override
    public void setViewDefaultColor() {
        this.thumbSelector.updateColors();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorResults) {
        this.thumbSelector.onPositionsChanged(colorResults);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorResults) {
        this.thumbSelector.onTouchPositions(colorResults);
    }
}
