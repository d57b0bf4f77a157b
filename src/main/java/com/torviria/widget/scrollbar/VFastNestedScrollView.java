/*
 * NestedScrollView that keeps a vertical scroll range, set on each layout and refreshed while the
 * view rests at the top, and turns IllegalArgumentException from touch handling into a consumed
 * event.
 */
package com.torviria.widget.scrollbar;

import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 记录垂直滚动范围，并吞掉触摸处理中的IllegalArgumentException的NestedScrollView
 */
public class VFastNestedScrollView extends NestedScrollView {
  public int verticalScrollRange = 0;

  @Override
  public final void computeScroll() {
    super.computeScroll();

    if (getScrollY() == 0) {
      // Recomputes only when the stored range exceeds the visible extent; for example stored 2000
      // with extent 900 is recomputed, while stored 700 stays 700.
      this.verticalScrollRange = this.verticalScrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : verticalScrollRange;
    }
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    this.verticalScrollRange = computeVerticalScrollRange();
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();

  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    // Both touch paths return true after catching, so the caller sees the event as consumed
    // instead of receiving the exception.
    try {
      return super.onTouchEvent(event);
    } catch (IllegalArgumentException e) {
      return true;
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      return super.dispatchTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return true;
    }
  }

  protected VFastNestedScrollView() {
    super(null);
  }

}
