/*
 * Draws a rounded rectangle by rebuilding one Path for each pass: the fill covers the bounds, and
 * the stroke follows a path inset by half its width. Each color comes from its ColorStateList for
 * the current state, then its alpha is scaled by its factor and by the drawable's alpha. Setters
 * only store a value and invalidate, so the geometry is worked out at draw time from the current
 * bounds.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rectangle with rounded corners, a fill and an optional stroke, each color following the view
 * state. Each corner can be rounded or square. The "alpha plus" factors scale the fill's and the
 * stroke's alpha.
 */
public class VRoundedCornerDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * The zero-color defaults and the null guards in the setters mean colorFor never gets a null
     * list.
     */
    private ColorStateList mSolidColor = ColorStateList.valueOf(0);
    private ColorStateList mStrokeColor = ColorStateList.valueOf(0);
    private int mStrokeWidth;
    private float mRadius;
    /**
     * Corners are kept in the order Path.addRoundRect reads its radii.
     */
    private final boolean[] mCorners = {true, true, true, true};
    private float mSolidAlphaPlus = 1f;
    private float mStrokeAlphaPlus = 1f;
    /**
     * An intrinsic size of -1 means none, so the drawable takes whatever bounds it is given.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mAlpha = 255;
    private ColorFilter mColorFilter;

    public VRoundedCornerDrawable() {
    }

    public VRoundedCornerDrawable(int radius, int color) {
        mRadius = radius;
        mSolidColor = ColorStateList.valueOf(color);
    }

    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }

    public void setColor(ColorStateList color) {
        mSolidColor = color != null ? color : ColorStateList.valueOf(0);
        invalidateSelf();
    }

    public ColorStateList getSolidColor() {
        return mSolidColor;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    /** Which corners are rounded: top left, top right, bottom right, bottom left. */
    public void setCorner(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        mCorners[0] = topLeft;
        mCorners[1] = topRight;
        mCorners[2] = bottomRight;
        mCorners[3] = bottomLeft;
        invalidateSelf();
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        invalidateSelf();
    }

    public void setStroke(int width, ColorStateList color) {
        mStrokeWidth = width;
        mStrokeColor = color != null ? color : ColorStateList.valueOf(0);
        invalidateSelf();
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    public ColorStateList getStrokeColor() {
        return mStrokeColor;
    }

    /** Always 0 here: the stroke is drawn whenever it has a width. */
    public int getHideStrokeFlag() {
        return 0;
    }

    public void setSolidAlphaPlus(float factor) {
        mSolidAlphaPlus = factor;
        invalidateSelf();
    }

    public void setStrokeAlphaPlus(float factor) {
        mStrokeAlphaPlus = factor;
        invalidateSelf();
    }

    public float getStrokeAlphaPlus() {
        return mStrokeAlphaPlus;
    }

    private int colorFor(ColorStateList colors, float factor) {
        // When no state matches, the default color is used.
        int color = colors.getColorForState(getState(), colors.getDefaultColor());
        // Example: alpha 200, factor 0.5 and drawable alpha 255 give round(100) = 100; a factor
        // above 1 can pass 255 and is clamped by the next line.
        int alpha = Math.round((color >>> 24) * factor * mAlpha / 255f);
        return (color & 0x00ffffff) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    private void buildPath(float inset) {
        mRect.set(getBounds());
        // A stroke straddles its path, so half its width is inset to keep the whole line inside
        // the bounds.
        mRect.inset(inset, inset);
        // Subtracting the inset keeps the fill and stroke curves concentric, and the radius is
        // capped at half the short side: radius 20 on a rect 30 high gives 15; max with 0 stops a
        // negative radius.
        float r = Math.max(0, Math.min(mRadius - inset, Math.min(mRect.width(), mRect.height()) / 2));
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // Each rounded corner gets the same x and y radius; a square corner gets 0.
            radii[i * 2] = radii[i * 2 + 1] = mCorners[i] ? r : 0;
        }
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The filter is set once so that fill and stroke are filtered alike.
        mPaint.setColorFilter(mColorFilter);
        int fill = colorFor(mSolidColor, mSolidAlphaPlus);
        // A fully transparent fill is not drawn at all.
        if ((fill >>> 24) != 0) {
            buildPath(0);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(fill);
            canvas.drawPath(mPath, mPaint);
        }
        // The stroke is drawn after the fill so that it lies on top.
        int stroke = colorFor(mStrokeColor, mStrokeAlphaPlus);
        if (mStrokeWidth > 0 && (stroke >>> 24) != 0) {
            buildPath(mStrokeWidth / 2f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            mPaint.setColor(stroke);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        boolean all = mCorners[0] && mCorners[1] && mCorners[2] && mCorners[3];
        // A single radius can't describe mixed corners, so the outline is rounded only when all
        // four corners are; otherwise it is a plain rectangle.
        outline.setRoundRect(getBounds(), all ? mRadius : 0);
        // The outline alpha follows setAlpha, so shadows fade with the drawable.
        outline.setAlpha(mAlpha / 255f);
    }

    @Override
    public boolean isStateful() {
        // Stateful only when a color list varies by state, so state changes are passed in only
        // when they can change the colors.
        return mSolidColor.isStateful() || mStrokeColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        // Returning isStateful tells the caller whether the look may have changed.
        return isStateful();
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The area outside the corner curves is never painted, so the drawable is reported as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
