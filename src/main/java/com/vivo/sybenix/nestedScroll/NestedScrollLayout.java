/*
 * Gives one scrolling child of a LinearLayout a damped, spring-back overscroll along the layout's
 * orientation, acting as both nested-scrolling parent and nested-scrolling child. The nested
 * pre-scroll and scroll callbacks either pull back the current offset or add a damped offset past
 * the child's edge. translateContent applies that offset as a translation of the target view. When
 * a drag stops, a spring starts from the offset; when the child flings, a parallel fling on a
 * ReboundOverScroller turns into a bounce once computeScroll sees the child can't scroll further.
 * computeScroll advances the scroller each frame and feeds its position back into
 * translateContent, and unconsumed work is forwarded to ancestors.
 */
package com.vivo.sybenix.nestedScroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.widget.ListViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import meltaza.autofill.AutofillDetector;
import listener.ViewListener;
import overscroll.ReboundOverScroller;
import overscroll.SpringScroller;
import scroll.ContentScrollListener;
import spring.SpringConfig;
import sybenix.SybeNixLog;
import app.theme.ThemeAttrs;

/**
 * getOrientation() returns LinearLayout's VERTICAL (1) or HORIZONTAL (0), and nearly every method
 * branches on it to pick the axis it works on.
 */
public class NestedScrollLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Direction code passed to doSpringBack when a fling hits the top edge; computeScroll passes
     * 1, 2 and 3 for the bottom, left and right edges.
     */
    public static final int ORIENTATION_DOWN = 0;

    /**
     * A positive value moves the target down or right, which comes from pulling past the top or
     * left edge; zero means no overscroll. Only translateContent writes this field.
     */
    public float moveDistance; // 内容平移的距离
    /**
     * Flips the sign of the damped overscroll, so an unconsumed scroll of +40 moves the content
     * toward -40 and the reverse.
     */
    public final float scrollDirection = -1.0F;
    /**
     * Largest allowed translation per edge. onFinishInflate sets it to the screen height (up/down)
     * or width (left/right), or to 0 when that edge is disabled; a limit of 0 makes
     * applyOverScrollDistance do nothing in that direction.
     */
    public int overScrollUpLimit;
    public int overScrollLeftLimit;
    public int overScrollRightLimit;
    public int overScrollDownLimit;
    /**
     * True from the start of a spring (doSpringBack or onStopNestedScroll) until computeScroll
     * sees the scroller finish. While it is set, computeScroll drives translateContent and skips
     * the fling edge checks.
     */
    public boolean isOverScrolling = false;
    public final boolean enableTopOverScroll = true;
    public final boolean enableBottomOverScroll = true;
    public boolean enableLeftOverScroll = true;
    public boolean enableRightOverScroll = true;
    public View targetView;
    public float downY = 0.0F;
    public float downX = 0.0F;
    /**
     * Becomes true on the third ACTION_MOVE of a gesture; after that, dispatchTouchEvent stops
     * re-deciding whether ancestors may intercept.
     */
    public boolean consumeMoveEvent = false;
    public int moveEventCount = 0;
    /**
     * Read from the layout attributes; when false, every touch event is reported as handled
     * without reaching the children.
     */
    public boolean dispatchTouchEnabled = true;
    public boolean disallowIntercept = false;
    public final boolean shouldRequestDisallowIntercept = true;
    /**
     * Extra parents that receive the same requestDisallowInterceptTouchEvent calls as the direct
     * parent, through setParentsDisallowIntercept; null entries are skipped.
     */
    public final ArrayList viewParents = new ArrayList();
    /**
     * Set on ACTION_DOWN and cleared on the first along-axis move during a bounce, so a running
     * spring is aborted at most once per gesture.
     */
    public boolean touchDown = false;
    public final float velocityScale = 1.0F;
    /**
     * Constants of the damping curve in applyOverScrollDistance: divisor = primaryCoefficient * (1
     * + r)^exponent + dampingFactor * r^secondaryExponent, where r is the current offset divided
     * by the edge limit.
     */
    public final float dampingFactor = 2.5F; // 阻尼系数D
    public final float secondaryExponent = 1.0F; // 二级xi次方
    public final float primaryCoefficient = 1.0F; // 一级系数
    public final float exponent = 1.2F;
    /**
     * -1 until onFinishInflate runs its search, which falls back to 0 when no RecyclerView,
     * NestedScrollView or ViewPager2 child is found.
     */
    public int scrollChildIndex = -1;
    public ViewListener overScrollListener;
    public final int[] offsetBuffer = new int[2];
    /**
     * Set when the chosen child is a ViewPager2. Its first child then gets the scroll listener,
     * and fling-edge bounces go through startBounceBack instead of springVertical or
     * springHorizontal.
     */
    public boolean isViewPager = false;

    /**
     * Created once in onFinishInflate. onStartNestedScroll dereferences it without a check, so
     * nested scrolling must not start before the first child is added.
     */
    public ReboundOverScroller overScroller;
    /**
     * Scroller position seen in the previous computeScroll frame. startFling resets it to 0, so
     * the first delta is measured from the fling's start.
     */
    public int lastOffsetY;
    public int lastOffsetX;

    /**
     * USE: SybeNix 阻尼滑动效果是否开启
     */
    public final boolean enableNestedOverScroll = true;
    public final float springTension = 250.0F;
    public final float springFriction = 30.0F;
    /**
     * Copied into both scroller axes by doSpringBack only when positive; onStartNestedScroll
     * resets both axes to -1.
     */
    public final int restDisplacementThreshold = -1;
    public final int restVelocityThreshold = -1;

    public final NestedScrollingParentHelper parentHelper;
    public final NestedScrollingChildHelper childHelper;
    public boolean nestedChildEnabled = false;
    /**
     * Out-array for the child helper's dispatches; onNestedScroll adds its entry for the layout
     * axis to the unconsumed distance.
     */
    public final int[] parentOffsetInWindow = new int[2];
    /**
     * Receives what ancestors consumed in dispatchNestedPreScroll; handlePreScroll adds it into
     * the caller's consumed array.
     */
    public final int[] scrollConsumedBuffer = new int[2];
    /**
     * True between the first move and UP/CANCEL; handlePreScroll offers a forward scroll to
     * ancestors first only while it is set.
     */
    public boolean isTouchDragging = false;
    /**
     * Space left below the target view after layout: the layout's height minus the child's height.
     */
    public int childBottomPadding = 0;
    public final boolean canConsumeTouch = true;

    /**
     * Reads three boolean attributes by index: 0 sets disallowIntercept, 1 sets nestedChildEnabled
     * and 2 sets dispatchTouchEnabled. Other indexes are ignored.
     */
    public NestedScrollLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // 获取布局属性
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, ThemeAttrs.themeAttrs, 0, 0);
        try {
            int indexCount = attributes.getIndexCount();

            for (int i = 0; i < indexCount; ++i) {
                int index = attributes.getIndex(i);
                if (index == 0) {
                    boolean disallowIntercept = attributes.getBoolean(index, false);
                    SybeNixLog.logVerbose("NestedScrollLayout", "setDisallowIntercept, disallow = " + disallowIntercept);
                    this.disallowIntercept = disallowIntercept;
                } else if (index == 2) {
                    this.dispatchTouchEnabled = attributes.getBoolean(index, true);
                } else if (index == 1) {
                    boolean nestedChildEnabled = attributes.getBoolean(index, false);
                    SybeNixLog.logVerbose("NestedScrollLayout", "setNestedChildEnable: " + nestedChildEnabled);
                    this.nestedChildEnabled = nestedChildEnabled;
                    // still null while the attributes are read; the value is applied after creation below
                    NestedScrollingChildHelper helper = ((NestedScrollLayout) this).childHelper;
                    if (helper != null) {
                        helper.setNestedScrollingEnabled(nestedChildEnabled);
                    }
                }
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading an attribute
            // throws.
            attributes.recycle();
        }

        this.parentHelper = new NestedScrollingParentHelper(this);
        this.childHelper = new NestedScrollingChildHelper(this);
        // Enables the view-level nested-scrolling flag. The child helper's own flag then follows
        // the attribute, so dispatch to ancestors stays off unless nestedChildEnabled was set.
        this.setNestedScrollingEnabled(true);
        this.childHelper.setNestedScrollingEnabled(this.nestedChildEnabled);
    }

    /**
     * Installs a ContentScrollListener on the scrolling child, or on the ViewPager2's first child,
     * which must then be a ViewGroup. It needs both the index and the listener, so it runs from
     * both setOverScrollListener and onFinishInflate and works in either order; each call replaces
     * the previous listener on that view.
     */
    public final void attachScrollListener() {
        // 把指定rv的回调监听，重新设置
        if (this.scrollChildIndex >= 0 && this.overScrollListener != null) {
            View result = this.getChildAt(this.scrollChildIndex);
            if (result != null) {
                View scrollTarget;
                if (this.isViewPager) {
                    scrollTarget = ((ViewGroup) result).getChildAt(0);
                } else {
                    scrollTarget = result;
                }
                scrollTarget.setOnScrollChangeListener(new ContentScrollListener(this, 1));
            }
        }
    }

    /**
     * Starts an unbounded fling on the overscroller along the layout axis only, mirroring the
     * child's fling so computeScroll can tell when that fling reaches an edge. The cross axis gets
     * zero velocity and zero bounds.
     */
    public final void startFling(float velocityX, float velocityY) {
        if (this.getOrientation() == 1) {
            this.lastOffsetY = 0;
            this.overScroller.fling(0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            this.lastOffsetX = 0;
            this.overScroller.fling((int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }

        // Triggers a redraw, so computeScroll starts stepping the fling.
        this.invalidate();
    }

    /**
     * Runs before the child scrolls. If the content is displaced and the scroll moves it back
     * toward zero, this layout consumes up to the displacement first and offers only the rest to
     * ancestors. Example: with moveDistance 30 and dy 50, consumed[1] gets 30, the content returns
     * to 0 and 20 goes to ancestors; with dy 10, it consumes 10 and leaves the content at 20. The
     * horizontal branch mirrors this on dx.
     */
    public final void handlePreScroll(int dx, int dy, int[] consumed) {
        if (this.getOrientation() == 1) {
            if (dy > 0 && this.moveDistance > 0.0F) {
                if ((float) dy > this.moveDistance) {
                    // The float displacement is added to an int slot, so a fractional offset is
                    // truncated.
                    consumed[1] += this.moveDistance;
                    this.translateContent(0.0F);
                    if (this.childHelper.dispatchNestedPreScroll(dx, (int) ((float) dy - this.moveDistance),
                            this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                } else {
                    consumed[1] += dy;
                    this.translateContent(this.moveDistance + (float) -dy);
                    // dy is fully consumed here, so only the cross-axis dx is still offered to
                    // ancestors.
                    if (this.childHelper.dispatchNestedPreScroll(dx, 0, this.scrollConsumedBuffer,
                            this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                    }
                }

                return;
            }

            if (dy < 0 && this.moveDistance < 0.0F) {
                if ((float) dy < this.moveDistance) {
                    consumed[1] += this.moveDistance;
                    this.translateContent(0.0F);
                    if (this.childHelper.dispatchNestedPreScroll(dx, (int) ((float) dy - this.moveDistance),
                            this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                } else {
                    consumed[1] += dy;
                    this.translateContent(this.moveDistance + (float) -dy);
                    if (this.childHelper.dispatchNestedPreScroll(dx, 0, this.scrollConsumedBuffer,
                            this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                    }
                }

                return;
            }

            // With no displacement, a forward scroll during a drag is offered to ancestors before
            // the child, but only when the nested-child attribute is on.
            if (this.nestedChildEnabled && this.isTouchDragging && dy > 0
                    && this.childHelper.dispatchNestedPreScroll(dx, dy, this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                consumed[0] += this.scrollConsumedBuffer[0];
                consumed[1] += this.scrollConsumedBuffer[1];
            }
        } else {
            if (dx > 0 && this.moveDistance > 0.0F) {
                if ((float) dx > this.moveDistance) {
                    consumed[0] += this.moveDistance;
                    this.translateContent(0.0F);
                    if (this.childHelper.dispatchNestedPreScroll((int) ((float) dx - this.moveDistance), dy,
                            this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                } else {
                    consumed[0] += dx;
                    this.translateContent(this.moveDistance + (float) -dx);
                    if (this.childHelper.dispatchNestedPreScroll(0, dy, this.scrollConsumedBuffer,
                            this.parentOffsetInWindow)) {
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                }

                return;
            }

            if (dx < 0 && this.moveDistance < 0.0F) {
                if ((float) dx < this.moveDistance) {
                    consumed[0] += this.moveDistance;
                    this.translateContent(0.0F);
                    if (this.childHelper.dispatchNestedPreScroll((int) ((float) dx - this.moveDistance), dy,
                            this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                        consumed[0] += this.scrollConsumedBuffer[0];
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                } else {
                    consumed[0] += dx;
                    this.translateContent(this.moveDistance + (float) -dx);
                    if (this.childHelper.dispatchNestedPreScroll(0, dy, this.scrollConsumedBuffer,
                            this.parentOffsetInWindow)) {
                        consumed[1] += this.scrollConsumedBuffer[1];
                    }
                }

                return;
            }

            if (this.nestedChildEnabled && this.isTouchDragging && dx > 0
                    && this.childHelper.dispatchNestedPreScroll(dx, dy, this.scrollConsumedBuffer, this.parentOffsetInWindow)) {
                consumed[0] += this.scrollConsumedBuffer[0];
                consumed[1] += this.scrollConsumedBuffer[1];
            }
        }
    }

    /**
     * Turns unconsumed scroll into extra translation, damped more as the offset grows. Example
     * with limit 2000: at offset 0, a distance of 40 gives divisor 1 and moves the content to -40.
     * At -40, r = 0.02 and the divisor is about 1.02^1.2 + 2.5*0.02 ≈ 1.074, so 40 becomes 37 and
     * the offset -77. The int cast truncates, so once the divisor exceeds 1, a distance of 1
     * yields 0. translateContent drops any result beyond the limit.
     */
    public final void applyOverScrollDistance(float distance) {
        if (distance != 0.0F) {
            if (this.shouldRequestDisallowIntercept) {
                // Keeps ancestors from taking the gesture while the content is being pulled.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                this.setParentsDisallowIntercept(true);
            }

            float limit = 0;
            if (this.getOrientation() == 1) {
                if (distance > 0.0F) {
                    limit = this.overScrollDownLimit;
                } else {
                    limit = this.overScrollUpLimit;
                }
            } else if (distance > 0.0F) {
                limit = this.overScrollRightLimit;
            } else {
                limit = this.overScrollLeftLimit;
            }

            // A disabled edge has limit 0, which also keeps the ratio below from dividing by zero.
            if (limit == 0.0F) {
                return;
            }

            // the further the content is already moved, the stronger the damping
            float ratio = Math.abs(this.moveDistance) / limit;
            float primaryPower = (float) Math.pow(1.0F + ratio, this.exponent);
            float secondaryPower = (float) Math.pow(ratio, this.secondaryExponent);
            float damping = this.dampingFactor * secondaryPower;
            float dampedDistance = (int) (distance / (this.primaryCoefficient * primaryPower + damping));
            this.translateContent(this.moveDistance + dampedDistance * this.scrollDirection);
        }
    }

    public final void setParentsDisallowIntercept(boolean disallow) {
        for (ViewParent parent : (ArrayList<ViewParent>) this.viewParents) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallow);
            }
        }
    }

    /**
     * computeScroll calls this on the frame the tracked fling reaches an edge the target can't
     * scroll past. It reverses the fling's current velocity on that axis and starts a spring with
     * it; offset is only logged. The listener's onOpen and isOverScrolling mark the start of the
     * bounce, which computeScroll ends.
     */
    public final void doSpringBack(int orientation, int offset) {
        SybeNixLog.logVerbose("NestedScrollLayout", "OnFlingOverScrollStart, orientation = " + orientation + ", offset = " + offset);
        if (this.overScrollListener != null) {
            this.overScrollListener.onOpen();
        }

        this.isOverScrolling = true;
        SybeNixLog.logVerbose("NestedScrollLayout", "doSpringBack orientation=" + orientation + " , offset = " + (float) offset);
        float velocityScale = this.velocityScale;
        if (this.getOrientation() == 1) {
            int velocityY = (int) ((int) this.overScroller.scrollerY.currentVelocity * velocityScale);
            SybeNixLog.logVerbose("NestedScrollLayout", "doSpringBack velocityY=" + velocityY);
            if (this.isViewPager) {
                // switch the scroller to spring mode and bounce back on the vertical axis
                ReboundOverScroller scroller = this.overScroller;
                // Mode 1 makes computeScroll step each axis with update() instead of the
                // time-based interpolation of mode 0. startTimestamp is a static field, shared by
                // every ReboundOverScroller.
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                // The bounce starts at position 0, the rest offset, with the reversed fling
                // velocity.
                scroller.scrollerY.startBounceBack(0, -velocityY, 0);
                int displacementThreshold = this.restDisplacementThreshold;
                // Both thresholds are -1, so these copies happen only if those constants are given
                // positive values.
                if (displacementThreshold > 0) {
                    ReboundOverScroller thresholdScroller = this.overScroller;
                    thresholdScroller.scrollerX.restDisplacementThreshold = displacementThreshold;
                    thresholdScroller.scrollerY.restDisplacementThreshold = displacementThreshold;
                    SybeNixLog.logVerbose("ReboundOverScroller", "mRestDisplacementThreshold = " + displacementThreshold);
                }
                int velocityThreshold = this.restVelocityThreshold;
                if (velocityThreshold > 0) {
                    ReboundOverScroller thresholdScroller = this.overScroller;
                    if (velocityThreshold < 0) {
                        velocityThreshold = Math.abs(velocityThreshold);
                    }
                    thresholdScroller.scrollerX.restVelocityThreshold = velocityThreshold;
                    thresholdScroller.scrollerY.restVelocityThreshold = velocityThreshold;
                    SybeNixLog.logVerbose("ReboundOverScroller", "mRestVelocityThreshold = " + velocityThreshold);
                }
            } else if (orientation == ORIENTATION_DOWN) {
                // Both vertical edge codes spring the same way; the velocity's sign carries the
                // direction.
                this.overScroller.springVertical(-velocityY);
            } else if (orientation == 1) {
                this.overScroller.springVertical(-velocityY);
            }
        } else if (this.getOrientation() == 0) {
            int velocityX = (int) ((int) this.overScroller.scrollerX.currentVelocity * velocityScale);
            SybeNixLog.logVerbose("NestedScrollLayout", "doSpringBack velocityX=" + velocityX);
            if (this.isViewPager) {
                ReboundOverScroller scroller = this.overScroller;
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                scroller.scrollerX.startBounceBack(0, -velocityX, 0);
            } else if (orientation == 2) {
                this.overScroller.springHorizontal(-velocityX);
            } else if (orientation == 3) {
                this.overScroller.springHorizontal(-velocityX);
            }
        }
        // Schedules the next frame, so computeScroll starts driving the spring.
        postInvalidateOnAnimation();
    }

    public final void setOverScrollListener(ViewListener viewListener) {
        this.overScrollListener = viewListener;
        this.attachScrollListener();
    }

    /**
     * The single place that moves the content: it records the offset, applies it as a translation
     * of the target view and reports progress. A positive offset needs both the left and top
     * flags, and a negative one both the right and bottom flags, whatever the orientation. A value
     * whose magnitude exceeds the larger limit of the active axis is dropped, leaving the previous
     * offset in place rather than clamping it.
     */
    public final void translateContent(float distance) {
        SybeNixLog.logVerbose("NestedScrollLayout", "transContent : distance = " + distance);
        if (!(this.enableLeftOverScroll && this.enableTopOverScroll) && distance > 0.0F) {
            return;
        }
        if (!(this.enableRightOverScroll && this.enableBottomOverScroll) && distance < 0.0F) {
            return;
        }
        if (this.getOrientation() == 1) {
            if (Math.abs(distance) > Math.max(this.overScrollUpLimit, this.overScrollDownLimit)) {
                return;
            }
        } else if (Math.abs(distance) > Math.max(this.overScrollRightLimit, this.overScrollLeftLimit)) {
            return;
        }

        // The offset is stored even when there is no target view, but then no translation or
        // progress is reported.
        this.moveDistance = distance;
        if (this.targetView != null) {
            if (this.getOrientation() == 1) {
                this.targetView.setTranslationY(this.moveDistance);
            } else {
                this.targetView.setTranslationX(this.moveDistance);
            }

            ViewListener viewListener = this.overScrollListener;
            if (viewListener != null) {
                viewListener.onProgress(this.moveDistance);
            }
        }
    }

    /**
     * Called each frame after an invalidate. It first advances the overscroller itself: in mode 0
     * by interpolating both axes over axisX's duration, in mode 1 by stepping each axis's spring
     * until update() reports it done. Then, for a plain fling, it watches the position delta and
     * starts a bounce when the target can no longer scroll that way; during a bounce, it copies
     * the spring position into translateContent.
     */
    @Override
    public final void computeScroll() {
        ReboundOverScroller scroller = this.overScroller;
        boolean isFinished;
        if (scroller != null && !scroller.isFinished()) {
            ReboundOverScroller current = this.overScroller;
            SybeNixLog.logVerbose("test_log >>", "computeScrollOffset");
            boolean running;
            // advance both axes of the scroller
            if (current.isFinished()) {
                running = false;
            } else {
                int mode = current.mode;
                SpringScroller axisY = current.scrollerY;
                SpringScroller axisX = current.scrollerX;
                if (mode != 0) {
                    if (mode == 1) {
                        if (!axisX.finished && !axisX.update()) {
                            axisX.finish();
                        }
                        if (!axisY.finished && !axisY.update()) {
                            axisY.finish();
                        }
                    }
                } else {
                    // Both axes share axisX's start time and duration, and the animation is
                    // aborted once the elapsed time reaches that duration.
                    long elapsed = AnimationUtils.currentAnimationTimeMillis() - axisX.startTime;
                    int duration = axisX.duration;
                    if (elapsed < duration) {
                        float interpolation = current.interpolator.getInterpolation((float) elapsed / duration);
                        if (!axisX.finished) {
                            axisX.interpolatePosition(interpolation);
                        }
                        if (!axisY.finished) {
                            axisY.interpolatePosition(interpolation);
                        }
                    } else {
                        current.abortAnimation();
                    }
                }
                // A step that has just finished the axes still counts as running; the next frame
                // sees the scroller finished and ends the bounce.
                running = true;
            }
            isFinished = !running;
        } else {
            isFinished = true;
        }

        if (isFinished) {
            SybeNixLog.logVerbose("NestedScrollLayout", "isFinish=" + isFinished);
        }
        if (!isFinished) {
            overScrollCheck:
            {
                if (this.getOrientation() == 1) {
                    int currentY = this.overScroller.scrollerY.currentPosition;
                    int deltaY = currentY - this.lastOffsetY;
                    this.lastOffsetY = currentY;
                    // A backward delta with no downward pull, on a target that can't scroll
                    // further up, means the fling hit the top edge.
                    if (!this.isOverScrolling && deltaY < 0 && this.moveDistance >= 0.0F) {
                        View view = this.targetView;
                        if (view instanceof ListView ? !ListViewCompat.canScrollList((ListView) view, -1)
                                : !view.canScrollVertically(-1)) {
                            SybeNixLog.logVerbose("NestedScrollLayout", "ORIENTATION_DOWN overScroll");
                            this.doSpringBack(ORIENTATION_DOWN, deltaY);
                            break overScrollCheck;
                        }
                    }

                    // A forward delta with no upward pull, on a target that can't scroll further
                    // down, means the fling hit the bottom edge.
                    if (!this.isOverScrolling && deltaY > 0 && this.moveDistance <= 0.0F) {
                        View view = this.targetView;
                        if (view instanceof ListView ? !ListViewCompat.canScrollList((ListView) view, 1)
                                : !view.canScrollVertically(1)) {
                            SybeNixLog.logVerbose("NestedScrollLayout", "ORIENTATION_UP overScroll");
                            this.doSpringBack(1, deltaY);
                            break overScrollCheck;
                        }
                    }

                    // During a bounce, the spring's absolute position is used directly as the
                    // content offset.
                    if (this.isOverScrolling) {
                        float springOffset = currentY;
                        SybeNixLog.logVerbose("NestedScrollLayout", "onSpringScroll:" + springOffset);
                        this.translateContent(springOffset);
                    }
                } else {
                    int currentX = this.overScroller.scrollerX.currentPosition;
                    int deltaX = currentX - this.lastOffsetX;
                    this.lastOffsetX = currentX;
                    if (!this.isOverScrolling && deltaX < 0 && this.moveDistance >= 0.0F) {
                        View view = this.targetView;
                        if (view instanceof ListView ? !ListViewCompat.canScrollList((ListView) view, -1)
                                : !view.canScrollHorizontally(-1)) {
                            SybeNixLog.logVerbose("NestedScrollLayout", "ORIENTATION_RIGHT overScroll");
                            this.doSpringBack(2, deltaX);
                            break overScrollCheck;
                        }
                    }

                    if (!this.isOverScrolling && deltaX > 0 && this.moveDistance <= 0.0F) {
                        View view = this.targetView;
                        if (view instanceof ListView ? !ListViewCompat.canScrollList((ListView) view, 1)
                                : !view.canScrollHorizontally(1)) {
                            SybeNixLog.logVerbose("NestedScrollLayout", "ORIENTATION_LEFT overScroll");
                            this.doSpringBack(3, deltaX);
                            break overScrollCheck;
                        }
                    }

                    if (this.isOverScrolling) {
                        float springOffset = currentX;
                        SybeNixLog.logVerbose("NestedScrollLayout", "onSpringScroll:" + springOffset);
                        this.translateContent(springOffset);
                    }
                }
            }

            // Keeps frames coming while the scroller runs.
            this.invalidate();
        } else {
            // onClose is sent only when a bounce was active, so a plain fling that never hit an
            // edge reports nothing.
            if (this.isOverScrolling) {
                ViewListener viewListener = this.overScrollListener;
                if (viewListener != null) {
                    viewListener.onClose();
                }
            }

            this.isOverScrolling = false;
            SybeNixLog.logVerbose("NestedScrollLayout", "OnFlingOverScrollEnd");
        }
    }

    /**
     * Tracks each gesture against its down point, lets a touch catch or be shielded from a running
     * bounce, and for the first three moves decides whether ancestors may intercept.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (!this.dispatchTouchEnabled) {
            return true;
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    SybeNixLog.logVerbose("NestedScrollLayout", "MotionEvent.ACTION_DOWN");
                    this.touchDown = true;
                    moveEventCount = 0;
                    consumeMoveEvent = false;
                    // Raw coordinates don't shift when this view or its content is translated, so
                    // later deltas are compared on the same screen basis.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return super.dispatchTouchEvent(event);
                // UP and CANCEL both end the drag and, if disallowIntercept is
                // set, let ancestors intercept again.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    SybeNixLog.logVerbose("NestedScrollLayout", "MotionEvent.ACTION_UP/ACTION_CANCEL");
                    this.isTouchDragging = false;
                    if (disallowIntercept) {
                        ViewParent parent = this.getParent();
                        parent.requestDisallowInterceptTouchEvent(false);
                        this.setParentsDisallowIntercept(false);
                    }
                    return super.dispatchTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the down point, not from the previous move.
                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;

                    if (this.touchDown) {
                        this.isTouchDragging = true;
                    }

                    // During a bounce, an along-axis move stops the spring once per gesture, so
                    // the finger takes over. A cross-axis move is swallowed and never reaches the
                    // children.
                    if (isOverScrolling) {
                        boolean canConsume = this.canConsumeTouch;
                        if (this.getOrientation() == 1) {
                            if (Math.abs(deltaX) < Math.abs(deltaY)) {
                                if (this.touchDown && this.overScroller != null && !this.overScroller.isFinished()) {
                                    SybeNixLog.logVerbose("NestedScrollLayout", "abortAnimation");
                                    overScroller.abortAnimation();
                                }

                                this.touchDown = false;
                            } else if (canConsume) {
                                SybeNixLog.logVerbose("NestedScrollLayout", "VERTICAL consume");
                                return true;
                            }
                        } else if (this.getOrientation() == 0) {
                            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                                if (this.touchDown && this.overScroller != null && !this.overScroller.isFinished()) {
                                    SybeNixLog.logVerbose("NestedScrollLayout", "abortAnimation");
                                    overScroller.abortAnimation();
                                }

                                this.touchDown = false;
                            } else if (canConsume) {
                                SybeNixLog.logVerbose("NestedScrollLayout", "HORIZONTAL consume");
                                return true;
                            }
                        }
                    }

                    // Along the layout axis, ancestors are blocked from intercepting; across it,
                    // they may intercept. Ties block in a horizontal layout (>=) but allow
                    // interception in a vertical one (strict <).
                    if (!this.consumeMoveEvent && disallowIntercept) {
                        ViewParent parent = this.getParent();
                        if (this.getOrientation() == 0) {
                            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                                parent.requestDisallowInterceptTouchEvent(true);
                                this.setParentsDisallowIntercept(true);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false);
                                this.setParentsDisallowIntercept(false);
                            }
                        } else if (Math.abs(deltaX) < Math.abs(deltaY)) {
                            parent.requestDisallowInterceptTouchEvent(true);
                            this.setParentsDisallowIntercept(true);
                        } else {
                            SybeNixLog.logVerbose("NestedScrollLayout", "request X");
                            parent.requestDisallowInterceptTouchEvent(false);
                            this.setParentsDisallowIntercept(false);
                        }
                    }

                    // The count advances after the checks, so moves 1 to 3 each re-decide and the
                    // third sets consumeMoveEvent. Moves swallowed above return before this point
                    // and are not counted.
                    ++this.moveEventCount;
                    if (!this.consumeMoveEvent && this.moveEventCount > 2) {
                        this.consumeMoveEvent = true;
                    }

                    return super.dispatchTouchEvent(event);
                default:
                    return super.dispatchTouchEvent(event);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops a running fling or spring, so no further animation steps run for the detached
        // view.
        super.onDetachedFromWindow();
        if (this.overScroller != null && !overScroller.isFinished()) {
            SybeNixLog.logVerbose("NestedScrollLayout", "abortAnimation");
            this.overScroller.abortAnimation();
        }
    }

    @Override
    public final void onFinishInflate() {
        // Picks the target child, creates the overscroller once and recomputes the edge limits
        // from the screen size. It throws when there is no child at the chosen index.
        super.onFinishInflate();
        SybeNixLog.logVerbose("NestedScrollLayout", "onFinishInflate");
        // The search runs while scrollChildIndex is -1 or 0. Because onViewAdded calls this for
        // every added child, a later scrolling child can still replace the first-child fallback.
        if (this.scrollChildIndex <= 0) {
            int i = 0;

            for (int count = this.getChildCount(); i < count; ++i) {
                View child = this.getChildAt(i);
                SybeNixLog.logVerbose("NestedScrollLayout", i + " = " + child.getClass());
                boolean isRecyclerView = child instanceof RecyclerView;
                if (isRecyclerView || child instanceof NestedScrollView) {
                    this.scrollChildIndex = i;
                    break;
                }

                try {
                    // The class is looked up by name on each iteration; if it is missing, only
                    // this test is skipped.
                    Class viewPagerClass = Class.forName("androidx.viewpager2.widget.ViewPager2");
                    if (viewPagerClass.isInstance(child)) {
                        this.isViewPager = true;
                        this.scrollChildIndex = i;
                        break;
                    }
                } catch (ClassNotFoundException e) {
                    // ViewPager2 is not on the classpath
                }

                // Reached only for a child that matched nothing; if no child matches, the index
                // stays at 0, the first child.
                this.scrollChildIndex = 0;
            }
        }

        SybeNixLog.logVerbose("NestedScrollLayout", "Is ViewPager?= " + this.isViewPager);
        this.targetView = this.getChildAt(this.scrollChildIndex);
        if (this.targetView == null) {
            // With no children, the index is still -1 and getChildAt returns null.
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        } else {
            if (this.overScroller == null) {
                ReboundOverScroller scroller = new ReboundOverScroller(getContext());
                overScroller = scroller;
                // Automatic spring-back is turned off on both axes; bounces are started explicitly
                // by doSpringBack and onStopNestedScroll.
                scroller.scrollerX.springBackEnabled = false;
                scroller.scrollerY.springBackEnabled = false;
            }

            if (this.isViewPager) {
                double tension = (double) this.springTension;
                double friction = (double) this.springFriction;
                // cubicConfig is a static field, so this tension and friction apply to every
                // SpringScroller in the process.
                SpringScroller.cubicConfig = new SpringConfig(tension, friction);
            }

            // The limits are recomputed on every call, so each added child refreshes them from the
            // current screen size.
            int screenHeight = AutofillDetector.getScreenHeight(this.getContext());
            int screenWidth = AutofillDetector.getScreenWidth(this.getContext());
            this.overScrollUpLimit = this.enableTopOverScroll ? screenHeight : 0;
            this.overScrollDownLimit = this.enableBottomOverScroll ? screenHeight : 0;
            this.overScrollRightLimit = this.enableRightOverScroll ? screenWidth : 0;
            this.overScrollLeftLimit = this.enableLeftOverScroll ? screenWidth : 0;
            this.attachScrollListener();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.targetView.getLayoutParams();
        int childLeft = this.getPaddingLeft() + layoutParams.leftMargin;
        int childTop = this.getPaddingTop() + layoutParams.topMargin;
        int childRight = this.getPaddingLeft() + layoutParams.leftMargin + this.targetView.getMeasuredWidth();
        int childBottom = this.getPaddingTop() + layoutParams.topMargin + this.targetView.getMeasuredHeight();

        this.targetView.layout(childLeft, childTop, childRight, childBottom);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int top = childBottom - childTop;
        int left = childRight - childLeft;
        SybeNixLog.logVerbose("NestedScrollLayout", "onLayout: (" + width + ", " + height + "), (" + left + "," + top + ")");
        this.childBottomPadding = height - top;
        SybeNixLog.logVerbose("NestedScrollLayout", "mChildBottomPadding: " + this.childBottomPadding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            this.measureChildWithMargins(this.getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return this.childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + this.moveDistance);
        // Top and bottom overscroll are always on, so the vertical test always passes.
        // Horizontally, a negative velocity needs the right flag and a positive one the left flag,
        // unless the content is already displaced.
        if (this.moveDistance != 0.0F || (this.getOrientation() == 1 ?
                (this.enableTopOverScroll || !(velocityY < 0.0F)) && (this.enableBottomOverScroll || !(velocityY > 0.0F)) :
                (this.enableRightOverScroll || !(velocityX < 0.0F)) && (this.enableLeftOverScroll || !(velocityX > 0.0F)))) {
            if (this.isOverScrolling) {
                SybeNixLog.logVerbose("NestedScrollLayout", "PreFling forbidden, Is over scrolling!");
                return true;
            }

            if (this.getOrientation() == 1) {
                if (velocityY > 0.0F && this.moveDistance > 0.0F || velocityY < 0.0F && this.moveDistance < 0.0F) {
                    SybeNixLog.logVerbose("NestedScrollLayout", "PreFling forbidden!");
                    return true;
                }
            } else if (velocityX > 0.0F && this.moveDistance > 0.0F || velocityX < 0.0F && this.moveDistance < 0.0F) {
                SybeNixLog.logVerbose("NestedScrollLayout", "PreFling forbidden!");
                return true;
            }

            this.startFling(velocityX, velocityY);
        }

        return this.childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedPreScroll, dx = " + dx + ", dy = " + dy + ", mMoveDistance = " + this.moveDistance);
        this.handlePreScroll(dx, dy, consumed);
    }

    /**
     * Passes the whole scroll to ancestors first; if none scrolled, the direct parent is told not
     * to intercept. The unconsumed part on the layout axis, plus the window offset from that
     * dispatch, becomes damped overscroll: for example, a dyUnconsumed of -30 with no ancestor
     * movement pulls the content down.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        boolean scrolled = this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, this.parentOffsetInWindow);
        int[] offsetInWindow = this.parentOffsetInWindow;
        SybeNixLog.logVerbose("NestedScrollLayout", "scrolled: " + scrolled + ", mParentOffsetInWindow: " + offsetInWindow[0] + ", " + offsetInWindow[1]);
        if (!scrolled) {
            ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        if (this.enableNestedOverScroll) {
            SybeNixLog.logVerbose("NestedScrollLayout", "target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + this.consumeMoveEvent);
            if (this.getOrientation() == 1) {
                SybeNixLog.logVerbose("NestedScrollLayout", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
                this.applyOverScrollDistance(dyUnconsumed + offsetInWindow[1]);
            } else {
                SybeNixLog.logVerbose("NestedScrollLayout", "onNestedScroll, dxConsumed = " + dxConsumed + ", dxUnconsumed = " + dxUnconsumed);
                this.applyOverScrollDistance(dxUnconsumed + offsetInWindow[0]);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        SybeNixLog.logVerbose("NestedScrollLayout", "onNestedScrollAccepted");
        if (this.isOverScrolling && this.overScrollListener != null) {
            this.overScrollListener.onReset();
        }
        this.parentHelper.onNestedScrollAccepted(child, target, axes);

        int orientation = this.getOrientation();
        NestedScrollingChildHelper helper = ((NestedScrollLayout) this).childHelper;
        if (orientation == 1) {
            helper.startNestedScroll(axes & 2);
        } else {
            helper.startNestedScroll(axes & 1);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onStartNestedScroll and reset Displacement+Velocity threshold");
        ReboundOverScroller scroller = this.overScroller;
        scroller.scrollerX.restDisplacementThreshold = -1;
        scroller.scrollerY.restDisplacementThreshold = -1;
        SybeNixLog.logVerbose("ReboundOverScroller", "mRestDisplacementThreshold = -1");
        ReboundOverScroller velocityScroller = this.overScroller;
        velocityScroller.scrollerX.restVelocityThreshold = -1;
        velocityScroller.scrollerY.restVelocityThreshold = -1;
        SybeNixLog.logVerbose("ReboundOverScroller", "mRestVelocityThreshold = -1");
        return this.getOrientation() == 1 ? (axes & 2) != 0 : (axes & 1) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        SybeNixLog.logVerbose("NestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + this.moveDistance);
        this.parentHelper.onStopNestedScroll(target);
        if (this.shouldRequestDisallowIntercept) {
            ViewParent parent = this.getParent();
            parent.requestDisallowInterceptTouchEvent(false);
            this.setParentsDisallowIntercept(false);
        }

        if (this.moveDistance != 0.0F) {
            this.isOverScrolling = true;
            if (this.getOrientation() == 1) {
                ReboundOverScroller scroller = this.overScroller;
                int start = (int) this.moveDistance;
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                scroller.scrollerY.startBounceBack(start, 0, 1);
            } else {
                ReboundOverScroller scroller = this.overScroller;
                int start = (int) this.moveDistance;
                scroller.mode = 1;
                ReboundOverScroller.startTimestamp = scroller.currentTimestamp();
                scroller.scrollerX.startBounceBack(start, 0, 1);
            }

            this.postInvalidateOnAnimation();
        }

        // Ends this view's own nested scroll with its ancestors, matching the start in
        // onNestedScrollAccepted.
        this.childHelper.stopNestedScroll();
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        SybeNixLog.logVerbose("NestedScrollLayout", "onViewAdded");
        this.onFinishInflate();
    }
}
