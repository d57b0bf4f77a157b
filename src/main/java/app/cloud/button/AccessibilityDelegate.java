/*
 * Wraps a target object as a CompatTarget. A static helper builds a new LottieDrawable and asks
 * Lottie to load the named asset through both factory entry points, the older one reporting to a
 * DetailState. The start and stop overrides simply forward to the superclass.
 */
package app.cloud.button;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.utils.CompatTarget;

public final class AccessibilityDelegate extends CompatTarget {
    public static LottieDrawable loadLottieDrawable(ContextBridge context, String name) {
        LottieDrawable drawable = new LottieDrawable();
        LottieCompositionFactory.fromAsset(context, name);
        LottieComposition.Factory.fromAssetFileName(context, name, new DetailState());
        return drawable;
    }

    /**
     * DeleteState casts this target to LottieDrawable, so wrap a LottieDrawable whenever that
     * listener is attached.
     */
    public AccessibilityDelegate(Object target) {
        super(target);
    }

    @Override
    public final void startAnimation() {
        super.startAnimation();
    }

    @Override
    public final void stopAnimation() {
        super.stopAnimation();
    }

}
