/*
 * Picks the popup background color for the current theme mode and writes it into the shared view's
 * backgroundColor field, with each callback replacing the value outright. The older-system path
 * and the default path both start from a theme color that falls back to a resource color. The day
 * and night paths instead take one entry from the supplied color array.
 */
package fastscroll;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.scrollbar.VPopupTextView;
import com.vivo.lorlefen.R;

/**
 * Chooses the popup background color for each theme mode and stores it in view.backgroundColor.
 */
public final class PopupColorSetter implements VThemeIconUtils.ISystemColorRom14 {
    public final VPopupTextView view;

    @Override
    public void setSystemColorRom13AndLess(float version) {
        Context context = view.popupContext;
        view.backgroundColor = VThemeIconUtils.getThemeColor(context, "torviria.scrollbar.popupview.background_color", context.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
        // From version 13.0 upward, the system primary color overrides the theme color, but only
        // when system color mode is on and that color isn't -1.
        if (version >= 13.0F) {
            boolean enable = VThemeIconUtils.isSystemColorModeEnable();
            int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
            if (enable && systemPrimaryColor != -1) {
                view.backgroundColor = systemPrimaryColor;
            }
        }

    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int color = colors[1];
        view.backgroundColor = color;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int color = colors[2];
        view.backgroundColor = color;
    }

    @Override
    public void setViewDefaultColor() {
        Context context = view.popupContext;
        view.backgroundColor = VThemeIconUtils.getThemeColor(context, "torviria.scrollbar.popupview.background_color", context.getResources().getColor(R.color.torviria_vscrollbar_fastThumbDrawable_color_rom13_5));
    }

    public PopupColorSetter(VPopupTextView viewParam) {
        this.view = viewParam;
    }
}
