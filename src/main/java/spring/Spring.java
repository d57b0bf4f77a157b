package spring;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A tension/friction spring stepped by its owner through update. It is at rest once its speed and
 * its distance to the end position are within the rest thresholds; with tension 0 only the speed
 * counts, so it acts as a friction-only fling. Coming to rest or stop() ends the motion and drops
 * its listeners.
 */
public final class Spring {
    public SpringConfig config = new SpringConfig();
    public final SpringState state = new SpringState();
    public double endPosition;
    public boolean active;
    public double restVelocityThreshold = 0.005;
    public double restDisplacementThreshold = 0.005;
    public final ArrayList<SpringListener> listeners = new ArrayList<>();
    public WeakReference<Context> contextRef;

    public void setConfig(SpringConfig config) {
        this.config = config;
    }

    public void setPosition(double position) {
        this.state.position = position;
    }

    public void setVelocity(double velocity) {
        this.state.velocity = velocity;
    }

    /**
     * A new end position sets the spring moving.
     */
    public void setEndPosition(double endPosition) {
        this.endPosition = endPosition;
        this.active = true;
    }

    public void activate() {
        this.active = true;
    }

    public void stop() {
        this.active = false;
        this.state.velocity = 0;
        this.listeners.clear();
    }

    public boolean isAtRest() {
        return !this.active || Math.abs(this.state.velocity) <= this.restVelocityThreshold
                && (Math.abs(this.endPosition - this.state.position) <= this.restDisplacementThreshold || this.config.tension == 0);
    }

    /**
     * Advances by seconds in steps of at most 1 ms, then tells the listeners.
     */
    public void update(double seconds) {
        if (!this.active) {
            return;
        }
        double left = seconds;
        while (left > 0) {
            double dt = Math.min(left, 0.001);
            double force = this.config.tension * (this.endPosition - this.state.position) - this.config.friction * this.state.velocity;
            this.state.velocity += force * dt;
            this.state.position += this.state.velocity * dt;
            left -= dt;
        }
        for (SpringListener listener : new ArrayList<>(this.listeners)) {
            listener.onSpringUpdate(this);
        }
        if (isAtRest()) {
            if (this.config.tension != 0) {
                this.state.position = this.endPosition;
            }
            stop();
        }
    }
}
