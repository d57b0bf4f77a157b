/*
 * Draws a hover shadow as a rounded rectangle and animates it from the pointer onto a target and
 * back off again. enter() sizes the inner shape from the target, centers the view on the pointer
 * and starts a 150 ms value animator. That animator moves the view toward the target's center and
 * tweens width, height, radius and alpha, plus paint color or the arrow pointer icon depending on
 * HoverEffect.mCurrentPointerStyle; exit() runs the reverse toward the outer shape. actionDown and
 * actionUp run paired scale and alpha animators, and each animator in a pair takes over the
 * other's live values and cancels it if it is running. The update listeners write mCurrentShape,
 * which onDraw reads, and the isEntering, isExiting, isDowning and isUpping flags drop repeated
 * calls while the matching animator runs.
 */
package com.vivo.widget.hover.view;

import listener.ShadowAnimatorListener;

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
import android.hardware.input.InputManager;
import android.view.PointerIcon;
import android.view.animation.PathInterpolator;

import com.vivo.lorlefen.R;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.core.HsvTween;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.core.ShadowParams;
import experience.util.ExperienceUtils;
import experience.util.FontSizeUtils;
import hover.debug.HoverDebugLog;

/**
 * mDecor, mBackgroundColor, isFirst, useLightMode, useDarkMode, the alpha start and end values and
 * updateLayout are not declared here, so they come from AbsHoverView.
 */
public class MultiShadowView extends AbsHoverView {

    /**
     * The three shapes start as default ShadowParams until init() or enter() replace the outer and
     * inner ones. mContext must be assigned before initPaint, because initPaint reads a color
     * through it.
     */
    public MultiShadowView(Context context) {
        super(context);
        mContext = context;
        mInnerShape = new ShadowParams();
        mOuterShape = new ShadowParams();
        mCurrentShape = new ShadowParams();
        initPaint();
        // Calls setNightMode(int) of android.view.View on this view with argument 0 through
        // FontSizeUtils, naming the class, the method and the parameter type.
        FontSizeUtils.invokeViewMethod("android.view.View", "setNightMode",
                int.class, this, 0);
        // Kept for showSystemPointer and hideSystemPointer, which set the pointer icon type
        // through it.
        mInputManager = context.getSystemService(InputManager.class);
        mDarkColor = new HsvTween();
        mStyleColor = new HsvTween();
    }

    /**
     * The outer shape takes the rect's size, the given radius and a fixed alpha. The view is laid
     * out over the rect and shows that alpha at once. For pointer styles other than 3 and 4, the
     * outer shape is where the enter tween starts and where the exit tween ends.
     */
    public void init(Rect curRect, int radius, Bitmap bitmap) {
        setOuterShape(new ShadowParams(curRect.width(), curRect.height(),
                radius, 0.5546577f));
        updateLayout(curRect.left,
                curRect.top,
                curRect.right,
                curRect.bottom);
        setAlpha(mOuterShape.alpha);
    }

    public void initView(Bitmap bitmap) {
        setImageBitmap(bitmap);

    }

    /**
     * The rest of the class reads the color field as width and offsetX as height, so this sets a
     * width and height on both shapes. mCurrentShape shows the change on the next onDraw.
     * mInnerShape is the start size of the next exit when no enter animator is running, and
     * enter() replaces it before every enter tween.
     */
    @Override
    public void updateShape(int width, int height) {
        mCurrentShape.color = width;
        mCurrentShape.offsetX = height;
        mInnerShape.color = width;
        mInnerShape.offsetX = height;
    }

    /**
     * mBackgroundColor goes through Context.getColor, so it holds a color resource id, not a
     * packed color.
     */
    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    private boolean isDarkMode() {
        return (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * With useLightMode set, the paint turns black at the normal start alpha; otherwise it turns
     * white at the dark start alpha. invalidate() redraws with the new paint.
     */
    @Override
    public void updateLightColor() {
        if (useLightMode) {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        }
        invalidate();
    }

    /**
     * This mirrors updateLightColor: useDarkMode gives white at the dark start alpha, and anything
     * else gives black at the normal start alpha.
     */
    @Override
    public void updateDarkColor() {
        if (useDarkMode) {
            mPaint.setColor(Color.parseColor("#FFFFFF"));
            setAlpha(mDarkAlphaStart);
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
            setAlpha(mNormalAlphaStart);
        }
        invalidate();
    }

    /**
     * There is no invalidate() here, so the reset color shows only on the next draw.
     */
    @Override
    public void updateBackground() {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
    }

    /**
     * The first draw after isFirst is set paints a circle whose center x, center y and radius all
     * equal the outer shape's offsetY, so it touches the view's top and left edges. Later draws
     * paint mCurrentShape as a rounded rect centered on the pivot. For example, pivot (60,40),
     * width 80, height 30 and radius 8 give the rect 20..100 by 25..55 with corner radius 8.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (isFirst) {
            canvas.drawCircle(mOuterShape.offsetY, mOuterShape.offsetY,
                    mOuterShape.offsetY, mPaint);
            // Clearing the flag here makes exactly one draw use the circle.
            isFirst = false;
        } else {
            canvas.drawRoundRect(mPivotX - mCurrentShape.color / 2.0f,
                    mPivotY - mCurrentShape.offsetX / 2.0f,
                    mPivotX + mCurrentShape.color / 2.0f,
                    mPivotY + mCurrentShape.offsetX / 2.0f,
                    mCurrentShape.offsetY, mCurrentShape.offsetY, mPaint);
        }
    }

    /**
     * Forced dark mode wins. In system night mode, dark style applies unless light mode is forced.
     * Outside night mode, the result is false.
     */
    private boolean useDarkStyle() {
        if (useDarkMode) {
            return true;
        }
        if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            return !useLightMode;
        }
        return false;
    }

    /**
     * True only when the system is in night mode and light mode is forced. enter() and exit() then
     * paint black for pointer style 1.
     */
    private boolean useLightStyle() {
        return (mContext.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                && useLightMode;
    }

    /**
     * True from the start to the end of the enter or the exit animator.
     */
    public boolean isInAnimation() {
        return inAnimation;
    }

    /**
     * The reference is stored, not copied, so later changes the caller makes to the object show in
     * the next tween.
     */
    public void setOuterShape(ShadowParams outerShape) {
        mOuterShape = outerShape;
    }

    public void setInnerShape(ShadowParams innerShape) {
        mInnerShape = innerShape;
    }

    /**
     * This is the center of onDraw's rounded rect in view coordinates. enter() sets it to half the
     * hover region's size.
     */
    @Override
    public void setPivot(int pivotX, int pivotY) {
        mPivotX = pivotX;
        mPivotY = pivotY;
    }

    /**
     * Builds the release animation: scale goes from 0.92 back to 1, and alpha goes from the
     * style's end value to its start value, over 150 ms. The animator is created on the first
     * call; later calls only swap its values. isUpping is cleared by the end listener, which
     * Android also runs after cancel().
     */
    private ObjectAnimator setUpAnimator() {
        isUpping = true;
        PropertyValuesHolder pvhScaleX;
        PropertyValuesHolder pvhScaleY;
        PropertyValuesHolder pvhAlpha;
        float scaleToX = 1f;
        float scaleToY = 1f;
        // useDarkStyle() is read when the animator is built, so a mode change during the run does
        // not retarget it.
        float alphaTo = useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart;
        float scaleFromX = 0.92f;
        float scaleFromY = 0.92f;
        float alphaFrom = useDarkStyle() ? mDarkAlphaEnd : mNormalAlphaEnd;
        // The press animator's current values are read before cancel(), so the release starts
        // where the view is now. For example, scale 0.95 mid-press gives a release from 0.95 to 1.
        // cancel() also runs the press end listener, which clears isDowning.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            scaleFromX = (float) mDownAnimator.getAnimatedValue("scaleX");
            scaleFromY = (float) mDownAnimator.getAnimatedValue("scaleY");
            alphaFrom = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", scaleFromX, scaleToX);
        pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", scaleFromY, scaleToY);
        pvhAlpha = PropertyValuesHolder.ofFloat("alpha", alphaFrom, alphaTo);
        if (null == mUpAnimator) {
            mUpAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    pvhScaleX, pvhScaleY, pvhAlpha);
            mUpAnimator.setInterpolator(mInterpolator);
            mUpAnimator.setDuration(150L);
            mUpAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isUpping = false;
                }
            });
        } else {
            mUpAnimator.setValues(pvhScaleX, pvhScaleY, pvhAlpha);
        }
        return mUpAnimator;
    }

    /**
     * Builds the press animation: scale goes from 1 to 0.92, and alpha goes from the style's start
     * value to its end value, over 150 ms. It takes over a running release animator the same way
     * setUpAnimator takes over this one.
     */
    private ObjectAnimator setDownAnimator() {
        isDowning = true;
        PropertyValuesHolder pvhScaleX;
        PropertyValuesHolder pvhScaleY;
        PropertyValuesHolder pvhAlpha;
        float scaleToX = 0.92f;
        float scaleToY = 0.92f;
        float alphaTo = useDarkStyle() ? mDarkAlphaEnd : mNormalAlphaEnd;
        float scaleFromX = 1f;
        float scaleFromY = 1f;
        float alphaFrom = useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart;
        // If the release is still running, its live scale and alpha become the start values before
        // it is cancelled. Its end listener then clears isUpping.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            scaleFromX = (float) mUpAnimator.getAnimatedValue("scaleX");
            scaleFromY = (float) mUpAnimator.getAnimatedValue("scaleY");
            alphaFrom = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", scaleFromX, scaleToX);
        pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", scaleFromY, scaleToY);
        pvhAlpha = PropertyValuesHolder.ofFloat("alpha", alphaFrom, alphaTo);
        if (null == mDownAnimator) {
            mDownAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    pvhScaleX, pvhScaleY, pvhAlpha);
            mDownAnimator.setInterpolator(mInterpolator);
            mDownAnimator.setDuration(150L);
            mDownAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    isDowning = false;
                }
            });
        } else {
            mDownAnimator.setValues(pvhScaleX, pvhScaleY, pvhAlpha);
        }
        return mDownAnimator;
    }

    /**
     * Enter tween from the pointer at (x, y) to the target's center, growing or shrinking from the
     * outer shape to the inner shape. hoverRegion is kept in mEnterRegion so the update listener
     * can track the view's center.
     */
    private ValueAnimator setEnterAnimator(final int x, final int y,
            final Rect hoverRegion, final Rect target) {
        isEntering = true;
        mEnterRegion = hoverRegion;
        // Pointer style 2 fades the paint from the dark background resource color to the light
        // one, through the HSV tween.
        if (HoverEffect.mCurrentPointerStyle == 2) {
            Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background),
                    mStyleColor.start);
            Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background),
                    mStyleColor.target);
        }
        // In dark style with pointer style 1, the paint fades from black to white.
        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            Color.colorToHSV(Color.parseColor("#000000"), mDarkColor.start);
            Color.colorToHSV(Color.parseColor("#FFFFFF"), mDarkColor.target);
        }
        PropertyValuesHolder pvhPX;
        PropertyValuesHolder pvhPY;
        PropertyValuesHolder pvhSourceWidth;
        PropertyValuesHolder pvhSourceHeight;
        PropertyValuesHolder pvhSourceRadius;
        PropertyValuesHolder pvhColor;
        PropertyValuesHolder pvhArrow;
        PropertyValuesHolder pvhAlpha;
        // The end values come from the target's center and from the inner shape that enter() has
        // just built from the target.
        int endPX = target.centerX();
        int endPY = target.centerY();
        int endWidth = mInnerShape.color;
        int endHeight = mInnerShape.offsetX;
        int endRadius = mInnerShape.offsetY;
        float endAlpha = mInnerShape.alpha;

        int sourcePX = x;
        int sourcePY = y;
        int sourceWidth = mOuterShape.color;
        int sourceHeight = mOuterShape.offsetX;
        int sourceRadius = mOuterShape.offsetY;
        float sourceAlpha = mOuterShape.alpha;
        int startArrow = 9;
        // Styles 3 and 4 start at the inner size with alpha 0, so only position, alpha and the
        // arrow change.
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            sourceWidth = mInnerShape.color;
            sourceHeight = mInnerShape.offsetX;
            sourceRadius = mInnerShape.offsetY;
            sourceAlpha = 0.0f;
        }
        // If an exit is still running, its live size, alpha and arrow become the start values and
        // it is cancelled; the position still starts at (x, y). That cancel runs the exit end
        // listener, which hides the view and clears isExiting before this enter starts.
        if (mExitAnimator != null && mExitAnimator.isRunning()) {
            sourceWidth = (int) mExitAnimator.getAnimatedValue("width");
            sourceHeight = (int) mExitAnimator.getAnimatedValue("height");
            sourceRadius = (int) mExitAnimator.getAnimatedValue("radius");
            sourceAlpha = (float) mExitAnimator.getAnimatedValue("alpha");
            startArrow = (int) mExitAnimator.getAnimatedValue("arrow");
            mExitAnimator.cancel();
        }

        pvhPX = PropertyValuesHolder.ofInt("positionX", sourcePX, endPX);
        pvhPY = PropertyValuesHolder.ofInt("positionY", sourcePY, endPY);
        pvhSourceWidth = PropertyValuesHolder.ofInt("width", sourceWidth, endWidth);
        pvhSourceHeight = PropertyValuesHolder.ofInt("height", sourceHeight,endHeight);
        pvhSourceRadius = PropertyValuesHolder.ofInt("radius", sourceRadius, endRadius);
        pvhAlpha = PropertyValuesHolder.ofFloat("alpha", sourceAlpha, endAlpha);
        pvhColor = PropertyValuesHolder.ofFloat("color", 0f, 1f);
        // The arrow value steps from 9, or from the exit's current value, down to 1. Styles 3 and
        // 4 pass it to setArrowPointerIcon on every frame.
        pvhArrow = PropertyValuesHolder.ofInt("arrow", startArrow, 1);

        StringBuilder str = new StringBuilder();
        str.append("setEnterAnimator x : ").append(x).append(", y : ").append(y)
                .append(", hoverRegion : ").append(hoverRegion).append(", target : ")
                .append(target).append("positionX: (").append(x)
                .append(", ").append(endPX)
                .append(");positionY: (").append(y).append(", ").append(endPY)
                .append(");width: (").append(sourceWidth).append(", ")
                .append(endWidth).append(");height: (").append(sourceHeight)
                .append(", ").append(endHeight).append(");radius: (").append(sourceRadius)
                .append(", ").append(endRadius).append(");alpha: (").append(sourceAlpha)
                .append(", ").append(endAlpha)
                .append(");color: (0, 1);").append("arrow: (").append(startArrow).append(", ")
                .append(1).append(");");
        HoverDebugLog.logInfo(str.toString());
        str.setLength(0);

        // The listeners are attached only once. They read the fields and
        // HoverEffect.mCurrentPointerStyle on every frame, so a style change between calls takes
        // effect without rebuilding the animator.
        if (null == mEnterAnimator) {
            mEnterAnimator = new ValueAnimator();
            mEnterAnimator.setInterpolator(mInterpolator);
            mEnterAnimator.setDuration(150L);
            mEnterAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // getAnimatedFraction() is the eased fraction, so the color change
                            // follows the same curve as the motion.
                            if (HoverEffect.mCurrentPointerStyle == 2) {
                                mStyleColor.interpolate(animation.getAnimatedFraction());
                                mPaint.setColor(Color.HSVToColor(mStyleColor.result));
                            }
                            if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
                                mDarkColor.interpolate(animation.getAnimatedFraction());
                                mPaint.setColor(Color.HSVToColor(mDarkColor.result));
                            }
                            if (HoverEffect.mCurrentPointerStyle == 3
                                    || HoverEffect.mCurrentPointerStyle == 4) {
                                int arrow = (int) animation.getAnimatedValue("arrow");
                                ExperienceUtils.setArrowPointerIcon(mContext, mDecor, arrow,
                                        HoverEffect.mCurrentPointerStyle == 3);
                            }
                            // Each frame moves the view by the distance from mEnterRegion's current
                            // center to the animated position, then shifts mEnterRegion by the same
                            // amount. The region stays centered on the position, so the next delta
                            // covers only the next step. Example: center 200 and animated 206 give
                            // dX 6, and the center becomes 206. mEnterRegion is the Rect from the
                            // latest call and is changed in place.
                            int dX = (int) animation.getAnimatedValue("positionX")
                                    - mEnterRegion.centerX();
                            int dY = (int) animation.getAnimatedValue("positionY")
                                    - mEnterRegion.centerY();
                            // The shape is written before invalidate(), so onDraw paints this
                            // frame's size and radius.
                            mCurrentShape.color = (int) animation.getAnimatedValue("width");
                            mCurrentShape.offsetX = (int) animation.getAnimatedValue("height");
                            mCurrentShape.offsetY = (int) animation.getAnimatedValue("radius");
                            mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");
                            mEnterRegion.offset(dX, dY);
                            offsetLeftAndRight(dX);
                            offsetTopAndBottom(dY);
                            setAlpha(mCurrentShape.alpha);
                            invalidate();
                        }
                    }
            );

            // All branches make the view visible. Style 1 posts hideSystemPointer to a later turn
            // of the message loop, style 2 hides the pointer at once, and styles 3 and 4 wait
            // until the end.
            mEnterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (HoverEffect.mCurrentPointerStyle == 1) {
                        setVisibility(VISIBLE);
                        post(()->{
                            hideSystemPointer();
                        });
                    } else if (HoverEffect.mCurrentPointerStyle == 2) {
                        setVisibility(VISIBLE);
                        hideSystemPointer();
                    } else {
                        setVisibility(VISIBLE);
                    }
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(VISIBLE);
                    if (HoverEffect.mCurrentPointerStyle == 3
                            || HoverEffect.mCurrentPointerStyle == 4) {
                        hideSystemPointer();
                    }
                    inAnimation = false;
                    isEntering = false;
                }
            });
        }
        mEnterAnimator.setValues(pvhPX, pvhPY, pvhSourceWidth, pvhSourceHeight,
                pvhSourceRadius, pvhAlpha, pvhColor, pvhArrow);
        return mEnterAnimator;
    }

    /**
     * Reverse tween from the region's center and the inner shape back to (x, y) and the outer
     * shape. Styles 3 and 4 end at the inner size with alpha 0 and step the arrow back up to 9.
     */
    private ValueAnimator setExitAnimator(final int x, final int y, final Rect sourceRect) {
        isExiting = true;
        // Style 2 runs the color tween opposite to enter, from the light background resource color
        // to the dark one.
        if (HoverEffect.mCurrentPointerStyle == 2) {
            Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_light_background),
                    mStyleColor.start);
            Color.colorToHSV(mContext.getColor(R.color.vigour_shadow_dark_background),
                    mStyleColor.target);
        }
        if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            Color.colorToHSV(Color.parseColor("#FFFFFF"), mDarkColor.start);
            Color.colorToHSV(Color.parseColor("#000000"), mDarkColor.target);
        }
        PropertyValuesHolder pvhPX;
        PropertyValuesHolder pvhPY;
        PropertyValuesHolder pvhSourceWidth;
        PropertyValuesHolder pvhSourceHeight;
        PropertyValuesHolder pvhSourceRadius;
        PropertyValuesHolder pvhColor;
        PropertyValuesHolder pvhArrow;
        PropertyValuesHolder pvhAlpha;

        int sourcePX = sourceRect.centerX();
        int sourcePY = sourceRect.centerY();
        int sourceWidth = mInnerShape.color;
        int sourceHeight = mInnerShape.offsetX;
        int sourceRadius = mInnerShape.offsetY;
        float sourceAlpha = mInnerShape.alpha;
        int endArrow = 1;

        // A running enter hands over its live position, size, alpha and arrow and is then
        // cancelled. Its end listener then clears isEntering and inAnimation.
        if (mEnterAnimator != null && mEnterAnimator.isRunning()) {
            sourcePX = (int) mEnterAnimator.getAnimatedValue("positionX");
            sourcePY = (int) mEnterAnimator.getAnimatedValue("positionY");
            sourceWidth = (int) mEnterAnimator.getAnimatedValue("width");
            sourceHeight = (int) mEnterAnimator.getAnimatedValue("height");
            sourceRadius = (int) mEnterAnimator.getAnimatedValue("radius");
            sourceAlpha = (float) mEnterAnimator.getAnimatedValue("alpha");
            endArrow = (int) mEnterAnimator.getAnimatedValue("arrow");
            mEnterAnimator.cancel();
        }

        // These seed the per-frame delta. For example, a start at 206 and a first frame at 204
        // move the view by -2.
        mLastX = sourcePX;
        mLastY = sourcePY;

        int endPX = x;
        int endPY = y;
        int endWidth = mOuterShape.color;
        int endHeight = mOuterShape.offsetX;
        int endRadius = mOuterShape.offsetY;
        float endAlpha = mOuterShape.alpha;
        if (HoverEffect.mCurrentPointerStyle == 3
                || HoverEffect.mCurrentPointerStyle == 4) {
            endWidth = mInnerShape.color;
            endHeight = mInnerShape.offsetX;
            endRadius = mInnerShape.offsetY;
            endAlpha = 0.0f;
        }

        pvhPX = PropertyValuesHolder.ofInt("positionX", sourcePX, endPX);
        pvhPY = PropertyValuesHolder.ofInt("positionY", sourcePY, endPY);
        pvhSourceWidth = PropertyValuesHolder.ofInt("width", sourceWidth, endWidth);
        pvhSourceHeight = PropertyValuesHolder.ofInt("height", sourceHeight, endHeight);
        pvhSourceRadius = PropertyValuesHolder.ofInt("radius", sourceRadius, endRadius);
        pvhAlpha = PropertyValuesHolder.ofFloat("alpha", sourceAlpha, endAlpha);
        pvhColor = PropertyValuesHolder.ofFloat("color", 0f, 1f);
        pvhArrow = PropertyValuesHolder.ofInt("arrow", endArrow, 9);

        StringBuilder str = new StringBuilder();

        str.append("setExitAnimator x : ").append(x).append(", y : ").append(y)
                .append(", hoverRegion : ").append(sourceRect).append("positionX: (")
                .append(sourcePX).append(", ").append(endPX)
                .append(");positionY: (").append(sourcePY).append(", ").append(endPY)
                .append(");width: (").append(sourceWidth).append(", ")
                .append(endWidth).append(");height: (").append(sourceHeight)
                .append(", ").append(endHeight).append(");radius: (").append(sourceRadius)
                .append(", ").append(endRadius).append(");alpha: (").append(sourceAlpha)
                .append(", ").append(endAlpha)
                .append(");color: (0, 1);").append("arrow: (").append(endArrow).append(", ")
                .append(9).append(");");
        HoverDebugLog.logInfo(str.toString());
        str.setLength(0);

        // The animator is created on the first call and reused; later calls only replace its
        // values.
        if (null == mExitAnimator) {
            mExitAnimator = new ValueAnimator();
            mExitAnimator.setInterpolator(mInterpolator);
            mExitAnimator.setDuration(150L);
            mExitAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (HoverEffect.mCurrentPointerStyle == 2) {
                                mStyleColor.interpolate(animation.getAnimatedFraction());
                                mPaint.setColor(Color.HSVToColor(mStyleColor.result));
                            }
                            if (useDarkStyle() && HoverEffect.mCurrentPointerStyle == 1) {
                                mDarkColor.interpolate(animation.getAnimatedFraction());
                                mPaint.setColor(Color.HSVToColor(mDarkColor.result));
                            }
                            if (HoverEffect.mCurrentPointerStyle == 3
                                    || HoverEffect.mCurrentPointerStyle == 4) {
                                int arrow = (int) animation.getAnimatedValue("arrow");
                                ExperienceUtils.setArrowPointerIcon(mContext, mDecor, arrow,
                                        HoverEffect.mCurrentPointerStyle == 3);
                            }
                            // Unlike enter, this listener moves the view by the change since the
                            // previous frame, not by the distance from a rect's center.
                            int newPX = (int) animation.getAnimatedValue("positionX");
                            int newPY = (int) animation.getAnimatedValue("positionY");
                            int dX = newPX - mLastX;
                            int dY = newPY - mLastY;
                            mLastX = newPX;
                            mLastY = newPY;
                            mCurrentShape.color = (int) animation.getAnimatedValue("width");
                            mCurrentShape.offsetX = (int) animation.getAnimatedValue("height");
                            mCurrentShape.offsetY = (int) animation.getAnimatedValue("radius");
                            mCurrentShape.alpha = (float) animation.getAnimatedValue("alpha");
                            sourceRect.offset(dX, dY);
                            offsetLeftAndRight(dX);
                            offsetTopAndBottom(dY);
                            setAlpha(mCurrentShape.alpha);
                            invalidate();
                        }
                    }
            );
            // Only inAnimation is set at the start; visibility is left as enter made it.
            mExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    inAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Style 1 hides the view first and shows the system pointer on a later turn of
                    // the message loop. Other styles show the pointer at once and then hide the
                    // view.
                    if (HoverEffect.mCurrentPointerStyle == 1) {
                        setVisibility(INVISIBLE);
                        post(()->{
                            showSystemPointer();
                        });
                    } else {
                        showSystemPointer();
                        setVisibility(INVISIBLE);
                    }
                    inAnimation = false;
                    isExiting = false;
                    if (mAnimatorListener != null) {
                        // the helper drops its exit target once the shadow has left
                        ((MultiShadowHelper) ((ShadowAnimatorListener) mAnimatorListener).helper)
                                .exitTarget = null;
                    }
                }
            });
        }
        mExitAnimator.setValues(pvhPX, pvhPY, pvhSourceWidth, pvhSourceHeight,
                pvhSourceRadius, pvhAlpha, pvhColor, pvhArrow);
        return mExitAnimator;
    }

    /**
     * end() jumps the release to its final scale and alpha and runs the end listener, which clears
     * isUpping.
     */
    @Override
    public void endUpAnimator() {
        if (null != mUpAnimator && mUpAnimator.isRunning()) {
            mUpAnimator.end();
        }
    }

    /**
     * Each end() jumps to the final frame and runs the end listener, so the view snaps to its
     * target and its visibility and flags are set as for a finished run.
     */
    @Override
    public void endAnimator() {
        if (null != mEnterAnimator && mEnterAnimator.isRunning()) {
            mEnterAnimator.end();
        }
        if (null != mExitAnimator && mExitAnimator.isRunning()) {
            mExitAnimator.end();
        }
    }

    /**
     * hasWork guards the removal. It is cleared here and also when the task runs, so a second call
     * does nothing.
     */
    @Override
    public void removeCallback() {
        if (hasWork) {
            HoverDebugLog.logDebug("remove callback");
            removeCallbacks(mCheckTimeout);
            hasWork = false;
        }
    }

    /**
     * When run, it hides the view and then shows the system pointer on a later turn of the message
     * loop.
     */
    public class CheckTimeout implements Runnable {
        private CheckTimeout() {
        }

        @Override
        public void run() {
            HoverDebugLog.logDebug("run callback");
            hasWork = false;
            setVisibility(INVISIBLE);
            post(() -> {
                showSystemPointer();
            });
        }
    }

    /**
     * Calls are dropped while a press is running; x and y do not affect the animation.
     */
    public void actionDown(int x, int y) {
        if (isDowning) {
            HoverDebugLog.logDebug("actionDown downing");
            return;
        }
        setDownAnimator().start();
    }

    /**
     * Calls are dropped while a release is running.
     */
    public void actionUp(int x, int y) {
        if (isUpping) {
            HoverDebugLog.logInfo("actionUp upping");
            return;
        }
        setUpAnimator().start();
    }

    /**
     * The paint color, inner shape, pivot and layout are updated even when an enter is already
     * running. In that case the running animator keeps its earlier end values and is not
     * restarted.
     */
    public void enter(int x, int y, int radius, Rect hoverRegion, Rect target) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        // The inner shape is the target's size with the given radius and the style's start alpha;
        // it is both the enter end and the exit start.
        setInnerShape(new ShadowParams(target.width(), target.height(),
                radius, useDarkStyle() ? mDarkAlphaStart : mNormalAlphaStart));
        // The view is centered on the pointer, sized like the hover region. For example, a 120x80
        // region at (300,200) gives layout 240,160,360,240 and pivot (60,40).
        int pivotX = hoverRegion.width() / 2;
        int pivotY = hoverRegion.height() / 2;
        setPivot(pivotX, pivotY);
        updateLayout(x - pivotX,
                y - pivotY,
                x + pivotX,
                y + pivotY);
        if (isEntering) {
            HoverDebugLog.logInfo("enter , entering");
            return;
        }
        setEnterAnimator(x, y, hoverRegion, target).start();

    }

    /**
     * The paint color is reset even when the call is then dropped because an exit is running.
     */
    public void exit(int x, int y, Rect hoverRegion) {
        mPaint.setColor(mContext.getColor(mBackgroundColor));
        if (useLightStyle() && HoverEffect.mCurrentPointerStyle == 1) {
            mPaint.setColor(Color.parseColor("#000000"));
        }
        if (isExiting) {
            HoverDebugLog.logInfo("exit , Exiting");
            return;
        }
        setExitAnimator(x, y, hoverRegion).start();
    }

    /**
     * Stops intercepting pointer icons on the decor and sets the arrow type both through the input
     * manager and on the decor view.
     */
    @Override
    public void showSystemPointer() {
        HoverDebugLog.logInfo("showSystemPointer");
        FontSizeUtils.setInterceptPointerIcon(mDecor, false);
        FontSizeUtils.setPointerIconType(mInputManager, PointerIcon.TYPE_ARROW);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext,
                PointerIcon.TYPE_ARROW));
    }

    /**
     * Intercepts pointer icons on the decor and sets the null type in both places, which hides the
     * system pointer while the shadow shows.
     */
    @Override
    public void hideSystemPointer() {
        HoverDebugLog.logInfo("hideSystemPointer");
        FontSizeUtils.setInterceptPointerIcon(mDecor, true);
        FontSizeUtils.setPointerIconType(mInputManager, PointerIcon.TYPE_NULL);
        mDecor.setPointerIcon(PointerIcon.getSystemIcon(mContext, PointerIcon.TYPE_NULL));
    }

    /**
     * Used as the enter start and the exit end for pointer styles other than 3 and 4.
     */
    private ShadowParams mOuterShape;
    private ShadowParams mInnerShape;
    /**
     * Written by the enter and exit update listeners and drawn by onDraw.
     */
    private final ShadowParams mCurrentShape;
    private Paint mPaint;
    /**
     * The single task instance, so removeCallbacks can remove exactly this Runnable.
     */
    private final CheckTimeout mCheckTimeout = new CheckTimeout();
    private boolean hasWork;

    private int mPivotX;
    private int mPivotY;
    private final Context mContext;

    /**
     * True from the start to the end of an enter or exit animator.
     */
    private boolean inAnimation = false;

    private ObjectAnimator mUpAnimator;
    private ObjectAnimator mDownAnimator;
    private ValueAnimator mEnterAnimator;
    private ValueAnimator mExitAnimator;
    /**
     * Cubic Bezier easing with control points (0.1, 0.17) and (0.29, 1), shared by all four
     * animators.
     */
    private final PathInterpolator mInterpolator = new PathInterpolator(0.1f, 0.17f, 0.29f, 1f);
    private final InputManager mInputManager;
    /**
     * Each flag is set when its animator is built and cleared by that animator's end listener;
     * while it is set, the matching public call is dropped.
     */
    private boolean isEntering = false;
    private boolean isExiting = false;
    private boolean isUpping = false;
    private boolean isDowning = false;
    /**
     * Last applied exit position, used to turn absolute positions into per-frame deltas.
     */
    private int mLastX;
    private int mLastY;
    /**
     * The hover region of the latest enter(), moved in place each frame to follow the view.
     */
    private Rect mEnterRegion;
    /**
     * HSV color tween used for pointer style 2; its start and target are set in setEnterAnimator
     * and setExitAnimator.
     */
    private final HsvTween mStyleColor;
    /**
     * HSV tween between black and white, used for pointer style 1 in dark style.
     */
    private final HsvTween mDarkColor;
}
