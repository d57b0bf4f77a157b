/*
 * Wraps a drawable so it sits inside the host view less some insets, with its stroke hidden on
 * chosen sides and its content clipped to a rounded rectangle. updateBounds takes the size of the
 * View set as callback, subtracts insets, and pushes each hidden side outward by the stroke width.
 * draw then shrinks the area back by the same amount toward the visible sides and clips with a
 * round-rect path built from radii. The constructor leaves strokeRect, insets and radii null, so
 * they must be set before updateBounds, setCornerRadius or draw run.
 */
package app.edittext.background;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.Locale;

public final class RoundedInsetDrawable extends InsetDrawable {
    /**
     * Bit 1 makes draw trim hidden left and right strips from the width, and bit 2 hidden top and
     * bottom strips from the height.
     */
    public int sideFlags;
    public StrokeInsets strokeRect;
    public Rect insets;
    /**
     * Eight values, an x and a y radius per corner, as Path.addRoundRect takes them.
     */
    public float[] radii;
    public Path clipPath;

    public RoundedInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    public final void updateBounds() {
        int leftPadding;
        int topPadding;
        int rightPadding;
        int bottomPadding;
        Rect r = null;
        // Bounds come from the size of the View set as callback. Without one, the bounds stay as
        // they are.
        View view = getCallback() instanceof View ? (View)getCallback() : null;
        int i = 0;
        if (view != null) {
            r = new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
        }
        if (r == null) {
            return;
        }
        // Example: a 200 by 100 view with insets (16, 4, 16, 4), strokeWidth 2 and only the bottom
        // hidden gives (16, 4, 184, 96). The bottom then becomes 98.
        r.left = leftPadding = r.left + this.insets.left;
        r.top = topPadding = r.top + this.insets.top;
        r.right = rightPadding = r.right - this.insets.right;
        r.bottom = bottomPadding = r.bottom - this.insets.bottom;
        // Hidden sides are pushed outward by the stroke width so their stroke falls outside the view
        StrokeInsets insets = this.strokeRect;
        r.left = leftPadding + (insets.hideLeft ? -insets.strokeWidth : 0);
        r.top = topPadding + (insets.hideTop ? -insets.strokeWidth : 0);
        // Subtracting the negative offset moves right and bottom outward, as adding it moves left
        // and top outward.
        r.right = rightPadding - (insets.hideRight ? -insets.strokeWidth : 0);
        StrokeInsets strokeInsets = this.strokeRect;
        r.bottom = bottomPadding - (strokeInsets.hideBottom ? -strokeInsets.strokeWidth : i);
        // setBounds calls onBoundsChange, which runs updateBounds again. That pass computes the
        // same rectangle, and Drawable.setBounds skips onBoundsChange when the bounds are
        // unchanged, so the loop ends.
        setBounds(r);
        invalidateSelf();
    }

    public final void setCornerRadius(float corner) {
        this.radii[0] = corner;
        this.radii[1] = corner;
        this.radii[2] = corner;
        this.radii[3] = corner;
        this.radii[4] = corner;
        this.radii[5] = corner;
        this.radii[6] = corner;
        this.radii[7] = corner;
        updateBounds();
        invalidateSelf();
    }

    @Override
    public final void draw(Canvas c) {
        if (this.clipPath == null) {
            this.clipPath = new Path();
        }
        Drawable drawable = this.getDrawable();
        Rect r = new Rect();
        Rect bounds = getBounds();
        int wInset = 0;
        // Each hidden side shrinks the content by the stroke width, undoing the outward push from
        // updateBounds.
        if ((this.sideFlags & 1) != 0) {
            StrokeInsets strokeRect = this.strokeRect;
            int insetLeft = strokeRect.hideLeft ? -strokeRect.strokeWidth : 0;
            StrokeInsets strokeRect2 = this.strokeRect;
            wInset = insetLeft + (strokeRect2.hideRight ? -strokeRect2.strokeWidth : 0);
        }
        int availableWidth = bounds.width() + wInset;
        int hInset = 0;
        if ((this.sideFlags & 2) != 0) {
            int insetTop = this.strokeRect.hideTop ? -this.strokeRect.strokeWidth : 0;
            StrokeInsets strokeRect = this.strokeRect;
            hInset = insetTop + (strokeRect.hideBottom ? -strokeRect.strokeWidth : 0);
        }
        int height = bounds.height() + hInset;
        // Anchor the content to the sides whose stroke stays visible
        int gravityHorizontal = Gravity.CENTER_HORIZONTAL;
        StrokeInsets strokeRect3 = this.strokeRect;
        // Both sides visible fill, both hidden center, else left or right. Left stays the anchor
        // when only the right side is hidden.
        if (!strokeRect3.hideLeft && !strokeRect3.hideRight) {
            gravityHorizontal = Gravity.FILL_HORIZONTAL;
        } else {
            StrokeInsets strokeRect4 = this.strokeRect;
            if (strokeRect4.hideLeft && strokeRect4.hideRight) {
                gravityHorizontal = Gravity.CENTER_HORIZONTAL;
            } else {
                StrokeInsets strokeRect5 = this.strokeRect;
                gravityHorizontal = Gravity.LEFT;
                if (strokeRect5.hideLeft && !strokeRect5.hideRight) {
                    gravityHorizontal = Gravity.RIGHT;
                }
            }
        }
        StrokeInsets strokeRect6 = this.strokeRect;
        // Vertically fill, center, top or bottom, following the same rule.
        int gravityVertical = Gravity.FILL_VERTICAL;
        if (!strokeRect6.hideTop && !strokeRect6.hideBottom) {
            gravityVertical = Gravity.FILL_VERTICAL;
        } else {
            StrokeInsets strokeRect7 = this.strokeRect;
            if (strokeRect7.hideTop && strokeRect7.hideBottom) {
                gravityVertical = Gravity.CENTER_VERTICAL;
            } else {
                StrokeInsets strokeRect8 = this.strokeRect;
                gravityVertical = Gravity.TOP;
                if (strokeRect8.hideTop && !strokeRect8.hideBottom) {
                    gravityVertical = Gravity.BOTTOM;
                }
            }
        }
        int gravity = gravityVertical | gravityHorizontal;
        // Continuing the updateBounds example: height 94 minus 2 is 92, with TOP and FILL gravity.
        // The clip is (16, 4, 184, 96), so the pushed-out bottom stroke falls outside it.
        Gravity.apply(gravity, availableWidth, height, bounds, r, getLayoutDirection());
        // A rectangle with no width or no height draws nothing.
        if (r.width() > 0 && r.height() > 0) {
            c.save();
            RectF clipRect = new RectF(r);
            // The path is reused across draws and reset before each new round rectangle.
            this.clipPath.reset();
            this.clipPath.addRoundRect(clipRect, this.radii, Path.Direction.CW);
            c.clipPath(this.clipPath);
            // The wrapped drawable has the full pushed-out bounds from onBoundsChange, so the clip
            // is what hides the trimmed strips.
            drawable.draw(c);
            c.restore();
        }
    }

    @Override
    public final int getLayoutDirection() {
        // Direction comes from the default locale, not from the host view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public final int getIntrinsicHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public final int getOpacity() {
        Drawable drawable = getDrawable();
        if (drawable.getOpacity() == PixelFormat.TRANSPARENT) {
            return PixelFormat.TRANSPARENT;
        }
        Rect empty = new Rect(0, 0, 0, 0);
        if (strokeRect.equals(empty)) {
            return drawable.getOpacity();
        } else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * The wrapped drawable gets the bounds that updateBounds settled on, bypassing InsetDrawable's
     * own inset handling.
     */
    @Override
    public final void onBoundsChange(Rect bounds) {
        updateBounds();
        if (getDrawable() != null) {
            getDrawable().setBounds(getBounds());
        }
    }
}
