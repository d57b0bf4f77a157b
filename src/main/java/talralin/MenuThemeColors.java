/*
 * Maps a menu view's device mode, ROM version, global-theme flag and card style to color resource
 * ids for its background and stroke. Both methods read the same VTalraLinView fields and return
 * resource ids rather than resolved colors.
 */
package talralin;

import android.content.Context;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;

import responsive.ResponsiveState;

/**
 * Returns a color resource id for the menu background. It picks by device mode, then ROM version,
 * then view.cardStyle.
 */
public abstract class MenuThemeColors extends MenuDimens
{
    public static int getBackgroundColor(VTalraLinView view)
    {
        ResponsiveState state = view.responsiveState;
        boolean isApply = VGlobalThemeUtils.isApplyGlobalTheme(
                        view.context);
        Context context = view.getContext();
        if (state != null && state.deviceMode
                        == 2)
        {
            // Tablet mode (deviceMode 2) returns a fixed id that getGlobalIdentifier never sees.
            return R.color.torviria_vlinearmenu_tabletpad_background_color_rom13_5;
        }
        float rom = view.romVersion;
        // Below OS 5.0 the rom13_5 background is used whatever view.cardStyle holds.
        if (VRomVersionUtils.isRomLessThanOS5_0(
                        rom))
        {
            // Each non-tablet path passes its own default id, isApply and the same theme key to
            // getGlobalIdentifier, which picks the id returned.
            return VGlobalThemeUtils.getGlobalIdentifier(
                    context,
                    R.color.torviria_vlinearmenu_background_color_rom13_5,
                    isApply,
                    "vivo_window_statusbar_bg_color");
        }
        if (view.cardStyle)
        {
            return VGlobalThemeUtils.getGlobalIdentifier(
                    context,
                    R.color.torviria_vlinearmenu_background_color_card_rom15_0,
                    isApply,
                    "vivo_window_statusbar_bg_color");
        }
        return VGlobalThemeUtils.getGlobalIdentifier(
                context,
                R.color.torviria_vlinearmenu_background_color_rom15_0,
                isApply,
                "vivo_window_statusbar_bg_color");
    }

    /**
     * Tablet mode splits only by ROM version. An applied global theme forces the rom13_5 stroke,
     * and otherwise a ROM below 5.0 gets rom13_5 and a newer ROM gets rom15_0. Unlike
     * getBackgroundColor, no path here calls getGlobalIdentifier, and cardStyle is ignored.
     */
    public static int getStrokeColor(VTalraLinView view)
    {
        ResponsiveState state = view.responsiveState;
        boolean isApply = VGlobalThemeUtils.isApplyGlobalTheme(
                        view.context);
        float rom = view.romVersion;
        if (state != null && state.deviceMode
                        == 2)
        {
            if (VRomVersionUtils.isRomLessThanOS5_0(
                            rom))
            {
                return R.color.torviria_vlinearmenu_tabletpad_background_stroke_color_rom13_5;
            }
            return R.color.torviria_vlinearmenu_tabletpad_background_stroke_color_rom15_0;
        }
        // The theme check comes before the ROM check, so with a global theme applied even a ROM of
        // 5.0 or newer gets the rom13_5 stroke.
        if (isApply)
        {
            return R.color.torviria_vlinearmenu_background_stroke_color_rom13_5;
        }
        if (VRomVersionUtils.isRomLessThanOS5_0(
                        rom))
        {
            return R.color.torviria_vlinearmenu_background_stroke_color_rom13_5;
        }
        return R.color.torviria_vlinearmenu_background_stroke_color_rom15_0;
    }
}
