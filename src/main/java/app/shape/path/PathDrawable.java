/*
 * Draws a filled rounded rectangle over its bounds. Each draw measures the shape's four corner
 * sizes against the current bounds, rebuilds one reused path, and fills it with the tint colour
 * for the current state, scaled by the state's alpha. setAlpha writes into the shared state rather
 * than the paint.
 */
package app.shape.path;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Fills its state's shape, a rectangle with each corner rounded by its measured size, in the fill
 * tint for the current state.
 */
public final class PathDrawable extends Drawable {
    public final PathDrawableState state;
    public boolean mutated;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PathDrawable(PathDrawableState state) {
        this.state = state;
    }

    @Override
    public void draw(Canvas canvas) {
        ShapeSpec shape = this.state.shape;
        // Nothing is drawn until both a shape and a fill tint are set.
        if (shape == null || this.state.fillTint == null) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        float tl = shape.topLeftSize.measure(bounds);
        float tr = shape.topRightSize.measure(bounds);
        float br = shape.bottomRightSize.measure(bounds);
        float bl = shape.bottomLeftSize.measure(bounds);
        this.path.reset();
        // The radii array takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Each corner gets equal x and y radii, so it is circular.
        this.path.addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        int color = this.state.fillTint.getColorForState(getState(), this.state.fillTint.getDefaultColor());
        this.paint.setColor(color);
        // Integer math scales the tint's alpha by the state's alpha. A tint alpha of 255 with a
        // state alpha of 128 gives 255*128/255 = 128.
        this.paint.setAlpha(this.paint.getAlpha() * this.state.alpha / 255);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return this.state.fillTint != null && this.state.fillTint.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public ConstantState getConstantState() {
        return this.state;
    }
}
