package appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextPaint;

import style.StyleCallback;
import style.TextStyle;

/**
 * Text size, colours and shadow of the platform's small text appearance, as read from the
 * context's theme.
 */
public final class ThemeColors extends TextStyle {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius};

    public final float textSize;
    public final ColorStateList textColors;
    public final ColorStateList shadowColors;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public ThemeColors(Context context) {
        TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_Small, ATTRS);
        textSize = a.getDimension(0, 0.0F);
        textColors = a.getColorStateList(1);
        shadowColors = a.getColorStateList(2);
        shadowDx = a.getFloat(3, 0.0F);
        shadowDy = a.getFloat(4, 0.0F);
        shadowRadius = a.getFloat(5, 0.0F);
        a.recycle();
    }

    /**
     * Sets the text size on the paint; colours and shadow are left to the caller.
     */
    public void applyTo(Context context, TextPaint paint, StyleCallback callback) {
        if (textSize > 0.0F) {
            paint.setTextSize(textSize);
        }
    }
}
