/*
 * Maps animation progress to an eased fraction in one of two modes chosen by the state field: 0
 * samples a spring simulation, 1 applies a viscous-fluid curve, and any other value returns the
 * input unchanged. configureSpring must run before spring sampling, because it starts the
 * simulation and stores its duration plus 20 ms in range, which turns the 0..1 input into seconds.
 * The optional listener's endScroll is called when the input is exactly 1. In mode 0 it is also
 * called when the spring sits near its start position with near-zero velocity, so it can fire on
 * more than one frame.
 */
package app.scroll;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import app.text.StringUtils;

import spring.SpringConfig;

import spring.SpringAnimation;
import spring.SpringSolver;

import sybenix.SybeNixLog;

public final class SpringInterpolator implements Interpolator {
    /**
     * Chosen so that viscousFluid(1) times this factor is 1 up to rounding, which makes mode 1 end
     * at 1.
     */
    public static final float OPEN_SCALING_FACTOR;
    /**
     * Equals 1 minus the scaled curve value at 1, which is zero up to float rounding; it is added
     * to every positive mode-1 result.
     */
    public static final float OPEN_START_IDEVIATION;
    /**
     * Shared and mutable: configureSpring overwrites its tension and friction before each start,
     * and the initial 90 and 20 match the constructor's call.
     */
    public final SpringConfig springConfig = new SpringConfig(90.0d, 20.0d);
    public ScrollEndListener listener;
    public final SpringAnimation scroller;
    /**
     * Selects the mapping in getInterpolation: 0 is the spring, 1 is the viscous curve, and any
     * other value is the identity.
     */
    public int state = 0;
    /**
     * The last spring fraction computed when start and end differ; it is kept after the call.
     */
    public float value;
    /**
     * Not the distance passed to configureSpring: it holds the spring's duration in milliseconds
     * plus 20.
     */
    public float range;

    static {
        OPEN_SCALING_FACTOR = 1.0f / viscousFluid(1.0f);
        OPEN_START_IDEVIATION = 1.0f - (OPEN_SCALING_FACTOR * viscousFluid(1.0f));
    }
    public SpringInterpolator() {
        SpringAnimation animation = new SpringAnimation(null);
        this.scroller = animation;
        // Starts a spring over 1000 units with zero velocity, so range holds a usable duration
        // before any caller reconfigures it.
        this.configureSpring(1000.0F, 0, 90.0D, 20.0D);
    }
    /**
     * The input is stretched by 8, so inputs below 0.125 take the first branch: with 0.05, x
     * becomes 0.4 and the result is 0.4 minus (1 minus e^-0.4), about 0.0703. Larger inputs take
     * an exponential decay that StringUtils.scaleOffset combines with two fixed constants.
     */
    public static float viscousFluid(float x) {
        x *= 8.0F;
        float decay;
        if (x < 1.0F) {
            decay = 1.0F - (float)Math.exp((double)(-x));
            float scale = 1.0F;
            x -= decay * scale;
        } else {
            decay = (float)Math.exp((double)(1.0F - x));
            float offset = 0.36787945F;
            float factor = 0.63212055F;
            x = StringUtils.scaleOffset(1.0F, decay, factor, offset);
        }
        return x;
    }
    public final void configureSpring(float range, int velocity, double tension, double friction) {
        SpringConfig config = this.springConfig;
        config.tension = tension;
        config.friction = friction;
        SybeNixLog.logVerbose("VPInterpolator2", "tension=" + tension + " , friction=" + friction);
        this.scroller.start(0.0F, range, velocity, config, 1.0F, 10.0F);
        this.range = this.scroller.getDurationMs() + 20.0F;
    }
    @Override
    public final float getInterpolation(float input) {
        // Default result, returned unchanged in mode 0 when the input is exactly 1.
        float res = 1.0F;
        if (this.state == 0) {
            if (Float.compare(input, 1.0F) == 0) {
                ScrollEndListener endListener = this.listener;
                if (endListener != null) {
                    endListener.endScroll();
                }
            } else {
                // Converts progress to seconds: with range 500, an input of 0.5 gives 0.25 s.
                float time = this.range * input / 1000.0F;
                SpringAnimation element = this.scroller;
                float current = element.getValue(time);
                float timestamp;
                // Negative time comes only from a negative input; the sample is then taken at the
                // elapsed time since startTime, divided by 1000.
                if (time < 0.0F) {
                    timestamp = (float) ((SystemClock.elapsedRealtime() - element.startTime) / 1000.0);
                } else {
                    timestamp = time;
                }
                float position = element.getValue(timestamp);
                float start = element.startPosition;
                float threshold = element.displacementThreshold;

                // near the start position: end the scroll once the velocity has settled too
                if (position > start - threshold && position < start + threshold) {
                    if (timestamp < 0.0F) {
                        timestamp = (float) ((SystemClock.elapsedRealtime() - element.startTime) / 1000.0);
                    }

                    SpringSolver solver = element.solver;
                    float velocity;
                    if (solver != null) {
                        velocity = solver.getVelocity(timestamp);
                    } else {
                        velocity = 0.0F;
                    }

                    float velocityThreshold = element.displacementThreshold;
                    // The displacement threshold is reused as the velocity tolerance, so position
                    // and velocity must both fall inside the same band before endScroll fires.
                    if (velocity > 0.0F - velocityThreshold && velocity < velocityThreshold + 0.0F) {
                        SybeNixLog.logVerbose("VPInterpolator2", "equilibrium at" + time);
                        ScrollEndListener endListener = this.listener;
                        if (endListener != null) {
                            endListener.endScroll();
                        }
                    }
                }

                SpringSolver solver = element.solver;
                float peak = Math.abs(solver != null ? solver.getPeakValue() : 0.0F);
                // Start minus end; with a distance of -1000, a current value of -500 gives a
                // fraction of 0.5 in the else branch.
                float distance = element.startPosition - element.endPosition;
                float total = peak + distance;
                // A near-zero distance is not used as a divisor; the result is instead scaled by
                // the peak plus that distance.
                if (Math.abs(distance) < 1.0E-5F) {
                    res = (current + total) / total;
                } else {
                    this.value = current / distance;
                    SybeNixLog.logVerbose("VPInterpolator2", "getInterpolation mValue=" + this.value);
                    res = this.value;
                }
            }

            return res;
        }
        if (this.state == 1) {
            if (Float.compare(input, 1.0F) == 0) {
                ScrollEndListener endListener = this.listener;
                if (endListener != null) {
                    endListener.endScroll();
                }
            }

            // Mode 1 still maps the input after notifying the listener: input 1 gives about 1, and
            // input 0 stays 0 because the offset is added only to positive values.
            input = viscousFluid(input) * OPEN_SCALING_FACTOR;
            if (input > 0.0F) {
                input += OPEN_START_IDEVIATION;
            }
        }
        return input;
    }
}
