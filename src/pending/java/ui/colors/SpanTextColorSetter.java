package ui.colors;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.ClickableSpanTextView;

/**
 * Only stores the chosen colour in view.OooO0O0. SpanColorAnimator reads that field on its next
 * frame.
 */
public final class SpanTextColorSetter implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView view;

    public SpanTextColorSetter(ClickableSpanTextView view) {
        this.view = view;
    }

    @Override
    public void setSystemColorRom13AndLess(float version) {
        view.OooO0O0 = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    public void setViewDefaultColor() {
        view.OooO0O0 = view.OooO00o;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        view.OooO0O0 = systemColor[2];
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        // In night mode a black system palette uses index 3 instead of index 2.
        view.OooO0O0 = VThemeIconUtils.isBlackSystemColor(systemColor) ?
                systemColor[3] : systemColor[2];
    }
}
