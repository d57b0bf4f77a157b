/*
 * Models an underdamped spring offset as e^(rate·t)·(initialOffset·cos(frequency·t) +
 * velocityTerm·sin(frequency·t)). The constructor, called from SpringAnimation.start, also
 * estimates the settling duration. It steps a zero crossing of the offset and a following peak
 * forward half a period at a time until the velocity at the crossing is within velocityThreshold.
 * It then calls the inherited solveRoot on a half-period window beside that peak.
 */
package spring;

import sybenix.SybeNixLog;

public final class UnderdampedSpring extends SpringSolver {
    /**
     * Holds the same object as the inherited animation field.
     */
    public final SpringAnimation springAnimation;
    public final float initialOffset;
    public final float velocityTerm;
    public final float frequency;
    public final float rate;

    @Override
    public final float getPosition(float t) {
        double phase = (double) (this.frequency * t);
        return ((this.velocityTerm * ((float) Math.sin(phase))) + (this.initialOffset * ((float) Math.cos(phase)))) * ((float) Math.pow(2.718281828459045, (double) (this.rate * t)));
    }

    @Override
    public final float getVelocity(float t) {
        float exp = (float) Math.pow(2.718281828459045, (double) (this.rate * t));
        double phase = (double) (t * this.frequency);
        float cos = (float) Math.cos(phase);
        float sin = (float) Math.sin(phase);
        // Product rule: rate·e^(rate·t) times the oscillating part, plus e^(rate·t) times the
        // oscillating part's derivative.
        return ((this.initialOffset * cos) + (this.velocityTerm * sin)) * (this.rate * exp) + (((this.velocityTerm * this.frequency) * cos) - ((this.frequency * this.initialOffset) * sin)) * exp;
    }

    @Override
    public final float getDuration() {
        return this.duration;
    }

    @Override
    public final float getPeakValue() {
        SpringAnimation springAnimation = this.springAnimation;
        float damping = springAnimation.damping;
        // Damping ratio ζ = damping/(2√stiffness), natural frequency √(stiffness/1) for unit mass,
        // and damped frequency √(1 − ζ²) times that. Defaults give ζ ≈ 0.265, 28.28 and 27.27,
        // matching frequency.
        float dampingRatio = (float) Math.sqrt((double) ((damping * damping) / (4.0f * springAnimation.stiffness)));
        float dampFreq = (float) Math.sqrt((double) (springAnimation.stiffness / 1.0f));
        float dampedFreq = (float) (Math.sqrt((double) (1.0f - (dampingRatio * dampingRatio))) * ((double) dampFreq));
        float atan = (float) Math.atan((double) (this.velocityTerm / this.initialOffset));
        // atan is NaN only when both coefficients are 0 (0/0). A zero initialOffset alone gives
        // ±π/2.
        if (Float.isNaN(atan)) {
            return 0.0f;
        }
        // Setting x' to zero gives tan(ω·t − phase) = −ζ·ω_n/ω_d, so ω·t = π/2 + atan(ω_d/(ζ·ω_n))
        // + phase, reduced modulo π. That is the first velocity zero, i.e. a peak.
        return getPosition((float) (((Math.acos(0.0d) + ((double) ((float) Math.atan((double) (dampedFreq / (dampingRatio * dampFreq)))))) + ((double) atan)) % 3.141592653589793d / ((double) dampedFreq)));
    }

    public UnderdampedSpring(SpringAnimation springAnimation, float initialOffset, float velocityTerm, float frequency, float rate) {
        super(springAnimation);
        this.springAnimation = springAnimation;
        this.initialOffset = initialOffset;
        this.velocityTerm = velocityTerm;
        this.frequency = frequency;
        this.rate = rate;
        SybeNixLog.logVerbose("SpringEstimateUtils", "Solution3 doEstimateDuration");
        float damping = springAnimation.damping;
        float dampingRatio = (float) Math.sqrt((double) ((damping * damping) / (4.0f * springAnimation.stiffness)));
        float dampFreq = (float) Math.sqrt((double) (springAnimation.stiffness / 1.0f));
        float dampedFreq = ((float) Math.sqrt((double) (1.0f - (dampingRatio * dampingRatio)))) * dampFreq;
        // Half of the damped oscillation period
        float halfPeriod = 3.1415927f / dampedFreq;
        float atan = (float) Math.atan((double) (velocityTerm / initialOffset));
        if (Float.isNaN(atan)) {
            this.duration = 0.0f;
            return;
        }
        // ω·t − phase = π/2 makes the cosine form zero, so startV is the first zero crossing of
        // the offset. endV below is the first peak, found as in getPeakValue.
        float startV = (((float) Math.acos(0.0d)) + atan) % 3.1415927f / frequency;
        float velocity = getVelocity(startV);
        springAnimation.currentVelocity = velocity;
        SybeNixLog.logVerbose("SpringEstimateUtils", "Solution3 curVelocity=" + springAnimation.currentVelocity);
        float endV = ((((float) Math.acos(0.0d)) + ((float) Math.atan((double) (dampedFreq / (dampingRatio * dampFreq))))) + atan) % 3.1415927f / dampedFreq;
        int n = 0;
        float checkStart = 0.0f;
        // Step half periods until the velocity drops to the threshold
        while (!(Math.abs(velocity) <= springAnimation.velocityThreshold)) {
            if (((float) n) >= 999.0f) {
                n++;
                break;
            }
            startV += halfPeriod;
            velocity = getVelocity(startV);
            checkStart += halfPeriod;
            endV += halfPeriod;
            n++;
        }
        if (((float) n) >= 999.0f) {
            this.duration = -1.0f;
            return;
        }
        float result = -1.0f;
        // If the peak lies before the crossing in the current half period, the band is searched
        // over the half period after the peak. If the crossing comes first, the half period ending
        // at the peak is searched, clamped at 0. Otherwise the duration stays −1.
        if ((checkStart <= endV && endV < startV) || checkStart == startV) {
            result = solveRoot(endV, halfPeriod + endV);
            SybeNixLog.logVerbose("SpringEstimateUtils", "res=" + result);
        } else if (checkStart < startV && startV < endV) {
            result = solveRoot(Math.max(0.0f, endV - halfPeriod), endV);
        }
        this.duration = result;
    }
}
