package spring;

/**
 * Position and velocity of a spring at one moment.
 */
public final class SpringState {
    public double position;
    public double velocity;
}
