/*
 * Sets a clickable span text view's spanColor from system theme callbacks: the system primary
 * color for ROM 13 and earlier, entry 2 of the array by day, and by night entry 3 when the array
 * counts as a black system color, else entry 2. The default callback stores 0.
 */
package selector;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vclickdrawable.ClickableSpanTextView;

public final class SystemColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickableSpanTextView textView;

    public SystemColorListener(ClickableSpanTextView textView) {
        this.textView = textView;
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        textView.spanColor = VThemeIconUtils.getSystemPrimaryColor();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        textView.spanColor = iArr[2];
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        textView.spanColor = VThemeIconUtils.isBlackSystemColor(iArr) ? iArr[3] : iArr[2];
    }

    @Override
    public void setViewDefaultColor() {
        textView.spanColor = 0;
    }
}
