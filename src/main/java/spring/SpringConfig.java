package spring;

/**
 * Tension and friction of a spring: force = tension * (end - position) - friction * velocity, with
 * mass 1.
 */
public final class SpringConfig {
    public double tension;
    public double friction;
    /** The stiffness, damping ratio and mass that a caller derives tension and friction from. */
    public double stiffness;
    public double dampingRatio;
    public double mass;

    public SpringConfig() {
    }

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
