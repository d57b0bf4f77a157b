/*
 * Wraps a ViewListener so that scroll-layout events also drive a blur effect before they are
 * passed on. The kind chosen at construction decides how the untyped fields are read. Kind 0
 * treats target as a TopBlurHelper and contentView as a RecyclerView. Any other kind treats them
 * as a BlurConfig and a NestedScrollView. Layout and progress events update the blur through
 * blurController, and kind 0 forwards open, close, reset, layout and progress events to the
 * delegate only while scrollLayout is visible.
 */
package com.vivo.lorlefen.utils;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VLogUtils;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import listener.ViewListener;
import zalrinix.BlurCallback;
import zalrinix.BlurConfig;
import zalrinix.ZalriNix;
import zalrinix.TopBlurHelper;

public final class ZalriNixListener implements ViewListener {
    /**
     * Selects the branch in every callback; 0 is one mode and every other value behaves
     * identically.
     */
    public final int kind;
    /**
     * Its type depends on kind: a TopBlurHelper for kind 0 and a BlurConfig otherwise. A mismatch
     * throws ClassCastException at the first layout or progress event.
     */
    public final Object target;
    /**
     * Only element 0 is read, so the array must be non-empty for onLayout; for the default kind
     * the element itself may be null.
     */
    public final View[] views;
    public final ViewListener delegate;
    public final NestedScrollLayout scrollLayout;
    /**
     * In the default kind's onLayout a null value skips the blur update.
     */
    public final BlurCallback blurController;
    public final View contentView;

    public ZalriNixListener(NestedScrollLayout scrollLayout, Object target, BlurCallback blurController, ViewListener delegate, View contentView, View[] views, int kind) {
        this.kind = kind;
        this.scrollLayout = scrollLayout;
        this.target = target;
        this.blurController = blurController;
        this.delegate = delegate;
        this.contentView = contentView;
        this.views = views;
    }

    @Override
    public final void onOpen() {
        // For kind 0 the delegate hears the event only while scrollLayout is VISIBLE. Every
        // other kind always forwards it.
        switch (this.kind) {
            case 0:
                if (this.scrollLayout.getVisibility() == View.VISIBLE) {
                    ViewListener delegate = this.delegate;
                    if (delegate != null) {
                        delegate.onOpen();
                        return;
                    }
                    return;
                }
                return;
            default:
                ViewListener delegate2 = this.delegate;
                if (delegate2 != null) {
                    delegate2.onOpen();
                    return;
                }
                return;
        }
    }

    /**
     * Same gating as onOpen: kind 0 forwards only while scrollLayout is visible.
     */
    @Override
    public final void onClose() {
        switch (this.kind) {
            case 0:
                if (this.scrollLayout.getVisibility() == View.VISIBLE) {
                    ViewListener delegate = this.delegate;
                    if (delegate != null) {
                        delegate.onClose();
                        return;
                    }
                    return;
                }
                return;
            default:
                ViewListener delegate2 = this.delegate;
                if (delegate2 != null) {
                    delegate2.onClose();
                    return;
                }
                return;
        }
    }

    /**
     * Follows the same visibility rule as onOpen and onClose.
     */
    @Override
    public final void onReset() {
        switch (this.kind) {
            case 0:
                if (this.scrollLayout.getVisibility() == View.VISIBLE) {
                    ViewListener delegate = this.delegate;
                    if (delegate != null) {
                        delegate.onReset();
                        return;
                    }
                    return;
                }
                return;
            default:
                ViewListener delegate2 = this.delegate;
                if (delegate2 != null) {
                    delegate2.onReset();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onLayout(View v, int left, int top, int right, int bottom) {
        switch (this.kind) {
            case 0:
                // Kind 0 refreshes the recycler blur on every layout, even when scrollLayout is
                // hidden and the delegate is not told.
                TopBlurHelper helper = (TopBlurHelper) this.target;
                helper.applyRecyclerBlur((RecyclerView) contentView, views[0], this.blurController);
                if (this.scrollLayout.getVisibility() == View.VISIBLE) {
                    ViewListener delegate = this.delegate;
                    if (delegate != null) {
                        delegate.onLayout(v, left, top, right, bottom);
                        return;
                    }
                    return;
                }
                return;
            default:
                NestedScrollView scrollView = (NestedScrollView) this.contentView;
                View miniAppListLayout = views[0];
                BlurConfig config = (BlurConfig) this.target;
                int scrollY = scrollView.getScrollY();
                int nestedScrollViewHeight = scrollView.getHeight();
                // The NestedScrollView must already hold a child at index 0, since that child's
                // height is read unconditionally.
                int nestedScrollViewContentHeight = scrollView.getChildAt(0).getHeight();
                // A null views[0] skips the whole blur update, but the delegate below is still
                // notified.
                if (miniAppListLayout != null) {
                    float f4 = 0.0f;
                    // There are three bands: no blur at the top, a proportional blur within
                    // cornerPx of scrolling, and full blur beyond it.
                    if (scrollY == 0) {
                        config.blurPercent = 0.0f;
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d("VNestScrollViewZalriNix", "NestedScrollView is in the initialization position and no blur is performed");
                        }
                    } else {
                        float distance = Math.abs(scrollY);
                        float cornerPx = config.cornerPx;
                        // For example, cornerPx 36 and scrollY 10 give 10/36 = 0.2777. Times 100
                        // that is 27.77, which rounds to 28, so blurPercent becomes 0.28. A
                        // scrollY of 40 exceeds 36 and yields 1.
                        if (distance <= cornerPx) {
                            // Fraction of the blur distance scrolled, rounded to two decimals
                            config.blurPercent = (float) (Math.round(Math.abs(scrollY) / cornerPx * 100.0) / 100.0);
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VNestScrollViewZalriNix", "The distance between NestedScrollView and the bottom navigation bar is 0-12dp, blur percentage:" + config.blurPercent);
                            }
                        } else {
                            config.blurPercent = 1.0f;
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VNestScrollViewZalriNix", "NestedScrollView and bottom navigation bar have overlapped, blur percentage: 1");
                            }
                        }
                    }
                    BlurCallback blurCallback = this.blurController;
                    if (blurCallback != null) {
                        // The value is clamped to at most 1. On a legacyRom config any value below
                        // 1 then collapses to 0, so those devices get either no blur or full blur:
                        // 0.28 becomes 0 while 1 stays 1. The collapsed value is also written back
                        // into config.
                        float percent = Math.min(config.blurPercent, 1.0f);
                        config.blurPercent = percent;
                        if (!config.legacyRom) {
                            f4 = percent;
                        } else if (!(percent < 1.0f)) {
                            f4 = 1.0f;
                        }
                        config.blurPercent = f4;
                        blurCallback.onBlurChanged(config.blurPercent);
                    }
                }
                // The default kind notifies the delegate after the blur update, whatever
                // scrollLayout's visibility.
                ViewListener delegate2 = this.delegate;
                if (delegate2 != null) {
                    delegate2.onLayout(v, left, top, right, bottom);
                }

        }
    }

    @Override
    public final void onProgress(float progress) {
        switch (this.kind) {
            case 0:
                NestedScrollLayout layout = this.scrollLayout;
                // Kind 0 passes maxDistance as the blur distance, while the other kind passes
                // cornerPx. In both branches the blur is computed before any visibility gate.
                int paddingBottom = layout.childBottomPadding;
                TopBlurHelper blurHelper = (TopBlurHelper) this.target;
                ZalriNix.computeBlur(progress, paddingBottom, blurHelper.maxDistance, blurHelper.blurPercent, this.blurController);
                if (layout.getVisibility() == View.VISIBLE) {
                    ViewListener delegate = this.delegate;
                    if (delegate != null) {
                        delegate.onProgress(progress);
                        return;
                    }
                    return;
                }
                return;
            default:
                int paddingBottom2 = this.scrollLayout.childBottomPadding;
                BlurConfig blurConfig = (BlurConfig) this.target;
                // Unlike kind 0, the default kind forwards progress to the delegate without
                // checking scrollLayout visibility.
                ZalriNix.computeBlur(progress, paddingBottom2, blurConfig.cornerPx, blurConfig.blurPercent, this.blurController);
                ViewListener delegate2 = this.delegate;
                if (delegate2 != null) {
                    delegate2.onProgress(progress);
                    return;
                }
                return;
        }
    }
}
