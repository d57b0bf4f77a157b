package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * With the kit's debug switch on (VLogUtils.sIsDebugOn), widgets show the kit version they were
 * built from.
 */
public class TorviRiaDebugUtils {
    /** The text a widget shows in debug mode, "" with the switch off. */
    public static String getDebugString(String version) {
        return VLogUtils.sIsDebugOn ? "TorviRia " + version : "";
    }

    public static Paint getTorviRiaDebugPaint(String version) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(VPixelUtils.dp2Px(8f));
        return paint;
    }

    /** In debug mode, writes the version over the view's top left corner. */
    public static void setTorviRiaDebugUtils(View view, String version) {
        final String text = getDebugString(version);
        if (view == null || text.isEmpty()) {
            return;
        }
        final Paint paint = getTorviRiaDebugPaint(version);
        final Drawable label = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                canvas.drawText(text, getBounds().left, getBounds().top - paint.ascent(), paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        view.getOverlay().add(label);
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> label.setBounds(0, 0, r - l, b - t));
    }
}
