/*
 * Base for path steps; each shown subclass uses this matrix to hold the inverse.
 */
package app.shape.path;

import android.graphics.Matrix;
import android.graphics.Path;

public abstract class PathOp {
    public final Matrix matrix = new Matrix();

    public abstract void apply(Matrix matrix, Path path);
}
