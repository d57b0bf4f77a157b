/*
 * Acts as a LinearLayout nested-scroll parent for its first child, moving that child by
 * translation along the layout's orientation rather than by relayout. After inflation it reaches
 * the child's internal OverScroller by reflection and hands it to AppUtils to turn on a spring
 * fling effect. During a nested scroll, onNestedPreScroll takes scroll back from a displaced
 * child, and onNestedScroll passes the child's unconsumed delta to springBack. Both paths end in
 * transContent, which writes moveDistance and the child's translation together. The pre-fling and
 * stop callbacks read moveDistance as their shared state.
 */
package com.vivo.sybenix.nestedScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;


import meltaza.autofill.AutofillDetector;

import sybenix.SybeNixLog;

import app.util.AppUtils;

/**
 * Only the first child is moved and positioned; any further children are measured in onMeasure but
 * not placed by onLayout, which does not call super.
 */
@Deprecated
public class NestedDragLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Set in onFinishInflate to child 0; onLayout and transContent act on it.
     */
    public View childView;
    /**
     * transContent writes this and the child's translation together. In onNestedPreScroll a
     * positive value is taken back by positive deltas and a negative value by negative ones.
     */
    public float moveDistance;//当前位置
    public int maxDistance = 0;//最大移动距离
    public int flingDistance = 0;//fling最大移动距离
    public int pendingDistance = 0;//fling pendding最大移动距离
    /**
     * Set to true when overScroll or onStopNestedScroll starts a spring-back; nothing in this
     * class sets it back to false.
     */
    public boolean overScrolled;

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        childView = getChildAt(0);
        // An empty layout fails here with a RuntimeException, so later uses of childView can rely
        // on a view being present.
        if (null == childView) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        // Only RecyclerView and NestedScrollView get the reflective scroller hook. When
        // customizedFlingMode reports false, enableSpringEffect repeats the same lookup without
        // reporting a result.
        if (childView instanceof RecyclerView || childView instanceof NestedScrollView) {
            if (!customizedFlingMode(getContext(), childView)) {
                enableSpringEffect(getContext(), childView);
            }
        }
        AutofillDetector.getScreenHeight(getContext());
        AutofillDetector.getScreenWidth(getContext());
        if (getOrientation() == LinearLayout.VERTICAL) {
            maxDistance = Math.max(0, 0);
        } else {
            maxDistance = Math.max(0, 0);
        }
        SybeNixLog.logVerbose("NestedDragLayout", "mMaxDistance=" + maxDistance);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        throw null;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 计算子View的宽高
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
        childView.layout(
                getPaddingLeft() + params.leftMargin,
                getPaddingTop() + params.topMargin,
                getPaddingLeft() + params.leftMargin + childView.getMeasuredWidth(),
                getPaddingTop() + params.topMargin + childView.getMeasuredHeight()
        );
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        throw null;
    }

    @Override
    public final boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedScrollAxes & SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (getOrientation() == LinearLayout.VERTICAL) {
            if (dy > 0 && moveDistance > 0) {//向上
                //判断剩余移动距离
                if (dy > moveDistance) {
                    consumed[1] += moveDistance;
                    transContent(0);
                } else {//可完全吸收滑动距离
                    consumed[1] += dy;
                    transContent(moveDistance - dy);
                }
            }
            if (dy < 0 && moveDistance < 0) {
                //向下
                if (dy < moveDistance) {
                    consumed[1] += moveDistance;
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance - dy);

                }
            }
        } else {
            // Horizontal layouts apply the same rule with dx and consumed[0].
            if (dx > 0 && moveDistance > 0) {
                //判断剩余移动距离
                if (dx > moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0);
                } else {//可完全吸收滑动距离
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                }
            }
            if (dx < 0 && moveDistance < 0) {
                if (dx < moveDistance) {
                    consumed[0] += moveDistance;
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                }
            }
        }
    }

    @Override
    public final void onNestedScroll(View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed
    ) {
        // Only the unconsumed delta on the layout's axis is used; the consumed amounts go to the
        // log only.
        SybeNixLog.logVerbose("test>>>", "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed);
        if (getOrientation() == LinearLayout.VERTICAL) {
            springBack(dyUnconsumed);
        } else {
            springBack(dxUnconsumed);
        }
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose("NestedDragLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        // With the child at rest, any nonzero velocity on the layout axis returns false and leaves
        // the fling to the child; a zero velocity falls through.
        if (moveDistance == 0) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                if (velocityY < 0) {//初始不fling
                    return false;
                }
                if (velocityY > 0) {
                    return false;
                }
            } else {
                if (velocityX < 0) {//初始不fling
                    return false;
                }
                if (velocityX > 0) {
                    return false;
                }
            }
        }
        if (getOrientation() == LinearLayout.VERTICAL) {
            pendingDistance = 0;
        } else {
            flingDistance = 0;
        }
        throw null;
    }

    public final void overScroll(int type, int offsetTotal) {
        // type is only logged; the axis is chosen from getOrientation().
        SybeNixLog.logVerbose("NestedDragLayout", "overScroll, orientation = " + type + ", offset = " + offsetTotal);
        overScrolled = true;
        SybeNixLog.logVerbose("NestedDragLayout", "doSpringBack orientation=" + type + " , offset = " + (float) offsetTotal);
        if (getOrientation() == LinearLayout.VERTICAL) {
            throw null;
        } else if (getOrientation() == LinearLayout.HORIZONTAL) {
            throw null;
        }
        postInvalidateOnAnimation();
    }

    @Override
    public final void onStopNestedScroll(View target) {
        SybeNixLog.logVerbose("NestedDragLayout", "onStopNestedScroll, mMoveDistance = " + moveDistance);
        // A child at rest (moveDistance exactly 0) needs no spring-back, so nothing is flagged.
        if (moveDistance != 0.0F) {
            overScrolled = true;
            //回弹
            if (getOrientation() == LinearLayout.VERTICAL) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    @Override
    public final void computeScroll() {
        throw null;
    }


    public final void transContent(float orientation) {
        // Only a distance of exactly 0 gets past the two sign checks, and abs(0) is not above the
        // limit. A call with 0 therefore stores 0 and clears the child's translation, while any
        // other value leaves both as they were.
        SybeNixLog.logVerbose("test>>>", "transContent : distance = " + orientation);
        if (orientation > 0) {
            return;
        } else if (orientation < 0) {
            return;
        }

        if (getOrientation() == LinearLayout.VERTICAL) {
            if (Math.abs(orientation) > Math.max(0, 0)) {
                return;
            }
        } else {
            if (Math.abs(orientation) > Math.max(0, 0)) {
                return;
            }
        }
        moveDistance = orientation;

        //配置动画
        if (null != childView) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                childView.setTranslationY(moveDistance);
            } else {
                childView.setTranslationX(moveDistance);
            }
        }
    }

    /**
     * 按未消耗的滑动距离移动内容
     */
    public final void springBack(float unconsumed) {
        // A zero delta leaves the content where it is.
        if (unconsumed == 0) {
            return;
        }
        getOrientation();
        float range = 0;
        if (range == 0) {
            return;
        }
        float rate = Math.abs(moveDistance) / range;
        double exponent = 0;
        transContent((int) (unconsumed / ((float) Math.pow(1 + rate, exponent) * 0F + (float) Math.pow(rate, exponent) * 0F)) * 0F + moveDistance);
    }

    /**
     * Returns true only when AppUtils.enableSpringEffect accepts the child's scroller. For a
     * RecyclerView the scroller sits two levels deep: the private mViewFlinger object, then its
     * mScroller or mOverScroller field. A NestedScrollView holds the scroller directly.
     * getDeclaredField searches only the exact runtime class, so for a subclass the lookup throws
     * and the result is false.
     */
    private static boolean customizedFlingMode(Context context, View view) {
        boolean isSuc = false;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView != null) {
                // If the field holds something other than an OverScroller, isSuc keeps this
                // initSpringMethod result.
                isSuc = AppUtils.initSpringMethod();
                Log.d("FlingEffectHelper", "initOverScrollerMethod: success=" + isSuc);
                try {
                    // 获取recyclerView 中的mViewFlinger
                    Field mViewFlinger = recyclerView.getClass().getDeclaredField("mViewFlinger");
                    mViewFlinger.setAccessible(true);
                    Object viewFingerObj = mViewFlinger.get(recyclerView);
                    // 获取 mViewFlinger 中的mOverScroller
                    Field mOverScroller = null;
                    Class<?> aClass = viewFingerObj.getClass();
                    try {
                        mOverScroller = aClass.getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        // Falls back to the other field name. If neither exists this lookup
                        // throws, and the outer catch returns false.
                        mOverScroller = aClass.getDeclaredField("mOverScroller");
                    }
                    mOverScroller.setAccessible(true);
                    Object overScroll = mOverScroller.get(viewFingerObj);
                    if (overScroll instanceof OverScroller) {
                        isSuc = AppUtils.enableSpringEffect(context, (OverScroller) overScroll);
                    }
                } catch (Exception e) {
                    Log.e("FlingEffectHelper", "flinger exception : " + e);
                    // Any reflection failure, including a null mViewFlinger value, returns false,
                    // so onFinishInflate then tries enableSpringEffect.
                    isSuc = false;
                }
                Log.d("FlingEffectHelper", "hookOverScroller: success=" + isSuc);
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            if (null != nestedScrollView) {
                isSuc = AppUtils.initSpringMethod();
                try {
                    Field mOverScroller = null;
                    try {
                        mOverScroller = nestedScrollView.getClass().getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        mOverScroller = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                    }
                    mOverScroller.setAccessible(true);
                    Object overScroll = mOverScroller.get(nestedScrollView);
                    if (overScroll instanceof OverScroller) {
                        isSuc = AppUtils.enableSpringEffect(context, (OverScroller) overScroll);
                    }
                } catch (Exception e) {
                    SybeNixLog.logError("FlingEffectHelper", "nestedScrollView exception : " + e.getMessage());
                    isSuc = false;
                }
            }
        }
        return isSuc;
    }

    /**
     * Uses the same lookup as customizedFlingMode for RecyclerView and NestedScrollView, but
     * ignores the results and only logs errors. For AbsListView, ScrollView and
     * HorizontalScrollView it finds a public setSpringEffect(boolean) on the platform class and
     * calls it with true.
     */
    private static void enableSpringEffect(Context context, View view) {
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (null != recyclerView) {
                AppUtils.initSpringMethod();
                try {
                    // 获取recyclerView 中的mViewFlinger
                    Field mViewFlinger = recyclerView.getClass().getDeclaredField("mViewFlinger");
                    mViewFlinger.setAccessible(true);
                    Object viewFingerObj = mViewFlinger.get(recyclerView);
                    // 获取 mViewFlinger 中的mOverScroller
                    Field mOverScroller = null;
                    Class<?> aClass = viewFingerObj.getClass();
                    try {
                        mOverScroller = aClass.getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        mOverScroller = aClass.getDeclaredField("mOverScroller");
                    }
                    mOverScroller.setAccessible(true);
                    Object overScroll = mOverScroller.get(viewFingerObj);
                    if (overScroll instanceof OverScroller) {
                        AppUtils.enableSpringEffect(context, (OverScroller) overScroll);
                    }
                } catch (Exception e) {
                    SybeNixLog.logError("SpringEffectHelper", "flinger exception : " + e.getMessage());
                }
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            if (null != nestedScrollView) {
                AppUtils.initSpringMethod();
                try {
                    Field mOverScroller = null;
                    try {
                        mOverScroller = nestedScrollView.getClass().getDeclaredField("mScroller");
                    } catch (NoSuchFieldException e) {
                        mOverScroller = nestedScrollView.getClass().getDeclaredField("mOverScroller");
                    }
                    mOverScroller.setAccessible(true);
                    Object overScroll = mOverScroller.get(nestedScrollView);
                    if (overScroll instanceof OverScroller) {
                        AppUtils.enableSpringEffect(context, (OverScroller) overScroll);
                    }
                } catch (Exception e) {
                    SybeNixLog.logError("SpringEffectHelper", "nestedScrollView exception : " + e.getMessage());
                }
            }
        } else if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof HorizontalScrollView) {
            try {
                if (view instanceof AbsListView) {
                    Class<?> clazz = Class.forName("android.widget.AbsListView");
                    // The method is kept in the static AppUtils.setSpringEffectMethod, shared
                    // across calls. When getMethod throws, the field keeps whatever an earlier
                    // call stored, and that method is still invoked below.
                    AppUtils.setSpringEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
                } else if (view instanceof ScrollView) {
                    Class<?> clazz = Class.forName("android.widget.ScrollView");
                    AppUtils.setSpringEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
                } else if (view instanceof HorizontalScrollView) {
                    Class<?> clazz = Class.forName("android.widget.HorizontalScrollView");
                    AppUtils.setSpringEffectMethod = clazz.getMethod("setSpringEffect", boolean.class);
                }
            } catch (Exception e) {
                SybeNixLog.logError("SpringEffectHelper", "initMethod fail e: " + e.getMessage());
            }
            Method setSpringEffectMethod = AppUtils.setSpringEffectMethod;
            if (setSpringEffectMethod != null) {
                try {
                    setSpringEffectMethod.invoke(view, true);
                } catch (Exception e) {
                    SybeNixLog.logError("SpringEffectHelper", "setSpringEffect e: " + e.getMessage());
                }
            }
        }
    }

    protected NestedDragLayout() {
        // Passes a null Context to LinearLayout; inflation from XML uses the (Context,
        // AttributeSet) constructor below.
        super(null);
    }

    public NestedDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
