/*
 * A measure that returns the same stored value for every rectangle; equality and hash depend only
 * on that value.
 */
package app.shape.path;

import android.graphics.RectF;

import java.util.Arrays;

public final class FixedSize implements Measure {

    public final float value;

    public FixedSize(float value) {
        this.value = value;
    }

    @Override
    public final float measure(RectF rect) {
        return this.value;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FixedSize)) {
            return false;
        }
        FixedSize that = (FixedSize) o;
        // Compares with primitive ==, so two distinct instances holding NaN are never equal.
        return this.value == that.value;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.value)});
    }

}
