/*
 * Holds the state for building a path: a start point, the current and end angles, and two lists of
 * recorded steps. reset sets the state and clears both lists. rotateTo records an arc element that
 * turns toward a new angle. drawTo replays the operations list into a Path through the given
 * matrix.
 */
package app.shape.path;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class PathBuilder {

    public final ArrayList elements;
    public float currentAngle;
    public final ArrayList operations;
    public float endAngle;
    public float startX;
    public float x;
    public float y;


    public PathBuilder() {
        this.operations = new ArrayList();
        this.elements = new ArrayList();
        // Starts at the origin facing 270 degrees with zero sweep, so endAngle is also 270.
        reset(0.0f, 270.0f, 0.0f);
    }

    public final void rotateTo(float angle) {
        float current = this.currentAngle;
        if (current == angle) {
            return;
        }
        // The turn from the current angle, kept in the range 0 to 360; for example, from 270 to 90
        // gives (90 - 270 + 360) % 360 = 180.
        float sweep = ((angle - current) + 360.0f) % 360.0f;
        // A turn over 180 degrees records nothing and leaves currentAngle as it was.
        if (sweep > 180.0f) {
            return;
        }
        ArcOp op = new ArcOp(this.y, this.startX, this.y, this.startX);
        op.startAngle = this.currentAngle;
        op.sweepAngle = sweep;
        this.elements.add(new PathElement(op));
        this.currentAngle = angle;
    }


    public final void drawTo(Matrix matrix, Path path) {
        ArrayList arrayList = this.operations;
        int count = arrayList.size();
        for (int i = 0; i < count; i++) {
            ((PathOp) arrayList.get(i)).apply(matrix, path);
        }
    }

    public final void reset(float start, float angle, float sweep) {
        this.x = start;
        this.y = 0.0f;
        this.startX = start;
        this.currentAngle = angle;
        // The modulo keeps endAngle below 360 for non-negative sums; for example, 270 + 180 gives
        // 90.
        this.endAngle = (angle + sweep) % 360.0f;
        this.operations.clear();
        this.elements.clear();
    }

}
