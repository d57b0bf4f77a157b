/*
 * Drives one-dimensional overscroll motion with a single physics spring, picking the kind of
 * motion by the integer state: 0 fling, 1 springback or bounce back toward a target, 3 bounce at
 * an edge, 4 timed interpolation. The start methods (fling, startScroll, startSpringback,
 * startBounceBack, notifyEdgeReached) set the positions, config and rest thresholds on the spring
 * and record startTime. update, called once per frame, advances the spring by the elapsed time and
 * copies its position and velocity into currentPosition and currentVelocity. A fling that leaves
 * [flingMin, flingMax] hands over to notifyEdgeReached, and a bounce that runs too far hands over
 * to startScroll and so to a springback. Durations come from a closed-form estimate in fling or
 * from flingEstimator.
 */
package overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;

import spring.Spring;
import spring.SpringAnimation;
import spring.SpringConfig;
import spring.SpringParameters;
import spring.SpringState;
import sybenix.SybeNixLog;

public final class SpringScroller {

    public static final SpringConfig bounceConfig;
    public static final SpringConfig bounceEndConfig;
    public static SpringConfig cubicConfig;
    /**
     * flingConfig drives flings and, through its friction, both the fling estimate and the spline
     * friction in update.
     */
    public static final SpringConfig flingConfig;
    public static final float cubicStartRatio;
    public static final float cubicEndRatio;
    public static final SpringConfig relay1Config;
    public static final SpringConfig relay2Config;
    public static final float defaultRestDisplacement;
    public static final float defaultRestVelocity;
    public static final double velocityScale;

    static {
        // ReboundParams.getFloat returns the default it is given, so every tension and friction
        // here is the literal second argument, e.g. relay1Config is built from 600 and 56.
        float bounceTension = ReboundParams.getFloat("test_bounceconfig_tension", 120);
        float bounceFriction = ReboundParams.getFloat("test_bounceconfig_friction", 26);
        float bounceEndTension = ReboundParams.getFloat("test_bounceendconfig_tension", 260);
        float bounceEndFriction = ReboundParams.getFloat("test_bounceendconfig_friction", 45);
        float cubicTension = ReboundParams.getFloat("test_cubicconfig_tension", 176);
        float cubicFriction = ReboundParams.getFloat("test_cubicconfig_friction", 26);
        ReboundParams.getFloat("test_scroll_config_tension", 31 / 2f);
        ReboundParams.getFloat("test_scroll_config_friction", 8);
        float cubicRelay1Tension = ReboundParams.getFloat("test_cubic_relay_config1_tension", 600);
        float cubicRelay1Friction = ReboundParams.getFloat("test_cubic_relay_config1_friction", 56);
        float cubicRelay2Tension = ReboundParams.getFloat("test_cubic_relay_config2_tension", 196);
        float cubicRelay2Friction = ReboundParams.getFloat("test_cubic_relay_config2_friction", 28);
        bounceConfig = new SpringConfig(bounceTension, bounceFriction);
        bounceEndConfig = new SpringConfig(bounceEndTension, bounceEndFriction);
        cubicConfig = new SpringConfig(cubicTension, cubicFriction);
        flingConfig = new SpringConfig(0, 2);
        // Fractions of a springback's distance at which its relay targets sit; see
        // startSpringback.
        cubicStartRatio = 0.9f;
        cubicEndRatio = 0.7f;
        relay1Config = new SpringConfig(cubicRelay1Tension, cubicRelay1Friction);
        relay2Config = new SpringConfig(cubicRelay2Tension, cubicRelay2Friction);
        // Rest thresholds for bounces and springbacks when restDisplacementThreshold or
        // restVelocityThreshold is not positive; fling and the mode-0 bounce back use 5 and 25
        // instead.
        defaultRestDisplacement = 0.5f;
        defaultRestVelocity = 10f;
        // A factor of 1.0, so each velocity scaled by it reaches the spring unchanged apart from
        // the int cast.
        velocityScale = 1.0;
        Math.log(0.78);
        Math.log(0.9);
    }

    /**
     * Where the current motion should end: the clamped estimate for a fling, the edge for a
     * bounce, the target for a springback; finish jumps here.
     */
    public int finalPosition;
    /**
     * Relay targets of a springback at 0.9 and 0.7 of the way from its start to springbackTarget,
     * set by startSpringback.
     */
    public int cubicStartPosition;
    public int cubicEndPosition;
    public int springbackTarget;
    public long lastTime = 0L;
    /**
     * Spring velocity at the moment notifyEdgeReached switched a fling to a bounce.
     */
    public float bounceStartVelocity;
    /**
     * When true, a fling in state 0 gets more friction as it slows below splineThreshold; see
     * update.
     */
    public boolean splineSmooth = true;
    public int startPosition;
    public int currentPosition;
    public float currentVelocity;
    public float lastVelocity;
    public long startTime;
    public int duration;
    /**
     * Overscroll allowed past the fling range; fling resets it to 0 and notifyEdgeReached sets it
     * from its over argument.
     */
    public int overDistance = 1000;
    /**
     * update branches on this value, and notifyEdgeReached acts only in states 0 and 4.
     */
    public int state;
    /**
     * Fling range set by fling; until then the maximum of Integer.MAX_VALUE leaves the top open.
     */
    public int flingMax;
    public int flingMin;
    public final DecelerateInterpolator interpolator;
    /**
     * Rest thresholds chosen by the caller; -1, or any value not above 0, makes each start method
     * use its own default instead.
     */
    public int restDisplacementThreshold;
    public int restVelocityThreshold;
    /**
     * Speed below which the spline friction rises, and the slope of that rise, both used in
     * update.
     */
    public final double splineThreshold;
    public final double splineFactor;
    public final SpringConfig splineConfig;
    /**
     * Step given to the spring on the last update and the elapsed time at that update, both in
     * milliseconds; update derives and smooths the next step from them.
     */
    public long deltaTime;
    public long lastUpdateTime;
    public final boolean smoothDeltaEnabled;
    public final VelocityUpdateListener springListener;
    public final Spring spring;
    /**
     * Computes durations for springbacks and bounce backs from a start, end, velocity, config and
     * rest thresholds.
     */
    public final SpringAnimation flingEstimator;
    /**
     * Reused by fling as a carrier for its estimate: damping holds the rest velocity, stiffness
     * the speed, mass the friction, dampingRatio the direction and durationSeconds the result.
     */
    public final SpringParameters flingParams;
    /**
     * True when no motion runs; the start methods clear it, and finish and the state-4 branch of
     * notifyEdgeReached set it.
     */
    public boolean finished;
    /**
     * When false, a fling that runs past its range keeps going instead of bouncing at the edge.
     */
    public boolean springBackEnabled = true;

    /**
     * Starts idle in fling state with an open range and no caller thresholds.
     */
    public SpringScroller(Context context) {
        ViewConfiguration.getScrollFriction();
        this.state = 0;
        this.flingMax = Integer.MAX_VALUE;
        this.flingMin = 0;
        this.interpolator = new DecelerateInterpolator();
        this.restDisplacementThreshold = -1;
        this.restVelocityThreshold = -1;
        this.splineThreshold = 2000.0d;
        this.splineFactor = -0.0006d;
        this.splineConfig = new SpringConfig(0, 2);
        this.deltaTime = 0;
        this.lastUpdateTime = 0;
        this.smoothDeltaEnabled = true;
        // Listener added to the spring when a bounce starts, in notifyEdgeReached and in
        // startBounceBack mode 2.
        this.springListener = new VelocityUpdateListener(this);
        this.spring = new Spring();
        SybeNixLog.logVerbose("ReboundSpring", "setContext");
        // Held weakly, so the spring does not keep the Context alive.
        spring.contextRef = new WeakReference<Context>(context);
        this.flingEstimator = new SpringAnimation(context);

        // Placeholder values; fling writes each field before its estimate reads it.
        SpringParameters flingParams = new SpringParameters();
        flingParams.damping = Float.MIN_VALUE;
        flingParams.stiffness = Float.MIN_VALUE;
        flingParams.mass = 2.2f;
        this.flingParams = flingParams;

        this.finished = true;
        float density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Ends the motion at once by jumping to finalPosition and stopping the spring; update calls it
     * when a state-4 interpolation runs out of time.
     */
    public final void finish() {
        this.currentPosition = this.finalPosition;
        this.finished = true;
        this.spring.stop();
    }

    /**
     * Positions are relative to the fling's start, which is 0, and minX and maxX give the range
     * around it. If 0 lies outside the range (maxX below 0 or minX above 0), the fling becomes a
     * springback to the nearer edge with the same velocity. Otherwise duration and distance are
     * estimated in closed form, the distance clamped to the range becomes finalPosition, and the
     * spring starts from 0 on flingConfig.
     */
    public final void fling(int velocityX, int minX, int maxX) {
        SybeNixLog.logInfo("ReboundOverScroller", "start fling");

        int hackedVelocity = (int) (velocityX * velocityScale);

        // No overscroll past the range until notifyEdgeReached sets one.
        this.overDistance = 0;
        this.finished = false;

        float v = hackedVelocity;
        this.currentVelocity = v;
        this.lastVelocity = v;

        this.duration = 0;
        this.startPosition = 0;
        this.currentPosition = 0;
        if (Integer.signum(maxX) < 0 || Integer.signum(minX) > 0) {
            startSpringback(0, Integer.signum(maxX) < 0 ? maxX : minX, hackedVelocity);
            return;
        }

        this.flingMax = maxX;
        this.flingMin = minX;
        this.state = 0;

        // Rest velocity is 25 unless the caller set a positive one; the estimate also treats it as
        // the speed at which the fling counts as stopped.
        int restVelocity = this.restVelocityThreshold;
        float restVel = restVelocity > 0 ? (float) restVelocity : 25;

        float friction = (float) flingConfig.friction;
        SpringParameters flingParams = this.flingParams;
        flingParams.damping = restVel;
        flingParams.stiffness = Math.abs(v);
        flingParams.mass = friction;
        flingParams.dampingRatio = Math.signum(v);
        SybeNixLog.logVerbose("ReboundOverScroller", "fling mFlingConfig==================");

        double estimatedDistance;
        if (hackedVelocity != 0) {
            // estimate the fling duration from the start velocity and friction
            float startVelocity = flingParams.stiffness;
            float distance = 0.0F;
            float durationMs;
            if (startVelocity == 0.0F) {
                SybeNixLog.logError("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                durationMs = 0.0F;
            } else {
                float estimateFriction = flingParams.mass;
                if (estimateFriction != 0.0F) {
                    // Time for an exponential decay from the start speed down to the rest speed.
                    // Below 2000, with friction under 3.2, the rate is fixed at 3.2: speed 1000
                    // and rest 25 give |ln(0.025)/3.2| ≈ 1.153 s. Otherwise the time at the real
                    // friction is cut by the time from 2000 down to rest and lengthened by 1.157
                    // s: friction 2, speed 4000 and rest 25 give 2.538 − 2.191 + 1.157 ≈ 1.504 s.
                    if (startVelocity < 2000.0 && 3.2F > estimateFriction) {
                        flingParams.durationSeconds = Math.abs((float) (Math.log(flingParams.damping / startVelocity) / 3.2F));
                    } else {
                        flingParams.durationSeconds = Math.abs((float) (Math.log(flingParams.damping / startVelocity)
                                / flingParams.mass)) - Math.abs((float) (Math.log(flingParams.damping / 2000.0) / flingParams.mass))
                                + 1.157F;
                    }
                    durationMs = flingParams.durationSeconds * 1000.0F;
                } else {
                    SybeNixLog.logError("FlingEstimateUtils", "Friction shouldn't be 0");
                    durationMs = 0.0F;
                }
            }
            // Truncated to whole milliseconds, e.g. 1152 for speed 1000.
            this.duration = (int) durationMs;

            // estimate the distance covered in that time
            float estimateVelocity = flingParams.stiffness;
            if (estimateVelocity == 0.0F) {
                SybeNixLog.logError("FlingEstimateUtils", "StartVelocity shouldn't be 0");
            } else {
                float estimateFriction = flingParams.mass;
                if (estimateFriction == 0.0F) {
                    SybeNixLog.logError("FlingEstimateUtils", "Friction shouldn't be 0");
                } else {
                    float durationSeconds = flingParams.durationSeconds;
                    float sign = flingParams.dampingRatio;
                    float negFriction = -estimateFriction;
                    // Distance of that decay, v·(1 − e^(−f·t))/f signed by the direction; speed
                    // 1000, friction 2 and t ≈ 1.153 s give about 450.
                    distance = sign * (float) ((Math.exp(negFriction * durationSeconds) - 1.0) * (estimateVelocity / negFriction));
                }
            }
            estimatedDistance = Math.abs(distance);
            SybeNixLog.logVerbose("ReboundOverScroller",
                    "EstimatedDuration=" + this.duration + " , EstimatedDistance=" + estimatedDistance);
        } else {
            estimatedDistance = 0.0d;
        }

        // Clamped into [minX, maxX], so an estimate of 450 in a range whose maxX is 300 ends at
        // 300.
        this.finalPosition = (int) (estimatedDistance * Math.signum(v));
        if (this.finalPosition < minX) {
            this.finalPosition = minX;
        }
        if (this.finalPosition > maxX) {
            this.finalPosition = maxX;
        }
        // startTime anchors update's elapsed time; lastUpdateTime is not reset, so the first
        // update after a restart can take the negative-step path there.
        this.startTime = SystemClock.uptimeMillis();
        Spring spring = this.spring;
        spring.setPosition(0);
        spring.setVelocity(hackedVelocity);
        spring.config = flingConfig;
        spring.activate();
        spring.active = true;
        int restVelocityValue = this.restVelocityThreshold;
        // Default rest thresholds for a fling are velocity 25 and displacement 5.
        spring.restVelocityThreshold = restVelocityValue <= 0 ? 25 : restVelocityValue;
        int restDisplacement = this.restDisplacementThreshold;
        spring.restDisplacementThreshold = restDisplacement <= 0 ? 5 : restDisplacement;

        SybeNixLog.logVerbose("ReboundOverScroller", "sRestThresholdVelocity=25 , mRestDisplacementThreshold=" + this.restDisplacementThreshold);

        // The end position is maxX when the range reaches above 0, otherwise minX.
        spring.setEndPosition(maxX <= 0 ? (double) minX : maxX);
    }

    /**
     * position is where the bounce starts from, edge is the edge it settles on, and over is the
     * allowed overscroll distance.
     */
    public final void notifyEdgeReached(int position, int edge, int over) {
        // Only a fling turns into a bounce here: the spring keeps its current velocity, switches
        // to bounceConfig with rest thresholds 0.5 and 10, restarts at position and heads for
        // edge, and the state becomes 3. In state 4 the motion ends at 0 instead; any other state
        // ignores the call.
        SybeNixLog.logVerbose("ReboundOverScroller", "start notify edge reached. mState=" + this.state);
        int i = this.state;
        if (i == 0) {
            this.overDistance = over;
            Spring spring = this.spring;
            // Read before the config and position change, so the bounce carries on at the fling's
            // speed.
            float velocity = (float) spring.state.velocity;
            SpringConfig config = bounceConfig;

            SybeNixLog.logInfo("ReboundOverScroller", "notifyEdgeReached, start bounce, tension = " + config.tension + ", friction = " + config.friction);
            this.bounceStartVelocity = velocity;
            spring.config = config;
            this.state = 3;
            this.startPosition = position;
            this.startTime = SystemClock.uptimeMillis();
            spring.setPosition(position);
            spring.setVelocity(velocity);
            spring.active = true;
            spring.activate();

            VelocityUpdateListener springListener = this.springListener;
            if (springListener == null) {
                throw new IllegalArgumentException("newListener is required");
            }
            spring.listeners.add(springListener);

            spring.restDisplacementThreshold = defaultRestDisplacement;
            spring.restVelocityThreshold = defaultRestVelocity;
            spring.setEndPosition(edge);
            this.finalPosition = edge;
        } else if (i == 4) {
            this.currentPosition = 0;
            this.finalPosition = 0;
            this.finished = true;
        }
    }

    /**
     * Places the scroller at startX with no motion; only when startX lies outside [minX, maxX]
     * does it start a springback to the edge it passed, e.g. startX 1100 with maxX 1000 springs
     * back to 1000. update uses this after an overlong bounce.
     */
    public final void startScroll(int startX, int minX, int maxX) {
        finished = true;
        finalPosition = startX;
        startPosition = startX;
        currentVelocity = 0;
        duration = 0;
        if (startX < minX) {
            startSpringback(startX, minX, 0);
        } else if (startX > maxX) {
            startSpringback(startX, maxX, 0);
        }
    }

    /**
     * Moves from startX to endX in state 1: the spring first runs on relay1Config toward
     * cubicStartPosition, and a SpringbackRelayListener given startX and endX is added after it.
     * With startX 0 and endX −200, the distance is −200, cubicStartPosition −180 and
     * cubicEndPosition −140. duration comes from flingEstimator run over the whole distance with
     * cubicConfig.
     */
    public final void startSpringback(int startX, int endX, int velocity) {
        // cubic bounceback, run as two relayed springs
        SybeNixLog.logInfo("ReboundOverScroller", "startSpringback Cubic back");
        float distance = (float) (endX - startX);

        // The int cast truncates toward zero, so 0.9 × −205 = −184.5 gives −184 before startX is
        // added.
        this.cubicStartPosition = (int) (cubicStartRatio * distance) + startX;
        this.cubicEndPosition = (int) (cubicEndRatio * distance) + startX;
        this.springbackTarget = endX;
        this.finished = false;

        float startVelocity = (float) velocity;
        this.lastVelocity = startVelocity;
        this.currentVelocity = startVelocity;
        this.state = 1;
        this.startPosition = startX;
        this.currentPosition = startX;
        this.finalPosition = endX;
        this.startTime = SystemClock.uptimeMillis();

        Spring spring = this.spring;
        SpringConfig relayConfig = relay1Config;
        spring.setConfig(relayConfig);
        SybeNixLog.logInfo("ReboundOverScroller", "startSpringback startRelay1, friction = " + relayConfig.friction + ", tension = " + relayConfig.tension);
        spring.setPosition(startX);
        // Only the spring and the estimator get the scaled velocity; lastVelocity and
        // currentVelocity keep the raw one.
        int velValue = (int) (velocity * velocityScale);
        spring.setVelocity(velValue);
        spring.active = true;
        int restDisplacement = restDisplacementThreshold;
        float defaultDisplacement = defaultRestDisplacement;
        // Caller thresholds win when positive, otherwise 0.5 and 10.
        spring.restDisplacementThreshold = restDisplacement > 0 ? (double) restDisplacement : defaultDisplacement;
        int restVelocity = restVelocityThreshold;
        float defaultVelocity = defaultRestVelocity;
        spring.restVelocityThreshold = restVelocity > 0 ? (double) restVelocity : defaultVelocity;
        spring.setEndPosition(this.cubicStartPosition);
        spring.activate();

        SpringbackRelayListener relayListener = new SpringbackRelayListener(this, startX, endX);
        spring.listeners.add(relayListener);

        SpringConfig springConfig = cubicConfig;
        float mRestDisplacement = this.restDisplacementThreshold > 0 ? this.restDisplacementThreshold : defaultDisplacement;
        float mRestVel = this.restVelocityThreshold > 0 ? this.restVelocityThreshold : defaultVelocity;

        flingEstimator.start((float) startX, (float) endX, velValue, springConfig, mRestDisplacement, mRestVel);

        this.duration = (int) this.flingEstimator.getDurationMs();
    }

    /**
     * Returns the scroller from startX toward 0 in state 1. Mode 0 runs one spring on cubicConfig
     * with rest defaults 5 and 25; mode 1 is startSpringback to 0; mode 2 runs bounceConfig with
     * defaults 0.5 and 10 and adds springListener, while bounceEndConfig only appears in the log.
     * In modes 0 and 2 duration comes from flingEstimator on the same config. Another mode starts
     * nothing, and its result depends on finished from before the call.
     */
    public final boolean startBounceBack(int startX, int velocityX, int mode) {
        // Set before the switch, so an unknown mode still leaves finalPosition at startX and
        // duration at 0.
        this.finalPosition = startX;
        this.startPosition = startX;
        float startVelocity = velocityX;
        this.currentVelocity = startVelocity;
        this.duration = 0;

        SpringAnimation estimator = flingEstimator;
        double scale = velocityScale;
        Spring spring = this.spring;

        switch (mode) {
            case 0: {
                SybeNixLog.logVerbose("ReboundOverScroller", "start water back");
                this.finished = false;
                this.currentVelocity = startVelocity;
                this.lastVelocity = startVelocity;
                this.state = 1;
                this.startPosition = startX;
                this.currentPosition = startX;
                this.finalPosition = 0;
                this.startTime = SystemClock.uptimeMillis();

                spring.setConfig(cubicConfig);
                SybeNixLog.logVerbose("ReboundOverScroller", "mCubicConfig:" + cubicConfig.tension + " / " + cubicConfig.friction);

                spring.setPosition(startX);
                int velocity = (int) (velocityX * scale);
                spring.setVelocity(velocity);
                spring.active = true;
                int restDisplacement = this.restDisplacementThreshold;
                spring.restDisplacementThreshold = restDisplacement > 0 ? (double) restDisplacement : 5;
                int restVelocity = this.restVelocityThreshold;
                spring.restVelocityThreshold = restVelocity > 0 ? (double) restVelocity : 25;
                spring.setEndPosition(0);

                this.flingEstimator.start((float) startX, (float) 0, velocity,
                        cubicConfig,
                        this.restDisplacementThreshold > 0 ? (float) this.restDisplacementThreshold : (float) 5,
                        this.restVelocityThreshold > 0 ? (float) this.restVelocityThreshold : (float) 25);

                this.duration = (int) estimator.getDurationMs();
                break;
            }
            case 1:
                startSpringback(startX, 0, velocityX);
                break;
            case 2: {
                final SpringConfig bounceSpringConfig = bounceConfig;
                SpringConfig endConfig = bounceEndConfig;
                SybeNixLog.logInfo("ReboundOverScroller",
                        "start bound back , tension=" + bounceSpringConfig.tension + " , friction=" + bounceSpringConfig.friction
                        + " , endtension=" + endConfig.tension + " , endfriction=" + endConfig.friction);
                this.finished = false;
                this.currentVelocity = startVelocity;
                this.lastVelocity = startVelocity;
                this.state = 1;
                this.startPosition = startX;
                this.currentPosition = startX;
                this.finalPosition = 0;
                this.startTime = SystemClock.uptimeMillis();

                spring.config = bounceSpringConfig;
                spring.setPosition(startX);
                int velocity = (int) (velocityX * scale);
                spring.setVelocity(velocity);
                spring.active = true;
                int restDisplacement = this.restDisplacementThreshold;
                float defaultDisplacement = defaultRestDisplacement;
                spring.restDisplacementThreshold = restDisplacement > 0 ? (double) restDisplacement : defaultDisplacement;
                int restVelocity = this.restVelocityThreshold;
                float defaultVelocity = defaultRestVelocity;
                spring.restVelocityThreshold = restVelocity > 0 ? (double) restVelocity : defaultVelocity;
                spring.setEndPosition(0);
                spring.activate();

                VelocityUpdateListener velocityListener = this.springListener;
                if (velocityListener == null) {
                    throw new IllegalArgumentException("newListener is required");
                }
                spring.listeners.add(velocityListener);

                this.flingEstimator.start((float) startX, (float) 0, velocity, bounceSpringConfig,
                        this.restDisplacementThreshold > 0 ? this.restDisplacementThreshold : defaultDisplacement,
                        this.restVelocityThreshold > 0 ? this.restVelocityThreshold : defaultVelocity);
                this.duration = (int) estimator.getDurationMs();
                break;
            }
            default:
                break;
        }
        return !this.finished;
    }

    /**
     * Advances one frame and returns whether motion goes on. State 4 interpolates over duration
     * without the spring. Other states step the spring by the time since the last call and copy
     * its velocity; then state 1 follows the spring until it rests, state 3 follows it but
     * restarts as a springback if it passes the range by more than overDistance, and state 0
     * follows it with rising friction and hands over to notifyEdgeReached when it leaves the
     * range.
     */
    public final boolean update() {
        long elapsed = SystemClock.uptimeMillis() - this.startTime;
        if (this.state == 4) {
            int duration = this.duration;
            if (elapsed < duration) {
                // Elapsed fraction through a decelerate curve, e.g. 150 ms of 300 gives 0.75 with
                // the default factor.
                float result = this.interpolator.getInterpolation((float) elapsed / duration);
                // Once finished, the position stays put while the remaining time runs out.
                if (!this.finished) {
                    interpolatePosition(result);
                }
                return true;
            }
            finish();
            return false;
        }

        // A negative step means elapsed is measured from a newer startTime than lastUpdateTime;
        // the previous step is reused instead.
        long elapsedTime = elapsed - this.lastUpdateTime;
        if (elapsedTime < 0L) {
            elapsedTime = this.deltaTime;
        }
        this.deltaTime = elapsedTime;
        this.lastUpdateTime = elapsed;
        // With frameIntervalMs at 16, steps above 8 and up to 24 ms become 16: 20 becomes 16,
        // while 30 and 0 are kept and logged.
        if (this.smoothDeltaEnabled) {
            // snap the step to one frame when it is close to the frame interval
            int frameInterval = ReboundParams.frameIntervalMs;
            boolean nearFrame = false;
            if (elapsedTime > 0L && frameInterval > 0) {
                double elapsedMs = elapsedTime;
                double frameMs = frameInterval;
                nearFrame = elapsedMs <= 1.5 * frameMs && elapsedMs > frameMs * 0.5;
            }
            if (nearFrame) {
                this.deltaTime = frameInterval;
            } else {
                SybeNixLog.logInfo("ReboundOverScroller", "update, disable smooth deltatime = " + this.deltaTime + " mState = " + this.state);
            }
        }

        // The spring takes seconds, so a 16 ms step is 0.016.
        double timeStep = this.deltaTime / 1000.0;
        Spring spring = this.spring;
        spring.update(timeStep);
        SpringState springState = spring.state;
        // Both velocity fields track the spring in every spring state, so callers and
        // notifyEdgeReached see the latest speed.
        this.currentVelocity = this.lastVelocity = (float) springState.velocity;
        SybeNixLog.logVerbose("test_log >>", "UPDATE : mVelocity=" + this.currentVelocity);

        int i = this.state;
        // States other than 0, 1 and 3 return true here without moving currentPosition.
        if (i != 0) {
            if (i != 1) {
                if (i != 3) {
                    return true;
                }
                this.currentPosition = (int) Math.round(springState.position);
                SybeNixLog.logVerbose("test_log >>", "BOUNCE : mCurrentPosition=" + this.currentPosition);
                SybeNixLog.logVerbose("ReboundOverScroller", "overScrollBy, mCurrentPosition = " + this.currentPosition + ", mOver = " + this.overDistance + ", mFlingMaxRange = " + this.flingMax);

                int bouncePosition = this.currentPosition;
                int over = this.overDistance;
                // Leaving the range by more than overDistance stops the bounce and restarts from
                // the overscroll limit as a springback: with flingMax 1000 and overDistance 100, a
                // position of 1150 becomes 1100, and startScroll springs back to 1000.
                if (bouncePosition > this.flingMax + over || bouncePosition < this.flingMin - over) {
                    SybeNixLog.logError("ReboundOverScroller", "case BOUNCE : current position is too over, rest current spring");
                    if (!spring.isAtRest()) {
                        spring.stop();
                    }
                    int position = this.currentPosition;
                    int min = this.flingMin;
                    if (position < min) {
                        startScroll(this.currentPosition = min - this.overDistance, min, this.flingMax);
                    } else {
                        int max = this.flingMax;
                        if (position > max) {
                            startScroll(this.currentPosition = this.overDistance + max, min, max);
                        }
                    }
                }

                // A resting bounce resets currentPosition to 0 and returns false to end the
                // motion.
                if (spring.isAtRest()) {
                    SybeNixLog.logVerbose("ReboundOverScroller", "case BOUNCE : spring is reset");
                    this.currentPosition = 0;
                    if (!spring.isAtRest()) {
                        spring.stop();
                    }
                    return false;
                }
                return true;
            }
            // State 1 follows the spring until it rests, then also resets to 0 and returns false.
            this.currentPosition = (int) Math.round(springState.position);
            SybeNixLog.logVerbose("test_log >>", "CUBIC : mCurrentPosition=" + this.currentPosition);
            if (spring.isAtRest()) {
                SybeNixLog.logVerbose("ReboundOverScroller", "case CUBIC : spring is reset. deltaTime:" + (SystemClock.elapsedRealtime() - this.lastTime));
                this.currentPosition = 0;
                if (!spring.isAtRest()) {
                    spring.stop();
                }
                return false;
            }
            return true;
        }

        if (this.splineSmooth) {
            double velocity = springState.velocity;
            double absVelocity = Math.abs(velocity);
            double threshold = this.splineThreshold;
            if (absVelocity <= threshold) {
                // raise the friction as the fling slows down below the threshold
                double friction = (float) ((Math.abs(velocity) - threshold) * this.splineFactor + flingConfig.friction);
                // (|v| − 2000) × −0.0006 adds 0 at a speed of 2000 and 1.2 at rest, e.g. 0.6 at
                // 1000, on top of flingConfig's friction; splineConfig then replaces the spring's
                // config, so the fling decays faster as it slows.
                SpringConfig splineConfig = this.splineConfig;
                splineConfig.friction = friction;
                spring.config = splineConfig;
            }
        }
        int position = (int) Math.round(springState.position);
        this.currentPosition = position;

        // A fling stays in spline mode while it is inside [flingMin, flingMax], or anywhere while
        // springBackEnabled is off. Above flingMax it also stays when the velocity is exactly 0.
        if (this.state != 0 || !this.springBackEnabled || position >= this.flingMin && (position <= this.flingMax || this.currentVelocity == 0.0F)) {
            // Inside the range, a resting spring fixes finalPosition where it stopped.
            if (spring.isAtRest()) {
                this.finalPosition = this.currentPosition;
            }
        } else {
            SybeNixLog.logVerbose("ReboundOverScroller", "over fling need to spring back");
            SybeNixLog.logVerbose("ReboundOverScroller", "mOverflingMinRange=" + this.flingMin + " , mOverflingMaxRange=" + this.flingMax + " , mCurrentPosition=" + this.currentPosition + " , mOver=" + this.overDistance);
            // Out of range while flinging: the bounce starts from the current position, or from
            // flingMax + overDistance when that is lower, and settles on the edge crossed. After a
            // fling overDistance is 0, so with flingMax 1000 a position of 1030 bounces from 1000.
            int over = this.overDistance;
            int bounceStart = this.flingMax + over;
            int current = this.currentPosition;
            int min = this.flingMin;
            if (current < min) {
                if (current > bounceStart) {
                    notifyEdgeReached(bounceStart, min, over);
                } else {
                    notifyEdgeReached(current, min, over);
                }
            }
            // Re-read after the first check; once a call there has switched state to 3, a second
            // call changes nothing.
            int latest = this.currentPosition;
            int max = this.flingMax;
            if (latest > max) {
                if (latest > bounceStart) {
                    notifyEdgeReached(bounceStart, max, this.overDistance);
                } else {
                    notifyEdgeReached(latest, max, this.overDistance);
                }
            }
        }
        SybeNixLog.logVerbose("test_log >>", "SPLINE : mCurrentPosition=" + this.currentPosition);
        // A fling or a bounce started above keeps running until the spring rests.
        return !spring.isAtRest();
    }

    /**
     * Maps p from 0 to 1 linearly onto startPosition to finalPosition, rounding the offset; start
     * 100, final 300 and p 0.75 give 250.
     */
    public final void interpolatePosition(float p) {
        final int primaryPosition = this.startPosition;
        final int primaryDiff = this.finalPosition - primaryPosition;
        this.currentPosition = primaryPosition + Math.round(p * primaryDiff);
    }
}
