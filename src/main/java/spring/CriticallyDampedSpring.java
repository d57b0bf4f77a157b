/*
 * Models a critically damped spring offset as (velocityTerm·t + initialOffset)·e^(rate·t), where t
 * is in seconds. SpringAnimation.start sets the public fields and the inherited duration before
 * any getter is used.
 */
package spring;

public final class CriticallyDampedSpring extends SpringSolver {
    public float initialOffset;
    public float rate;
    public float velocityTerm;

    @Override
    public final float getPosition(final float f) {
        return (float) ((((double) ((this.velocityTerm * f) + this.initialOffset)) * Math.pow(2.718281828459045, (double) (this.rate * f))));
    }

    @Override
    public final float getVelocity(float d) {
        // Product rule: velocityTerm·e^(rate·t) for the linear factor, plus the whole curve times
        // rate for the exponential.
        return (this.velocityTerm * ((float) Math.pow(2.718281828459045, (double) (this.rate * d)))) + ((((d * this.velocityTerm) + this.initialOffset) * this.rate) * ((float) Math.pow(2.718281828459045, (double) (this.rate * d))));
    }

    @Override
    public final float getPeakValue() {
        // Velocity is zero where velocityTerm + rate·(velocityTerm·t + initialOffset) = 0, which
        // solves to this t. A negative or infinite t falls back to 0, so the peak is then the
        // starting offset.
        float d = -((this.velocityTerm / this.rate) + this.initialOffset) / this.velocityTerm;
        if (d < 0.0f || Float.isInfinite(d)) {
            d = 0.0f;
        }
        return getPosition(d);
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    public CriticallyDampedSpring(SpringAnimation springAnimation) {
        super(springAnimation);
    }
}
