// Stand-in for the ROM's icon redraw utility com.vivo.content.ImageUtil: draws the icon into a bitmap of its own size.
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class ImageUtil {
    private static final int DEFAULT_SIZE = 96;
    private static ImageUtil instance;

    public static synchronized ImageUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    public Bitmap createRedrawIconBitmap(Drawable drawable) {
        return createRedrawIconBitmap(drawable, false);
    }

    public Bitmap createRedrawIconBitmap(Drawable drawable, boolean lightMode) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
