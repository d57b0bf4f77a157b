/*
 * A measure that adds a fixed offset to another measure's result and clamps the sum at zero.
 * Nested offsets are collapsed at construction, so the stored shape is never itself an
 * OffsetShape.
 */
package app.shape.path;

import android.graphics.RectF;

import java.util.Arrays;

public final class OffsetShape implements Measure {

    public final float offset;
    public final Measure shape;

    public OffsetShape(float v, Measure that) {
        // Flatten nested offsets into a single offset on the innermost measure.
        while (that instanceof OffsetShape) {
            OffsetShape subGoal = (OffsetShape) that;
            that = subGoal.shape;
            v += subGoal.offset;
        }
        this.offset = v;
        this.shape = that;
    }

    @Override
    public final float measure(RectF rectF) {
        // Example: inner measure 10 with offset -15 gives max(0, -5) = 0; with offset 3 it gives
        // 13.
        return Math.max(0.0F, this.shape.measure(rectF) + this.offset);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OffsetShape)) {
            return false;
        }
        OffsetShape other = (OffsetShape) o;
        // Because of flattening, chains with the same total offset over equal inner measures
        // compare equal.
        return (this.shape.equals(other.shape)) && (this.offset == other.offset);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.shape, Float.valueOf(this.offset)});
    }

}
