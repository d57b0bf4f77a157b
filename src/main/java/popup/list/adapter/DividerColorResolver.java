/*
 * Picks the group divider colour resource from the ROM version and the sync flag, then resolves it
 * through VResUtils.
 */
package popup.list.adapter;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;

public abstract class DividerColorResolver extends DropDownBase {
    public static int getDividerColor(Context context, float romVersion, boolean isSyncSystemColor) {
        // The rom13_0 colour stays whenever the ROM is OS 4.0 or system colours are synced. For
        // example, a non-4.0 ROM with isSyncSystemColor false switches to rom15_0.
        int colorResId = R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0;

        if (!VRomVersionUtils.isOS4_0(romVersion) && !isSyncSystemColor) {
            colorResId = R.color.torviria_vlistpopupwindow_group_divider_color_rom15_0;
        }

        return VResUtils.getColor(context, colorResId);
    }
}
