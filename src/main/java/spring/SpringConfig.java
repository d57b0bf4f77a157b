package spring;

/**
 * Tension and friction of a spring: force = tension * (end - position) - friction * velocity, with
 * mass 1.
 */
public final class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig() {
    }

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
