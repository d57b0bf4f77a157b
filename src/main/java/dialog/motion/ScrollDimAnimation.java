/*
 * DimAnimation subclass that adds a SpringForce and a dim amount. Its constructor only forwards
 * the holder to the base class.
 */
package dialog.motion;

import model.FloatHolder;

public final class ScrollDimAnimation extends DimAnimation {
    public SpringForce holder;
    public float dimAmount;
    public ScrollDimAnimation(FloatHolder floatHolder) {
        super(floatHolder);
    }
}
