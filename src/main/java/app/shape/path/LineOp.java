/*
 * Path step that draws a line to x along the local x axis, in the frame given by the matrix's
 * inverse.
 */
package app.shape.path;

import android.graphics.Matrix;
import android.graphics.Path;

public final class LineOp
extends PathOp {
    public float x;

    @Override
    public final void apply(Matrix matrix, Path path) {
        Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        // The target's y is always 0 in the local frame.
        path.lineTo(this.x, 0.0f);
        path.transform(matrix);
    }
}
