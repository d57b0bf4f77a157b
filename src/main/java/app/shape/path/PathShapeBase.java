/*
 * Base class for shape parts; its static block only allocates a Matrix on load.
 */
package app.shape.path;

import android.graphics.Matrix;

public abstract class PathShapeBase {

    static {
        new Matrix();
    }
}
