package fingerprint.auth;

import android.view.animation.Interpolator;

// Damped sine wave, used for the shake of the fingerprint tip.
public final class SineDecayInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float input) {
        // Starts and ends at 0 and makes 3.5 full waves. The amplitude falls to e^-3, about 0.05,
        // at input 1.
        return (float) (Math.sin(7.0f * input * Math.PI) / Math.exp(input * 3.0f));
    }
}
