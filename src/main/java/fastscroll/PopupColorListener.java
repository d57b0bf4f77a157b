/*
 * Callback for theme color changes that sets the text color of one popup view. Day and night modes
 * use a fixed resource color, and night mode switches to black when the theme colors count as
 * black. The older path switches to white text when the primary color is dark and day mode is on.
 * The default-color callback changes nothing.
 */
package fastscroll;

import android.graphics.Color;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.scrollbar.VPopupTextView;
import com.vivo.lorlefen.R;

/**
 * Applies the system theme colors to the text of a popup view.
 */
public final class PopupColorListener implements VThemeIconUtils.ISystemColorRom14 {
    public final VPopupTextView mView;

    public PopupColorListener(VPopupTextView view) {
        mView = view;
    }

    @Override
    public void setViewDefaultColor() {
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
            mView.setTextColor(mView.popupContext.getResources()
                .getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // The resource color is always applied first and then replaced by black when the colors
        // are judged black.
        mView.setTextColor(mView.popupContext.getResources()
                .getColor(R.color.torviria_vscrollbar_popupView_text_color_special_rom14_0));
        if (VThemeIconUtils.isBlackSystemColor(colors)) {
            mView.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float systemColorRom) {
        // Values below 13 leave the text color as it is.
        if (systemColorRom < 13.0f) {
            return;
        }
        boolean isSystemColorModeEnable = VThemeIconUtils.isSystemColorModeEnable();
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        if (isSystemColorModeEnable && systemPrimaryColor != -1) {
            int red = Color.red(systemPrimaryColor);
            int green = Color.green(systemPrimaryColor);
            // A color counts as dark when every RGB channel is at most 70: primary (40,60,70)
            // gives white text outside night mode, while (40,60,71) does not.
            if (Color.blue(systemPrimaryColor) <= 70 && green <= 70 && red <= 70) {
                if (!VThemeIconUtils.isNightMode(mView.popupContext)) {
                    mView.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
