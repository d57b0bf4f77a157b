/*
 * Base for the three spring curves. Subclasses supply the offset and its velocity as functions of
 * time in seconds. solveRoot and estimateCrossing use those functions to find when the offset
 * enters the animation's ±displacementThreshold band. The samples array is scratch state shared by
 * both: solveRoot fills it over a window, and estimateCrossing reads it for that same window. It
 * must therefore be refilled before each estimateCrossing call.
 */
package spring;

import sybenix.SybeNixLog;

public abstract class SpringSolver {
    public final SpringAnimation animation;
    /**
     * Settling time in seconds, set by the owning estimator. −1 means the estimate did not
     * converge.
     */
    public float duration;
    public final float[] samples;

    public abstract float getDuration();

    public abstract float getVelocity(float f);

    public abstract float getPeakValue();

    public abstract float getPosition(float f);

    public SpringSolver(SpringAnimation springAnimation) {
        this.animation = springAnimation;
        this.duration = 0.0f;
        this.samples = new float[17];
    }

    // Samples the curve over [f, f2], narrows down to the threshold crossing and refines it with
    // Newton's method; returns -1 if it does not converge.
    public final float solveRoot(float f, float f2) {
        SpringAnimation springAnimation = this.animation;
        // The 17 samples at i·deltaT span exactly [f, f2].
        float deltaT = (f2 - f) / 16.0f;
        float target = springAnimation.displacementThreshold;
        for (int i = 0; i < 17; i++) {
            this.samples[i] = getPosition((((float) i) * deltaT) + f);
        }
        boolean found = false;
        for (int i = 1; i < 17; i++) {
            float previous = this.samples[i - 1];
            float threshold = springAnimation.displacementThreshold;
            float current = this.samples[i];
            // A sign change of (sample − threshold) between neighbours means the curve crossed
            // +threshold within that step. The second test catches crossings of −threshold. With
            // no crossing, the window start f is returned.
            if ((current - threshold) * (previous - threshold) < 0.0f) {
                target = threshold;
                found = true;
                break;
            }
            if ((current + threshold) * (previous + threshold) < 0.0f) {
                target = -threshold;
                found = true;
                break;
            }
        }
        if (!found) {
            return f;
        }
        float f5 = estimateCrossing(target, f, f2);
        // While the estimate already lies inside the band, the window shrinks to [f, estimate] and
        // is resampled, moving the estimate back towards the first crossing. The loop stops once
        // the previous window end is less than 1/16 s past the estimate.
        while (Math.abs(getPosition(f5)) < springAnimation.displacementThreshold && f2 - f5 >= 0.0625f) {
            float step = (f5 - f) / 16.0f;
            for (int i3 = 0; i3 < 17; i3++) {
                this.samples[i3] = getPosition((((float) i3) * step) + f);
            }
            float next = estimateCrossing(target, f, f5);
            f2 = f5;
            f5 = next;
        }
        float position = getPosition(f5);
        float velocity = getVelocity(f5);
        float iterations = 0.0f;
        // Newton refinement until |position| ≤ threshold. After 999 steps, iterations is pushed to
        // 1000, so the method returns −1.
        while (!(Math.abs(position) <= springAnimation.displacementThreshold)) {
            if (iterations >= 999.0f) {
                iterations++;
                break;
            }
            f5 -= position / velocity;
            position = getPosition(f5);
            velocity = getVelocity(f5);
            iterations++;
        }
        return !(iterations <= 999.0f) ? -1.0f : f5;
    }

    // Interpolates, from the current samples, the time at which the curve reaches the given value.
    public final float estimateCrossing(float f, float f2, float f3) {
        float delta = (f3 - f2) / 16.0f;
        SybeNixLog.logVerbose("SpringEstimateUtils", "delta=" + delta);
        // The velocity at the window midpoint sets the direction. Rising looks for the first
        // sample at or above the value; falling looks for the first at or below it. Linear
        // interpolation with the previous sample gives a fractional index, scaled by delta from
        // f2. Example: samples 0.5 then 1.0 at i = 3, value 0.75 → index 2.5. Equal samples use
        // the previous index. If no sample qualifies, the window end f3 is returned.
        boolean rising = getVelocity((f3 + f2) / 2.0f) > 0.0f;
        int i = 1;
        while (i < 17) {
            float current = this.samples[i];
            int previousIndex = i - 1;
            float previous = this.samples[previousIndex];
            float diff = current - previous;
            float index;
            if (rising && !(current < f)) {
                if (diff != 0.0f) {
                    index = (f - previous) / diff + previousIndex;
                } else {
                    index = previousIndex;
                }
            } else {
                if (rising || current > f) {
                    i++;
                    continue;
                }
                if (diff != 0.0f) {
                    return (i - (current - f) / diff) * delta + f2;
                }
                index = previousIndex;
            }
            return index * delta + f2;
        }
        return f3;
    }
}
