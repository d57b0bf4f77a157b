/*
 * Constant state that holds the shape, tints, style, alpha and bounds shared by the PathDrawable
 * instances made from it.
 */
package app.shape.path;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class PathDrawableState
extends Drawable.ConstantState {
    public Rect bounds;
    public ShapeSpec shape;
    public ColorStateList fillTint;
    public ColorStateList strokeTint;
    public Paint.Style style;
    public float scale;
    public float elevation;
    public int alpha;
    public PorterDuff.Mode tintMode;

    @Override
    public final Drawable newDrawable() {
        PathDrawable drawable = new PathDrawable(this);
        // Every drawable created from this state starts flagged as mutated.
        drawable.mutated = true;
        return drawable;
    }

    @Override
    public final int getChangingConfigurations() {
        // A zero mask means this state names no configuration change that it depends on.
        return 0;
    }
}
