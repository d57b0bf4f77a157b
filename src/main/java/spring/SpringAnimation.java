/*
 * Runs a unit-mass spring animation. start() clamps stiffness and damping from a SpringConfig and
 * reads the display refresh rate to set the frame interval. It then solves x'' + damping·x' +
 * stiffness·x = 0 for the offset endPosition − startPosition and picks an overdamped, critical or
 * underdamped solver by the sign of damping² − 4·stiffness. Each branch also estimates, on the
 * solver, how long the offset takes to enter the displacement threshold band. getValue adds
 * startPosition to the solver's offset, so the value begins at endPosition and settles towards
 * startPosition.
 */
package spring;

import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import account.security.AccountUtils;

import sybenix.SybeNixLog;

public final class SpringAnimation {
    /**
     * Both thresholds are replaced in the constructor and again by start().
     */
    public float displacementThreshold = Float.MIN_VALUE;
    public float velocityThreshold = Float.MIN_VALUE;
    public float startPosition = 0.0f;
    public float endPosition = 0.0f;
    public long startTime = 0;
    public float startVelocity = 0.0f;
    public float damping = 15.0f;
    public float stiffness = 800.0f;
    /**
     * start() overwrites this only for the 30, 60, 72, 90, 120 and 144 Hz buckets; any other
     * bucket keeps the previous value.
     */
    public float frameIntervalMs = 16.0f;
    /**
     * The weak reference keeps this object from holding the Context alive. start() checks for a
     * cleared reference before using it.
     */
    public WeakReference<Context> contextRef = null;
    /**
     * Written by the duration estimators with the velocity at the time point where their search
     * begins.
     */
    public float currentVelocity;
    /**
     * Null until start() finishes. getValue returns 0 while it is null, and getDurationMs needs it
     * set.
     */
    public SpringSolver solver;

    public SpringAnimation(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.displacementThreshold = Math.abs(0.75f);
        // 0.75 · 62.5 gives a default velocity threshold of 46.875.
        this.velocityThreshold = (float) (this.displacementThreshold * 62.5d);
    }

    public final float getValue(float timeSec) {
        if (timeSec < 0.0f) {
            // A negative time means "now": seconds since startTime. For example, startTime 1000 ms
            // and a clock of 1250 ms give 0.25 s.
            timeSec = (float) ((SystemClock.elapsedRealtime() - this.startTime) / 1000.0d);
        }
        return this.solver != null ? this.solver.getPosition(timeSec) + this.startPosition : 0.0f;
    }

    public final float getDurationMs() {
        float duration = this.solver.getDuration();
        // A duration of −1 marks an estimate that did not converge; it becomes 0.5 s, so 500 ms is
        // returned.
        if (Float.compare(duration, -1.0f) == 0) {
            duration = 0.5f;
        }
        return duration * 1000.0f;
    }

    /**
     * f becomes endPosition, f2 startPosition and i the initial velocity. f3 is the displacement
     * threshold (its absolute value is stored) and f4 the velocity threshold, stored as given.
     */
    public final void start(float f, float f2, int i, SpringConfig springConfig, float f3, float f4) {
        SybeNixLog.logVerbose("SpringEstimateUtils", "setMaxDeltaTimeSec");
        if (this.contextRef == null) {
            SybeNixLog.logVerbose("SpringEstimateUtils", "null == mContextWeakReference");
        } else {
            Context context = this.contextRef.get();
            if (context == null) {
                SybeNixLog.logVerbose("SpringEstimateUtils", "null == context");
            } else {
                // Frame interval in ms for the display refresh rate
                switch (AccountUtils.getRefreshRateBucket(context)) {
                    case 30:
                        this.frameIntervalMs = 33.0f;
                        break;
                    case 60:
                        this.frameIntervalMs = 16.0f;
                        break;
                    case 72:
                        this.frameIntervalMs = 14.0f;
                        break;
                    case 90:
                        this.frameIntervalMs = 11.0f;
                        break;
                    case 120:
                        this.frameIntervalMs = 8.0f;
                        break;
                    case 144:
                        this.frameIntervalMs = 7.0f;
                        break;
                    default:
                        break;
                }
                SybeNixLog.logVerbose("SpringEstimateUtils", "DELTA_TIME_SEC=" + this.frameIntervalMs);
            }
        }
        // Friction serves as damping and tension as stiffness, with mass 1.
        double friction = springConfig.friction;
        double tension = springConfig.tension;
        // Clamps stiffness to [1, 999] and damping to [1, 99]; a tension of 1500 becomes 999.
        this.stiffness = Math.min(Math.max(1.0f, (float) tension), 999.0f);
        this.damping = Math.min(Math.max(1.0f, (float) friction), 99.0f);
        // The solver is cleared and startTime zeroed for the duration of solving. The new solver
        // and timestamp are set only at the end.
        this.solver = null;
        this.endPosition = f;
        this.startPosition = f2;
        this.startVelocity = (float) i;
        this.startTime = 0;
        this.displacementThreshold = Math.abs(f3);
        this.velocityThreshold = f4;
        // The parameters are reused from here on: f3 is the initial offset s and f the initial
        // velocity v.
        f3 = this.endPosition - this.startPosition;
        f = this.startVelocity;
        SybeNixLog.logVerbose("SpringEstimateUtils", "solve : s=" + f3 + " , velocity=" + f);
        float dampingSquared = this.damping * this.damping;
        float fourStiffness = 4.0f * this.stiffness;
        float f5 = dampingSquared - fourStiffness;
        // The defaults, damping 15 and stiffness 800, give 225 < 3200, so compare is negative and
        // the spring is underdamped. A damping of 40 with stiffness 400 makes them equal
        // (critical).
        int compare = Float.compare(dampingSquared, fourStiffness);
        SybeNixLog.logVerbose("SpringEstimateUtils", "compare=" + compare);
        SpringSolver springSolver;
        if (compare > 0) {
            // Overdamped: two distinct real roots
            double negDamping = -this.damping;
            double discriminant = f5;
            // These are the roots of r² + damping·r + stiffness = 0; firstRate is the more negative one.
            float firstRate = (float) ((negDamping - Math.sqrt(discriminant)) / 2.0d);
            float secondRate = (float) ((Math.sqrt(discriminant) + negDamping) / 2.0d);
            float rateDiff = secondRate - firstRate;
            // Fits x(0) = c1 + c2 = s and x'(0) = c1·r1 + c2·r2 = v. For example, damping 50 and
            // stiffness 400 give roots −40 and −10, so c2 = (v + 40·s)/30.
            float c2 = (f - (firstRate * f3)) / rateDiff;
            float c1 = f3 - c2;
            OverdampedSpring overdampedSpring = new OverdampedSpring(this);
            SybeNixLog.logVerbose("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + firstRate + " , r2=" + secondRate);
            overdampedSpring.initialOffset = c1;
            overdampedSpring.velocityTerm = c2;
            overdampedSpring.firstRate = firstRate;
            overdampedSpring.secondRate = secondRate;
            SybeNixLog.logVerbose("SpringEstimateUtils", "Solution2 doEstimateDuration");
            // The time where the second derivative is zero, c1·r1²·e^(r1·t) = −c2·r2²·e^(r2·t),
            // solved with logs as in getPeakValue. This inflection point seeds the search.
            float t = ((float) Math.log(Math.abs(c1 * firstRate * firstRate)) - (float) Math.log(Math.abs(-c2 * secondRate * secondRate))) / rateDiff;
            estimate:
            {
                // With a valid seed, t is halved while |position| is below the threshold, so
                // Newton starts from a point still outside the band. After 999 halvings the tiny t
                // is taken as the duration directly.
                if (!(t < 0.0f) && !Float.isInfinite(t) && !Float.isNaN(t)) {
                    float position = overdampedSpring.getPosition(t);
                    int n = 0;
                    for (; Math.abs(position) < this.displacementThreshold - 0.0f; position = overdampedSpring.getPosition(t)) {
                        n++;
                        if (n > 999.0f) {
                            break;
                        }
                        t = (t + 0.0f) / 2.0f;
                    }
                    if (n > 999.0f) {
                        overdampedSpring.duration = t;
                        break estimate;
                    }
                } else {
                    // A negative, infinite or NaN seed starts the search from t = 0.
                    t = 0.0f;
                }
                float position = overdampedSpring.getPosition(t);
                float velocity = overdampedSpring.getVelocity(t);
                this.currentVelocity = velocity;
                SybeNixLog.logVerbose("SpringEstimateUtils", "Solution2 curVelocity=" + this.currentVelocity);
                // Newton iteration towards the displacement threshold
                int n = 0;
                while (true) {
                    if (Math.abs(position) > this.displacementThreshold - 0.0f) {
                        n++;
                        if (!(n > 999.0f)) {
                            // Newton step on position(t) = 0, repeated while |position| exceeds
                            // the threshold. A step landing below 0, or on NaN or infinity, gives
                            // duration 0. Exceeding 999 steps gives −1, which getDurationMs turns
                            // into 0.5 s.
                            t -= position / velocity;
                            if (!(t < 0.0f) && !Float.isNaN(t) && !Float.isInfinite(t)) {
                                position = overdampedSpring.getPosition(t);
                                velocity = overdampedSpring.getVelocity(t);
                                continue;
                            }
                            overdampedSpring.duration = 0.0f;
                            break;
                        }
                    }
                    if (n > 999.0f) {
                        overdampedSpring.duration = -1.0f;
                        break;
                    }
                    overdampedSpring.duration = t;
                    break;
                }
            }
            springSolver = overdampedSpring;
        } else if (compare == 0) {
            // Critically damped: one repeated real root
            float rate = (-this.damping) / 2.0f;
            // With one root r, x = (c2·t + c1)·e^(r·t). x(0) = s gives c1 = s, and x'(0) = c2 +
            // r·c1 = v gives c2 = v − r·s.
            f5 = f - (rate * f3);
            CriticallyDampedSpring criticallyDampedSpring = new CriticallyDampedSpring(this);
            SybeNixLog.logVerbose("SpringEstimateUtils", "Solution3 c1=" + f3 + " , c2=" + f5 + " , r=" + rate);
            criticallyDampedSpring.initialOffset = f3;
            criticallyDampedSpring.velocityTerm = f5;
            criticallyDampedSpring.rate = rate;
            // Zero of the second derivative, e^(r·t)·(2·c2·r + r²·(c2·t + c1)) = 0, solved for t.
            // The halving and Newton steps below follow the same scheme as the overdamped branch.
            float t = -(f5 * 2.0f / rate + f3) / f5;
            estimate:
            {
                if (!(t < 0.0f) && !Float.isInfinite(t) && !Float.isNaN(t)) {
                    float position = criticallyDampedSpring.getPosition(t);
                    int n = 0;
                    for (; Math.abs(position) < this.displacementThreshold - 0.0f; position = criticallyDampedSpring.getPosition(t)) {
                        n++;
                        if (n > 999.0f) {
                            break;
                        }
                        t = (t + 0.0f) / 2.0f;
                    }
                    if (n > 999.0f) {
                        criticallyDampedSpring.duration = t;
                        break estimate;
                    }
                } else {
                    t = 0.0f;
                }
                float position = criticallyDampedSpring.getPosition(t);
                float velocity = criticallyDampedSpring.getVelocity(t);
                this.currentVelocity = velocity;
                SybeNixLog.logVerbose("SpringEstimateUtils", "Solution1 curVelocity=" + this.currentVelocity);
                // Newton iteration towards the displacement threshold
                int n = 0;
                while (true) {
                    if (Math.abs(position) > this.displacementThreshold - 0.0f) {
                        n++;
                        if (!(n > 999.0f)) {
                            t -= position / velocity;
                            if (!(t < 0.0f) && !Float.isNaN(t) && !Float.isInfinite(t)) {
                                position = criticallyDampedSpring.getPosition(t);
                                velocity = criticallyDampedSpring.getVelocity(t);
                                continue;
                            }
                            criticallyDampedSpring.duration = 0.0f;
                            break;
                        }
                    }
                    if (n > 999.0f) {
                        criticallyDampedSpring.duration = -1.0f;
                        break;
                    }
                    criticallyDampedSpring.duration = t;
                    break;
                }
            }
            springSolver = criticallyDampedSpring;
        } else {
            // Underdamped: complex conjugate roots
            f5 = (float) (Math.sqrt(((double) fourStiffness) - ((double) dampingSquared)) / 2.0d);
            float rate = (-this.damping) / 2.0f;
            springSolver = new UnderdampedSpring(this, f3, (f - (f3 * rate)) / f5, f5, rate);
        }
        this.solver = springSolver;
        // Stamped after solving, so getValue with a negative time counts from the end of start().
        this.startTime = SystemClock.elapsedRealtime();
    }
}
