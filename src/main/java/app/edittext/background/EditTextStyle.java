/*
 * Holds the settings for one edit-text background and the RoundedInsetDrawable built from them. It
 * derives three values from them: a pixel corner radius, whether the stroke counts as an error
 * state, and the inset rectangle. isActive here also requires resId to be one default background
 * resource.
 */
package app.edittext.background;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

public final class EditTextStyle extends ViewState {
    public boolean followSystemFillet;
    public int strokeMode;
    public int width;
    public int height;
    /**
     * Bit mask of sides whose stroke is hidden: 8 left, 4 top, 2 right, 1 bottom.
     */
    public int hiddenSides;
    public int cornerRadiusLevel;
    public int strokeWidth;
    public int verticalInset;
    public int strokeColorRes;
    public int fillColorRes;
    public int fillColorSecondaryRes;
    public int paddingStartOverride;
    public int paddingEndOverride;
    public boolean useCustomPadding;
    public RoundedInsetDrawable backgroundDrawable;

    /**
     * A level of 0 or less gives no rounding. Without the system fillet the level is the radius in
     * pixels, so level 8 gives 8. With it, the result is the pixel size of one of four dimension
     * resources picked by VThemeIconUtils. The ROM 15 set is used when the merged ROM version is
     * at least 15.0, and the older set otherwise.
     */
    public final int getCornerRadius() {
        if (cornerRadiusLevel <= 0) {
            return 0;
        }
        if (!followSystemFillet) {
            return cornerRadiusLevel;
        }

        return VResUtils.getDimensionPixelSize(context, VRomVersionUtils.getMergedRomVersion(context) >= 15.0f
                ? VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_vedittext_fillet_s_value_rom15_0, R.dimen.torviria_vedittext_fillet_m_value_rom15_0, R.dimen.torviria_vedittext_fillet_l_value_rom15_0, R.dimen.torviria_vedittext_fillet_xl_value_rom15_0)
                : VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_vedittext_corner_radius_leve0_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve1_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve2_rom13_5, R.dimen.torviria_vedittext_corner_radius_leve3_rom13_5));
    }

    @Override
    public final boolean isActive() {
        return !dirty && resId == R.drawable.torviria_vedittext_default_background_rom13_5;
    }

    /**
     * True only for an active style whose stroke color is nonzero and is not the red line
     * resource.
     */
    public final boolean isErrorState()
    {
        if (this.strokeColorRes == R.color.torviria_vedittext_line_color_red_rom13_5) {
            return false;
        }
        if (VResUtils.getColor(this.context,  this.strokeColorRes) == 0) {
            return false;
        }
        return isActive();
    }

    /**
     * Horizontal insets are 0 unless useCustomPadding is set. Then each side takes its override,
     * or the view's start or end padding when the override is Integer.MIN_VALUE. Example: start
     * MIN_VALUE with paddingStart 24, end 8 and verticalInset 4 give (24, 4, 8, 4).
     */
    public final void applyInsets(View parent) {
        if (this.backgroundDrawable == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        int[] parentPadding = new int[]{0, 0};
        if (this.useCustomPadding) {
            parentPadding = new int[]{this.paddingStartOverride == Integer.MIN_VALUE ? parent.getPaddingStart() : this.paddingStartOverride, this.paddingEndOverride == Integer.MIN_VALUE ? parent.getPaddingEnd() : this.paddingEndOverride};
        }
        RoundedInsetDrawable rounded = this.backgroundDrawable;
        int vertical = this.verticalInset;
        rounded.insets.set(new Rect(parentPadding[0], vertical, parentPadding[1], vertical));
        rounded.updateBounds();
    }

    public EditTextStyle(Context context) {
        super(context);
    }
}
