/*
 * Extends NestedScrollLayout to the typed callbacks of NestedScrollingParent2 and 3. Each untyped
 * overload forwards with ViewCompat.TYPE_TOUCH (0), pre-scroll goes to handlePreScroll, and scroll
 * reaches the parent's five-argument onNestedScroll only for touch. When a nested scroll stops
 * with the content displaced, the ReboundOverScroller bounces it back. A pre-fling at rest starts
 * the layout's own fling unless that edge's overscroll is disabled.
 */
package com.vivo.sybenix.nestedScroll;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import overscroll.ReboundOverScroller;

import sybenix.SybeNixLog;

public class NestedScrollLayout3 extends NestedScrollLayout
        implements NestedScrollingParent2, NestedScrollingParent3 {

    /*NestedScrollingParent2 begin*/
    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        handlePreScroll(dx, dy, consumed);
    }

    @Override
    public final void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        // The type argument is passed on, so only touch scrolls reach the touch path below.
        // offsetBuffer fills the consumed slot, which that overload does not read.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type,
                NestedScrollLayout3.this.offsetBuffer);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes, int type) {
        // super is required here, because this class's three-argument override calls back into
        // this method and an unqualified call would recurse.
        super.onNestedScrollAccepted(child, target, axes);
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedScrollAccepted");
        // parentHelper records the axes that getNestedScrollAxes reports until onStopNestedScroll
        // clears them.
        parentHelper.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int axes, int type) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onStartNestedScroll2");
        if (getOrientation() == LinearLayout.VERTICAL) {
            return (axes & SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public final void onStopNestedScroll(View target, int type) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + moveDistance);
        parentHelper.onStopNestedScroll(target, type);
        if (moveDistance != 0.0F) {
            isOverScrolling = true;
            //回弹
            if (getOrientation() == LinearLayout.VERTICAL) {
                ReboundOverScroller scroller = overScroller;
                // The offset is truncated to int (12.7 becomes 12) and the bounce starts from
                // there. startTimestamp is static, so this assignment is shared by every
                // ReboundOverScroller.
                int distance = (int) moveDistance;
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                scroller.scrollerY.startBounceBack(distance, 0, 1);
            } else {
                ReboundOverScroller scroller = overScroller;
                int distance = (int) moveDistance;
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                scroller.scrollerX.startBounceBack(distance, 0, 1);
            }
            // Requests a redraw on the next animation frame so drawing can step the bounce.
            postInvalidateOnAnimation();
        }
    }

    /*NestedScrollingParent2 end*/

    /*NestedScrollingParent3 begin*/
    @Override
    public final void onNestedScroll(
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int type, int[] consumed) {
        // Non-touch (fling) scrolls are dropped. super is needed because the five-argument
        // override here leads back into this method.
        if (type == ViewCompat.TYPE_TOUCH) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    /*NestedScrollingParent3 end*/

    /*NestedScrollingParent interface*/
    @Override
    public final int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Passes the fling on to this view's own nested-scrolling parent with the child's consumed
        // flag unchanged.
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        // This reads as isOverScrolling || moveDistance != 0. While the content is displaced or
        // bouncing, returning true keeps the child from flinging.
        if (!(!isOverScrolling && moveDistance == 0)) {
            return true;
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            // && binds tighter than ||, so a positive velocityY returns false when bottom
            // overscroll is off, and a negative one when top overscroll is off.
            if (!enableBottomOverScroll && velocityY > 0 || !enableTopOverScroll && velocityY < 0) {
                return false;
            }
        } else {
            if (!enableLeftOverScroll && velocityX > 0 || !enableRightOverScroll && velocityX < 0) {
                return false;
            }
        }
        // Otherwise the layout starts its own fling but still returns false, so the child flings
        // as well.
        startFling(velocityX, velocityY);
        return false;
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        onNestedScrollAccepted(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return onStartNestedScroll(child, target, nestedScrollAxes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void onStopNestedScroll(View target) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void onNestedScroll(
            final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
            final int dyUnconsumed) {
        // 0 is ViewCompat.TYPE_TOUCH, matching the other untyped overloads.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, 0);
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, 0);
    }

    protected NestedScrollLayout3() {
        super(null, null);
    }


}
