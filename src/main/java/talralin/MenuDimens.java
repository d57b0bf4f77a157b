/*
 * Reads menu sizing from resources. getMaxItemCount uses a separate integer when the responsive
 * state's deviceMode is 2. getCornerRadius takes the radius from the theme fillet style on merged
 * ROM version 15 or later, and otherwise from one of four level-based dimension resources.
 */
package talralin;

import responsive.ResponsiveState;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

/**
 * 菜单尺寸工具类
 */
public abstract class MenuDimens {

    /**
     * 获取菜单项的最大数量
     */
    public static int getMaxItemCount(final Context context, final ResponsiveState responsiveState) {
        // A null state falls through to the default count.
        if (responsiveState != null) {
            boolean b = responsiveState.deviceMode == 2;
            if (b) {
                return VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_tabletpad_max_itemcount_rom13_5);
            }
        }
        return VResUtils.getInteger(context, R.integer.torviria_vlinearmenu_max_itemcount_rom13_5);
    }

    /**
     * 获取背景圆角半径
     */
    public static int getCornerRadius(final Context context) {
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            return VThemeIconUtils.getFilletByStyle(context, 101, true);
        }
        return VResUtils.getDimensionPixelSize(context, VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_vlinearmenu_corner_radius_leve0_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve2_rom13_5, R.dimen.torviria_vlinearmenu_corner_radius_leve3_rom13_5));
    }

}
