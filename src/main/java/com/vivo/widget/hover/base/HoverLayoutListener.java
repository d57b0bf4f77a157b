/*
 * Global layout listener that debounces work onto the helper's main-thread handler. Mode 0 reposts
 * layoutRunnable, and any other mode reposts updateRunnable, each 17 ms after the latest layout
 * pass.
 */
package com.vivo.widget.hover.base;

import android.view.ViewTreeObserver;

import com.vivo.widget.hover.core.MultiShadowHelper;

import hover.debug.HoverDebugLog;

public final class HoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  public final int mode;

  public final MultiShadowHelper helper;

  public HoverLayoutListener(MultiShadowHelper scene, int i) {
    mode = i;
    helper = scene;
  }

  @Override
  public final void onGlobalLayout() {
    switch (mode) {
      case 0:
        HoverDebugLog.logDebug("Global layout changed");
        HoverEventHelper helper = this.helper;
        // Removing the pending copy first means a burst of layout passes produces one run, 17 ms
        // after the last.
        helper.handler.removeCallbacks(helper.layoutRunnable);
        helper.handler.postDelayed(helper.layoutRunnable, 17L);
        return;
      default:
        helper = this.helper;
        helper.handler.removeCallbacks(helper.updateRunnable);
        helper.handler.postDelayed(helper.updateRunnable, 17L);
        return;
    }
  }

}
