/*
 * Forwards drawing, bounds, alpha and colour filter to a platform drawable kept in a public field,
 * so a subclass only has to set that field. While the field is null, draw and the setters do
 * nothing, opacity reads as transparent and both intrinsic sizes read as -1.
 */
package com.torviria.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A vector drawable that hands its drawing to the platform drawable in mDelegateDrawable.
 */
public abstract class VectorCompatDrawable extends Drawable {
    public Drawable mDelegateDrawable;

    @Override
    public void draw(Canvas canvas) {
        if (mDelegateDrawable != null) {
            mDelegateDrawable.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Only bounds changes made while a delegate is set reach it; bounds set earlier are not
        // copied over when the field is assigned.
        if (mDelegateDrawable != null) {
            mDelegateDrawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mDelegateDrawable != null) {
            mDelegateDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mDelegateDrawable != null) {
            mDelegateDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return mDelegateDrawable != null ? mDelegateDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable value for having no intrinsic size.
        return mDelegateDrawable != null ? mDelegateDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDelegateDrawable != null ? mDelegateDrawable.getIntrinsicHeight() : -1;
    }
}
