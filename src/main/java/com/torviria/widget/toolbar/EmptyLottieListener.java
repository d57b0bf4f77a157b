/*
 * A Lottie load listener whose onResult does nothing, so any composition passed to it is dropped.
 */
package com.torviria.widget.toolbar;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * 空的lottie加载监听，不处理加载结果
 *
 * @hide
 */
public final class EmptyLottieListener implements LottieListener<LottieComposition> {
    @Override
    public void onResult(LottieComposition composition) {
    }
}
