/*
 * Mutable holder for spring settings (damping, stiffness, mass, damping ratio, mode, duration)
 * with no behaviour of its own.
 */
package spring;

public final class SpringParameters {
    public float damping;
    public float stiffness;
    public float mass;
    public float dampingRatio;
    public float mode;
    public float durationSeconds;
}
