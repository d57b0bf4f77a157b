/*
 * Maps animation progress to an eased fraction by stretching the input eightfold through an
 * exponential curve, then scaling it so that input 1 lands at 1.
 */
package overscroll;

import android.view.animation.Interpolator;

import app.text.StringUtils;

public final class FluidInterpolator implements Interpolator {

    public static final float NORMALIZATION;
    public static final float OFFSET;

    public static final float viscousFluid(float input) {

        float out = input * 8.0F;

        return out < 1.0F ? out - (1.0F - (float)Math.exp(-out)) : StringUtils.scaleOffset(1.0F, (float)Math.exp(1.0F - out), 0.63212055F, 0.36787945F);
    }

    @Override
    public float getInterpolation(float input) {
        float var2 = viscousFluid(input) * NORMALIZATION;

        // Zero and negative results skip the offset, so input 0 still yields 0.
        return var2 > 0.0F ? var2 + OFFSET : var2;
    }

    static {

        // Dividing by the curve's value at input 1 makes that input map to 1.
        NORMALIZATION = 1.0F / viscousFluid(1.0F);

        // Closes any float rounding gap left by the normalization at input 1.
        OFFSET = 1.0F - viscousFluid(1.0F) * NORMALIZATION;
    }
}
