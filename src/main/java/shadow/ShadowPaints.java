/*
 * Computes a shadow color, black with alpha 68 out of 255, and keeps it in shadowColor, the only
 * value the class exposes.
 */
package shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaints {
    public final int shadowColor;

    public ShadowPaints() {
        new Path();
        Paint transparentPaint = new Paint();
        Paint shadowPaint = new Paint();
        // setAlphaComponent replaces the alpha byte, so 0xFF000000 with alpha 68 (0x44) gives
        // 0x44000000.
        this.shadowColor = ColorUtils.setAlphaComponent(0xFF000000, 68);
        ColorUtils.setAlphaComponent(0xFF000000, 20);
        ColorUtils.setAlphaComponent(0xFF000000, 0);
        shadowPaint.setColor(this.shadowColor);
        transparentPaint.setColor(0);
        Paint fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        new Paint(fillPaint);
    }
}
