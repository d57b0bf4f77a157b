/*
 * Picks a badge's background and text colors from the badge drawable type and the ROM version.
 * getColors returns {background, text}: the blue background for the normal type, the red
 * background for the default, important, 16dp/18dp icon-number types and type 0, and null for any
 * other type. isOS4_0 chooses between the rom13_5 and rom15_0 background colors. Both arrays use
 * the same text color.
 */
package app.badge;

import android.content.Context;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.R;

public abstract class BadgeColors {
    public static int[] getColors(Context context, float romVersion, int type) {
        int[] colors = null;
        // Callers must handle null: a type that matches neither branch leaves colors unassigned.
        if (type != R.xml.torviria_vbadage_drawable_type_normal_rom13_5) {
            if (type == R.xml.torviria_vbadage_drawable_default_rom13_5 || type == R.xml.torviria_vbadage_drawable_type_important_rom13_5 || type == R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 || type == R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 || type == 0) {
                colors = new int[2];
                // Only the background entry depends on the ROM version; index 1 is the same in
                // every non-null result.
                if (VRomVersionUtils.isOS4_0(romVersion)) {
                    colors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
                } else {
                    colors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom15_0);
                }
                colors[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
            }
        } else {
            colors = new int[2];
            if (VRomVersionUtils.isOS4_0(romVersion)) {
                colors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom13_5);
            } else {
                colors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom15_0);
            }
            colors[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        return colors;
    }
}
