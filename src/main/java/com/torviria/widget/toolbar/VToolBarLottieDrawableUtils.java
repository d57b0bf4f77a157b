package com.torviria.widget.toolbar;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.view.VMenuItemView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.torviria.core.utils.VStringUtils;

/**
 * vtoolbar lottie drawable setter
 *
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolBarLottieDrawableUtils {
    /**
     * Returns null for a null view or empty name. Otherwise a new drawable becomes the icon at
     * once, and the asset load result is set on that drawable as its composition.
     */
    public static LottieDrawable setLottieDrawable(VMenuItemView mIconView, String lottieName, boolean isLandStyle) {
        if (mIconView == null || VStringUtils.isEmpty(lottieName)) {
            return null;
        }
        mIconView.getIcon();
        LottieDrawable myone = new LottieDrawable();
        mIconView.setIcon(myone, isLandStyle);

        EmptyLottieListener emptyLottieListener = new EmptyLottieListener();
        LottieCompositionFactory.fromAsset(mIconView.getContext(), lottieName)
                .addListener(emptyLottieListener)
                .addListener(myone::setComposition);
        return myone;
    }

    public static void updateLottieDrawableLandstyle(VMenuItemView mIconView, String lottieName, boolean isLandStyle) {
        // Always installs a fresh drawable rather than updating the current icon.
        mIconView.getIcon();
        setLottieDrawable(mIconView, lottieName, isLandStyle);
    }
}
