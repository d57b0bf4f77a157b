package androidx.recyclerview.widget;

/**
 * A snap helper that reports the velocity of its running spring scroll.
 */
public interface IVivoHelper {
    float getVPInterpolatorVel();
}
