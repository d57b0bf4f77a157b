/*
 * Draws a rounded-rectangle hover highlight that follows the pointer onto a target and back off
 * it. The shape runs from an outer size to an inner size on enter, and back on exit. init sets the
 * outer shape and position, enter takes the inner shape from the target rect and starts the enter
 * animation, and exit starts the reverse; actionDown and actionUp add press feedback through scale
 * and alpha. Enter and exit each pick up the other's running values and cancel it, as do down and
 * up, so an interrupted transition continues without a jump. Animation frames write mCurrentShape,
 * and onDraw reads it around mPivotX/mPivotY. HoverEffect.mCurrentPointerStyle decides color
 * blending, arrow-icon stepping and when the system pointer is hidden.
 */
package com.vivo.widget.hover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.lorlefen.R;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.ShadowParams;

import experience.util.ExperienceUtils;
import experience.util.FontSizeUtils;
import hover.debug.HoverDebugLog;

public class ShadowView extends AbsHoverView {
    private final String TAG = "ShadowView";

    private final Context mContext;
    /**
     * Final and changed in place by every animation frame and by updateShape, then read by onDraw.
     * Its color, offsetX and offsetY fields carry width, height and corner radius.
     */
    private final ShadowParams mCurrentShape;
    /**
     * Replaced by init. It is the start of the enter animation and the end of the exit animation,
     * except for pointer styles 3 and 4.
     */
    private ShadowParams mOuterShape;
    /**
     * Replaced on every enter call from the target rect's size. It is the end of the enter
     * animation and the start of the exit animation.
     */
    private ShadowParams mInnerShape;
    private final ViewGroup mParent;

    private Paint mPaint;
    private int mPivotX;
    private int mPivotY;

    private ObjectAnimator mDownAnimator; // 点击动画
    private ObjectAnimator mUpAnimator; // 抬起动画
    private ValueAnimator mEnterAnimator; // 进入动画
    private ValueAnimator mExitAnimator; // 退出动画
    /**
     * Only the first onDraw call draws a circle from the outer shape's offsetY. Every later call
     * draws the current rounded rect.
     */
    private boolean first = true;
    /**
     * Set to true when enter or exit starts and to false when either ends. ValueAnimator.cancel
     * also fires onAnimationEnd, so a handoff clears the flag before the next animator sets it
     * again.
     */
    private boolean inAnimation = false;

    /**
     * Shared by all four animators, each of which runs for 150 ms.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1.0f);

    /**
     * Position from the previous exit frame. The exit listener moves the rect by the difference
     * from this value, so it must be seeded before the exit animator starts.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Rect objects passed in by the caller are stored by reference and offset in place on each
     * frame, so the caller's Rect moves as well.
     */
    private Rect mEnterRect;
    private Rect mExitRect;

    public ShadowView(Context context, ViewGroup parent) {
        super(context);
        mContext = context;
        mInnerShape = new ShadowParams();
        mOuterShape = new ShadowParams();
        mCurrentShape = new ShadowParams();
        mParent = parent;
        initPaint();
        FontSizeUtils.invokeViewMethod(
                "android.view.View", "setNightMode", int.class, this, 0);
    }

    public void initView(Bitmap btm) {
        setImageBitmap(btm);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(5f);
        mPaint.setStyle(Paint.Style.FILL);
        // mBackgroundColor is a color resource id from the base class. enter, exit and
        // updateBackground read it again, so a changed color takes effect on the next transition.
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    private boolean isDarkMode() {
        Configuration config = mContext.getResources().getConfiguration();
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Press animation: scale goes to 0.92 and alpha goes from the start value to the end value of
     * the current mode's pair. Example: if the release animation is at scale 0.96, this one runs
     * 0.96 to 0.92. The animator is built once, and later calls only replace its values.
     */
    private ObjectAnimator setDownAnimator() {
        float scaleX = 1f;
        float scaleY = 1f;
        float alpha = isDarkMode() ? mDarkAlphaStart : mNormalAlphaStart;

        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            // The names passed to getAnimatedValue must match the PropertyValuesHolder names
            // below, and the casts must match ofFloat.
            scaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            scaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            alpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }

        PropertyValuesHolder scaleXH = PropertyValuesHolder.ofFloat("scaleX", scaleX, 0.92f);
        PropertyValuesHolder scaleYH = PropertyValuesHolder.ofFloat("scaleY", scaleY, 0.92f);
        PropertyValuesHolder alphaH = PropertyValuesHolder.ofFloat("alpha",
                alpha, isDarkMode() ? mDarkAlphaEnd : mNormalAlphaEnd);
        if (mDownAnimator == null) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    scaleXH, scaleYH, alphaH);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
        } else {
            mDownAnimator.setValues(scaleXH, scaleYH, alphaH);
        }
        return mDownAnimator;
    }

    /**
     * Release animation, the mirror of setDownAnimator. It returns scale to 1 and alpha to the
     * start value. It takes over from a running press animation and cancels it.
     */
    private ObjectAnimator setUpAnimator() {
        float scaleX = 0.92f;
        float scaleY = 0.92f;
        float alpha = isDarkMode() ? mDarkAlphaEnd : mNormalAlphaEnd;
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            scaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            scaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            alpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder scaleXH = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f);
        PropertyValuesHolder scaleYH = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f);
        PropertyValuesHolder alphaH = PropertyValuesHolder.ofFloat("alpha", alpha,
                isDarkMode() ? mDarkAlphaStart : mNormalAlphaStart);
        if (mUpAnimator == null) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    scaleXH, scaleYH, alphaH);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);
        } else {
            mUpAnimator.setValues(scaleXH, scaleYH, alphaH);
        }
        return mUpAnimator;
    }

    /**
     * Enter: moves the view's center from (x, y) to hoverRect's center while the size changes to
     * the inner shape and the arrow level counts down from 9 to 1. If exit is still running, its
     * current values become the start point instead.
     */
    private ValueAnimator setEnterAnimator(int x, int y, Rect relativeRect, Rect hoverRect) {
        HoverDebugLog.logInfo("setEnterAnimator");
        float[] hsv = new float[3];
        final float[] from = new float[3];
        final float[] to = new float[3];
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background), from);
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background), to);

        int width = mOuterShape.color;
        int height = mOuterShape.offsetX;
        int radius = mOuterShape.offsetY;
        float alpha = mOuterShape.alpha;
        // 指针样式 3、4 时从内部形状开始，且完全透明
        if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
            width = mInnerShape.color;
            height = mInnerShape.offsetX;
            radius = mInnerShape.offsetY;
            alpha = 0.f;
        }
        int arrow = 9;

        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            x = (int) mExitAnimator.getAnimatedValue("positionX");
            y = (int) mExitAnimator.getAnimatedValue("positionY");
            width = (int) mExitAnimator.getAnimatedValue("width");
            height = (int) mExitAnimator.getAnimatedValue("height");
            radius = (int) mExitAnimator.getAnimatedValue("radius");
            alpha = (float) mExitAnimator.getAnimatedValue("alpha");
            arrow = (int) mExitAnimator.getAnimatedValue("arrow");
            // Cancelling exit fires its end listener, which hides the view and restores the arrow
            // pointer. The enter start listener makes the view visible again.
            mExitAnimator.cancel();
        }

        PropertyValuesHolder positionXH = PropertyValuesHolder.ofInt("positionX", x, hoverRect.centerX());
        PropertyValuesHolder positionYH = PropertyValuesHolder.ofInt("positionY", y, hoverRect.centerY());
        PropertyValuesHolder widthH = PropertyValuesHolder.ofInt("width", width, mInnerShape.color);
        PropertyValuesHolder heightH =  PropertyValuesHolder.ofInt("height", height, mInnerShape.offsetX);
        PropertyValuesHolder radiusH = PropertyValuesHolder.ofInt("radius", radius, mInnerShape.offsetY);
        PropertyValuesHolder alphaH = PropertyValuesHolder.ofFloat("alpha", alpha, mInnerShape.alpha);
        PropertyValuesHolder colorAlignH = PropertyValuesHolder.ofFloat("color", 0.f, 1.f);
        PropertyValuesHolder arrowLevelH = PropertyValuesHolder.ofInt("arrow", arrow, 1);

        if (mEnterAnimator == null) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Style 2 blends the background from dark to light in HSV by the animated
                    // fraction. At fraction 0.5, each of hue, saturation and value is halfway. The
                    // listener is attached only when the animator is first built, so it blends
                    // with the arrays from that first call.
                    if (HoverEffect.mCurrentPointerStyle == 2) {
                        hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                        mPaint.setColor(Color.HSVToColor(hsv));
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        // Arrow level steps from the start value (9 when fresh) down to 1. The
                        // last argument tells the utility whether the style is 3.
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        ExperienceUtils.setArrowPointerIcon(
                                mContext, mParent, arrow, HoverEffect.mCurrentPointerStyle == 3);
                    }

                    // Enter moves the rect so its center lands on the animated position. With the
                    // center at 100 and positionX at 130, the offset is 30 and the new center is
                    // 130. Because mEnterRect is changed in place, every frame measures from the
                    // current center.
                    int offsetX = (int) animation.getAnimatedValue("positionX") - mEnterRect.centerX();
                    int offsetY = (int) animation.getAnimatedValue("positionY") - mEnterRect.centerY();
                    mCurrentShape.color = (int) animation.getAnimatedValue("width");
                    mCurrentShape.offsetX = (int) animation.getAnimatedValue("height");
                    mCurrentShape.offsetY = (int) animation.getAnimatedValue("radius");
                    mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");

                    mEnterRect.offset(offsetX, offsetY);
                    // Sets the bounds directly rather than through the parent's layout pass.
                    layout(mEnterRect.left, mEnterRect.top, mEnterRect.right, mEnterRect.bottom);
                    setAlpha(mCurrentShape.alpha);
                    invalidate();
                }
            });
            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Styles 1 and 2 hide the system pointer as soon as enter starts and keep the
                    // parent from replacing it. Styles 3 and 4 do this only at the end, because
                    // they show stepped arrow icons during the animation.
                    setVisibility(VISIBLE);
                    if (HoverEffect.mCurrentPointerStyle == 1 ||
                            HoverEffect.mCurrentPointerStyle == 2) {
                        FontSizeUtils.setInterceptPointerIcon(mParent, true);
                        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
                    }
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        FontSizeUtils.setInterceptPointerIcon(mParent, true);
                        mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
                    }
                    inAnimation = false;
                }
            });
        }

        // Assigned before start(), because the listener reads this field rather than a captured
        // parameter, so the first frame uses the new rect.
        mEnterRect = relativeRect;
        mEnterAnimator.setValues(positionXH, positionYH, widthH, heightH, radiusH, alphaH, colorAlignH, arrowLevelH);
        return mEnterAnimator;
    }

    /**
     * Exit: reverses enter. It moves the center from relativeRect's center (or enter's running
     * position) to (x, y) and the size back to the outer shape, while the arrow level climbs to 9.
     * For styles 3 and 4 it ends at the inner size with alpha 0, so the highlight fades out in
     * place.
     */
    private ValueAnimator setExitAnimator(int x, int y, Rect relativeRect) {
        HoverDebugLog.logInfo("setExitAnimator");
        float[] hsv = new float[3];
        final float[] from = new float[3];
        final float[] to = new float[3];
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background), from);
        Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background), to);

        int fromX = relativeRect.centerX();
        int fromY = relativeRect.centerY();

        int width = mInnerShape.color;
        int height = mInnerShape.offsetX;
        int radius = mInnerShape.offsetY;
        float alpha = mInnerShape.alpha;
        int arrow = 1;

        // Taking over a running enter keeps the highlight continuous. The cancel fires enter's end
        // listener before this animator starts.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            fromX = (int) mEnterAnimator.getAnimatedValue("positionX");
            fromY = (int) mEnterAnimator.getAnimatedValue("positionY");
            width = (int) mEnterAnimator.getAnimatedValue("width");
            height = (int) mEnterAnimator.getAnimatedValue("height");
            radius = (int) mEnterAnimator.getAnimatedValue("radius");
            alpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            arrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }

        // Seeds the per-frame difference so the first frame moves by the step from this start
        // position.
        mLastX = fromX;
        mLastY = fromY;

        int toWidth = mOuterShape.color;
        int toHeight = mOuterShape.offsetX;
        int toRadius = mOuterShape.offsetY;
        float toAlpha = mOuterShape.alpha;
        if (HoverEffect.mCurrentPointerStyle == 3 || HoverEffect.mCurrentPointerStyle == 4) {
            toWidth = mInnerShape.color;
            toHeight = mInnerShape.offsetX;
            toRadius = mInnerShape.offsetY;
            toAlpha = 0.f;
        }

        PropertyValuesHolder positionXH = PropertyValuesHolder.ofInt("positionX", fromX, x);
        PropertyValuesHolder positionYH = PropertyValuesHolder.ofInt("positionY", fromY, y);
        PropertyValuesHolder widthH = PropertyValuesHolder.ofInt("width", width, toWidth);
        PropertyValuesHolder heightH =  PropertyValuesHolder.ofInt("height", height, toHeight);
        PropertyValuesHolder radiusH = PropertyValuesHolder.ofInt("radius", radius, toRadius);
        PropertyValuesHolder alphaH = PropertyValuesHolder.ofFloat("alpha", alpha, toAlpha);
        PropertyValuesHolder colorAlignH = PropertyValuesHolder.ofFloat("color", 0.f, 1.f);
        PropertyValuesHolder arrowLevelH = PropertyValuesHolder.ofInt("arrow", arrow, 9);

        if (mExitAnimator == null) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (HoverEffect.mCurrentPointerStyle == 2) {
                        hsv[0] = from[0] + (to[0] - from[0]) * animation.getAnimatedFraction();
                        hsv[1] = from[1] + (to[1] - from[1]) * animation.getAnimatedFraction();
                        hsv[2] = from[2] + (to[2] - from[2]) * animation.getAnimatedFraction();
                        mPaint.setColor(Color.HSVToColor(hsv));
                    }

                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        int arrow = (int) animation.getAnimatedValue("arrow");
                        ExperienceUtils.setArrowPointerIcon(
                                mContext, mParent, arrow, HoverEffect.mCurrentPointerStyle == 3);
                    }

                    // Unlike enter, exit moves by the difference from the previous frame. Example:
                    // last 100, now 112, offset 12, then mLastX becomes 112.
                    int toX = (int) animation.getAnimatedValue("positionX");
                    int toY = (int) animation.getAnimatedValue("positionY");
                    int xOffset = toX - mLastX;
                    int yOffset = toY - mLastY;
                    mLastX = toX;
                    mLastY = toY;

                    mCurrentShape.color = (int) animation.getAnimatedValue("width");
                    mCurrentShape.offsetX = (int) animation.getAnimatedValue("height");
                    mCurrentShape.offsetY = (int) animation.getAnimatedValue("radius");
                    mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");

                    mExitRect.offset(xOffset, yOffset);
                    layout(mExitRect.left, mExitRect.top, mExitRect.right, mExitRect.bottom);
                    setAlpha(mCurrentShape.alpha);
                    invalidate();
                }
            });
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When exit ends, the parent may set pointer icons again, the arrow pointer is
                    // restored and the highlight is hidden. This also runs when exit is cancelled
                    // or ended early.
                    FontSizeUtils.setInterceptPointerIcon(mParent, false);
                    mParent.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_ARROW));
                    setVisibility(INVISIBLE);
                    inAnimation = false;
                }
            });
        }

        mExitRect = relativeRect;
        mExitAnimator.setValues(positionXH, positionYH, widthH, heightH, radiusH, alphaH, colorAlignH, arrowLevelH);
        return mExitAnimator;
    }

    public void actionDown(int x, int y) {
        setDownAnimator().start();
    }

    public void actionUp(int x, int y) {
        setUpAnimator().start();
    }

    /**
     * Sets the inner shape and pivot from relativeRect, then places the view centered on (x, y)
     * before the animation moves it. Example: a 200x80 rect with x=500, y=300 gives pivot (100,40)
     * and layout (400,260,600,340).
     */
    public void enter(int x, int y, int radius, Rect relativeRect, Rect hoverRect) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        float alpha = isDarkMode() ? mDarkAlphaStart : mNormalAlphaStart;
        // The alpha here becomes the enter end value, so the resting highlight uses the current
        // mode's start alpha.
        setInnerShape(new ShadowParams(relativeRect.width(), relativeRect.height(), radius, alpha));
        int pivotX = relativeRect.width() / 2;
        int pivotY = relativeRect.height() / 2;
        setPivot(pivotX, pivotY);
        layout(x - pivotX, y - pivotY, pivotX + x, pivotY + y);
        setEnterAnimator(x, y, relativeRect, hoverRect).start();
    }

    public void exit(int x, int y, Rect relativeRect) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        setExitAnimator(x, y, relativeRect).start();
    }

    /**
     * Sets the outer shape from the rect's size with a fixed alpha, places the view on the rect
     * and applies that alpha. Call it before enter so the outer shape has its size.
     */
    public void init(Rect relativeRect, int radius, Bitmap btm) {
        float alpha = 0.5546577f;
        setOuterShape(new ShadowParams(relativeRect.width(), relativeRect.height(), radius, alpha));
        layout(relativeRect.left, relativeRect.top, relativeRect.right, relativeRect.bottom);
        setAlpha(mOuterShape.alpha);
    }

    public void setInnerShape(ShadowParams shadowInner) {
        mInnerShape = shadowInner;
    }

    public void setOuterShape(ShadowParams shadowOuter) {
        mOuterShape = shadowOuter;
    }

    /**
     * The rounded rect is centered on the pivot, with width from color, height from offsetX and
     * corner radius from offsetY. Example: pivot (100,40) and size 200x80 draw from (0,0) to
     * (200,80).
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (first) {
            canvas.drawCircle(mOuterShape.offsetY, mOuterShape.offsetY, mOuterShape.offsetY, mPaint);
            first = false;
        } else {
            canvas.drawRoundRect((float) mPivotX - (float) mCurrentShape.color / 2,
                    (float) mPivotY - (float) mCurrentShape.offsetX / 2,
                    (float) mPivotX + (float) mCurrentShape.color / 2,
                    (float) mPivotY + (float) mCurrentShape.offsetX / 2,
                    (float) mCurrentShape.offsetY,
                    (float) mCurrentShape.offsetY, mPaint);
        }
    }

    public boolean isInAnimation() {
        return inAnimation;
    }

    /**
     * end() jumps to the final values and fires the end listeners. Ending exit therefore still
     * hides the view and restores the pointer.
     */
    @Override
    public void endAnimator() {
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }

        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * Only moves the center used by onDraw. This does not change the View's own pivot.
     */
    @Override
    public void setPivot(int x, int y) {
        mPivotX = x;
        mPivotY = y;
    }

    /**
     * Changes only width and height. Radius and alpha keep their last animated values until the
     * next frame or transition.
     */
    @Override
    public void updateShape(int width, int height) {
        mCurrentShape.color = width;
        mCurrentShape.offsetX = height;
    }
}
