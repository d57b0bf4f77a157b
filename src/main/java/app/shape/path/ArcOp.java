/*
 * Path step that appends an elliptical arc, given by its bounds and angles in a local frame, to a
 * path held in the caller's frame.
 */
package app.shape.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public final class ArcOp
extends PathOp {
    /**
     * Shared by all instances; apply sets all four edges before each use.
     */
    public static final RectF rectScratch = new RectF();
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcOp(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final void apply(Matrix matrix, Path path) {
        // Maps the path into the local frame, adds the arc there, then reapplies the matrix; the
        // inverse is written into this op's own matrix field.
        Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        RectF rect = rectScratch;
        rect.set(this.left, this.top, this.right, this.bottom);
        // With forceMoveTo false, a line joins the current point to the arc's start.
        path.arcTo(rect, this.startAngle, this.sweepAngle, false);
        path.transform(matrix);
    }
}
