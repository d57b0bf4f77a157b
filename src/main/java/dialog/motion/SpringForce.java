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
        double t = deltaMs / 1000.0;
        double x0 = value - this.finalPosition;
        double w = this.naturalFreq;
        double z = this.dampingRatio;
        double x;
        double v;
        if (z > 1.0) {
            double root = w * Math.sqrt(z * z - 1.0);
            double r1 = -z * w + root;
            double r2 = -z * w - root;
            double c2 = (velocity - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        } else if (z == 1.0) {
            double c2 = velocity + w * x0;
            x = (x0 + c2 * t) * Math.exp(-w * t);
            v = (c2 - w * (x0 + c2 * t)) * Math.exp(-w * t);
        } else {
            double wd = w * Math.sqrt(1.0 - z * z);
            double c2 = (velocity + z * w * x0) / wd;
            double decay = Math.exp(-z * w * t);
            x = decay * (x0 * Math.cos(wd * t) + c2 * Math.sin(wd * t));
            v = -z * w * x + decay * wd * (c2 * Math.cos(wd * t) - x0 * Math.sin(wd * t));
        }
        Offset2D result = new Offset2D();
        result.offsetX = (float) (x + this.finalPosition);
        result.offsetY = (float) v;
        return result;
    }
}
