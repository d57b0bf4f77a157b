/*
 * Models an overdamped spring offset as initialOffset·e^(firstRate·t) +
 * velocityTerm·e^(secondRate·t), a sum of two exponentials in seconds. SpringAnimation.start fills
 * the coefficients, rates and duration.
 */
package spring;

public final class OverdampedSpring extends SpringSolver {
    public float initialOffset;
    public float firstRate;
    public float velocityTerm;
    public float secondRate;

    @Override
    public final float getPosition(float f) {
        return (this.initialOffset * ((float) Math.pow(2.718281828459045, (double) (this.firstRate * f)))) + (this.velocityTerm * ((float) Math.pow(2.718281828459045, (double) (this.secondRate * f))));
    }

    @Override
    public final float getVelocity(float f) {
        return (this.velocityTerm * this.secondRate) * ((float) Math.pow(2.718281828459045, (double) (this.secondRate * f))) + ((this.initialOffset * this.firstRate) * ((float) Math.pow(2.718281828459045, (double) (this.firstRate * f))));
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    @Override
    public final float getPeakValue() {
        // Velocity is zero where initialOffset·firstRate·e^(firstRate·t) =
        // −velocityTerm·secondRate·e^(secondRate·t). Taking logs of both magnitudes and dividing
        // by secondRate − firstRate gives that time. A negative or infinite result is clamped to
        // 0.
        float d = (float) Math.log(Math.abs(this.initialOffset * this.firstRate)) - (float) Math.log(Math.abs(-this.velocityTerm * this.secondRate));
        float f = this.secondRate - this.firstRate;
        d /= f;
        if (d < 0.0f || Float.isInfinite(d)) {
            d = 0.0f;
        }
        return getPosition(d);
    }

    public OverdampedSpring(SpringAnimation springAnimation) {
        super(springAnimation);
    }
}
