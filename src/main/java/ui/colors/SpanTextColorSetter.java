/*
 * Chooses a colour for a ClickableSpanTextView by ROM version and by day or night mode, and only
 * stores it.
 */
package ui.colors;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.ClickableSpanTextView;

/**
 * Only stores the chosen colour in view.currentColor. SpanColorAnimator reads that field on its
 * next frame.
 */
public final class SpanTextColorSetter implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView view;

    public SpanTextColorSetter(ClickableSpanTextView view) {
        this.view = view;
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        // The version argument is not used; ROM 13 and older take the system primary colour.
        view.currentColor = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    public void setViewDefaultColor() {
        view.currentColor = view.themeMainColor;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        view.currentColor = systemColor[2];
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        // Night mode uses index 3 when the system palette counts as black, and otherwise index 2,
        // as in day mode.
        view.currentColor = VThemeIconUtils.isBlackSystemColor(systemColor) ?
                systemColor[3] : systemColor[2];
    }
}
