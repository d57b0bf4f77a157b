package spring;

/**
 * Told after every step of the spring it is added to.
 */
public abstract class SpringListener {
    public abstract void onSpringUpdate(Spring spring);
}
