/*
 * Picks the pressed-state color of a ListSelectorDrawable in answer to system theme color
 * callbacks, and every callback ends in owner.setPressColor. The callback for ROM 13 and earlier
 * reuses the owner's baseColor. The day and night ROM 14 callbacks take fixed entries from the
 * supplied color array. The default callback either samples the central pixel of a global-theme
 * bitmap, falling back to a theme color list, or uses a resource color or baseColor.
 */
package selector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

public final class ColorStateListener implements VThemeIconUtils.ISystemColorRom14 {
    public final ListSelectorDrawable owner;
    public final Context context;

    public ColorStateListener(ListSelectorDrawable owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        owner.setPressColor(owner.baseColor);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] iArr) {
        // Index 12 is read as is, so the day color array must hold at least 13 entries.
        owner.setPressColor(ColorStateList.valueOf(iArr[12]));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] iArr) {
        // Index 6 is read, so the night color array must hold at least 7 entries.
        owner.setPressColor(ColorStateList.valueOf(iArr[6]));
    }

    @Override
    public void setViewDefaultColor() {
        int i;
        // Under a global theme, i holds the fallback color-list resource chosen by
        // owner.simpleDraw; it is read only if the bitmap path throws.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            if (owner.simpleDraw) {
                i = R.color.torviria_vclickdrawable_background_rom13_5;
            } else {
                i = R.color.torviria_vclickdrawable_background_rom15_0;
            }
            try {
                // The decoded bitmap is cached on the owner, so the resource is decoded once and
                // reused on later calls.
                if (owner.bitmap == null) {
                    owner.bitmap = BitmapFactory.decodeResource(owner.context.getResources(),
                            VGlobalThemeUtils.getGlobalIdentifier(owner.context,
                                    R.color.torviria_vclickdrawable_background_rom13_5,
                                    true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                }
                // The press color becomes a single-color list holding the bitmap's central pixel.
                owner.setPressColor(ColorStateList.valueOf(ListSelectorDrawable.getCentralPixelColor(owner, owner.bitmap)));
            } catch (Exception e) {
                // Any exception from lookup, decoding or sampling lands here, is logged, and the
                // press color falls back to the color list resolved from the global theme for i.
                VLogUtils.e("vclickdrawable_5.0.1.3", "vigour_preference_unround_light not found:", e);
                final int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, i, true, "vigour_color_list_selector_background");
                owner.setPressColor(VResUtils.getColorStateList(context, globalIdentifier));
            }
        } else {
            // bitmapSize is read here as a color resource id; zero means no id is set, so
            // baseColor is used instead.
            if (owner.bitmapSize != 0) {
                owner.setPressColor(ColorStateList.valueOf(VResUtils.getColor(context, owner.bitmapSize)));
            } else {
                owner.setPressColor(owner.baseColor);
            }
        }
    }
}
