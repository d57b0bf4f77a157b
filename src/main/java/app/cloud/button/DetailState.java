/*
 * Composition-loaded listener handed to the older Lottie asset loader; it takes no action when the
 * composition arrives.
 */
package app.cloud.button;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public final class DetailState implements OnCompositionLoadedListener {
    @Override
    public void onCompositionLoaded(LottieComposition composition) {
    }
}
