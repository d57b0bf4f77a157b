/*
 * Turns one color into a five-entry state list whose second entry is that color at 30 percent of
 * its alpha.
 */
package app.edittext.background;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.torviria.core.utils.VViewUtils;

public abstract class StrokeColors {
    public static ColorStateList createColorStateList(int baseColor) {
        // Alpha 255 becomes (int)(255 * 0.3f), that is 76.
        return VViewUtils.generateStateListColors(baseColor, Color.argb((int)(((float)Color.alpha(baseColor)) * 0.3f), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor)), baseColor, baseColor, baseColor);
    }
}
