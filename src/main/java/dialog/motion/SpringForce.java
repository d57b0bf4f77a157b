/*
 * Computes where a damped spring stands after a given time, measured from finalPosition.
 * computeOffset picks one of three closed-form solutions by dampingRatio and returns the absolute
 * value and its velocity as an Offset2D. naturalFreq and dampingRatio must be set on the fields
 * before the call, since the constructor sets only the target.
 */
package dialog.motion;

/**
 * Damped spring towards finalPosition, given by its natural frequency and damping ratio. The
 * thresholds decide when a moving value counts as settled.
 */
public final class SpringForce {
    public double finalPosition;
    public double naturalFreq;
    public double dampingRatio;
    public boolean initialized;
    public double valueThreshold;
    public double velocityThreshold;

    public SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    /**
     * Where a value and its velocity are after deltaMs milliseconds: offsetX holds the value and
     * offsetY the velocity.
     */
    public Offset2D computeOffset(long deltaMs, float value, float velocity) {
        // deltaMs is in milliseconds while naturalFreq is per second, so time is converted to
        // seconds. x0 is the displacement from the target, which puts the target at the origin.
        double t = deltaMs / 1000.0;
        double x0 = value - this.finalPosition;
        double naturalFreq = this.naturalFreq;
        double dampingRatio = this.dampingRatio;
        double position;
        double newVelocity;
        // Overdamped: two real decay rates and no oscillation. With naturalFreq 1 and ratio 1.25,
        // root is 0.75, r1 is -0.5 and r2 is -2.
        if (dampingRatio > 1.0) {
            double root = naturalFreq * Math.sqrt(dampingRatio * dampingRatio - 1.0);
            double r1 = -dampingRatio * naturalFreq + root;
            double r2 = -dampingRatio * naturalFreq - root;
            double c2 = (velocity - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            position = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            newVelocity = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        } else if (dampingRatio == 1.0) {
            double c2 = velocity + naturalFreq * x0;
            position = (x0 + c2 * t) * Math.exp(-naturalFreq * t);
            newVelocity = (c2 - naturalFreq * (x0 + c2 * t)) * Math.exp(-naturalFreq * t);
        } else {
            // Underdamped: oscillates at dampedFreq inside an exponentially shrinking envelope.
            double dampedFreq = naturalFreq * Math.sqrt(1.0 - dampingRatio * dampingRatio);
            double c2 = (velocity + dampingRatio * naturalFreq * x0) / dampedFreq;
            double decay = Math.exp(-dampingRatio * naturalFreq * t);
            position = decay * (x0 * Math.cos(dampedFreq * t) + c2 * Math.sin(dampedFreq * t));
            newVelocity = -dampingRatio * naturalFreq * position + decay * dampedFreq * (c2 * Math.cos(dampedFreq * t) - x0 * Math.sin(dampedFreq * t));
        }
        Offset2D result = new Offset2D();
        // The displacement is shifted back by finalPosition so the caller gets an absolute value.
        result.offsetX = (float) (position + this.finalPosition);
        result.offsetY = (float) newVelocity;
        return result;
    }
}
