/*
 * Exposes OpacitySelectorState.opacity as an Integer Property so an ObjectAnimator can drive it;
 * each set stores the value and has the owner invalidate its layers so the new alpha gets drawn.
 */
package selector;

import android.util.Property;

public final class OpacityProperty extends Property {
    @Override
    public final Object get(Object obj) {
        return Integer.valueOf(((OpacitySelectorState) obj).opacity);
    }

    @Override
    public final void set(Object obj, Object obj2) {
        OpacitySelectorState opacitySelectorState = (OpacitySelectorState) obj;
        opacitySelectorState.opacity = ((Integer) obj2).intValue();
        opacitySelectorState.owner.invalidateLayers();
    }

    public OpacityProperty(Class type, String name) {
        super(type, name);
    }
}
