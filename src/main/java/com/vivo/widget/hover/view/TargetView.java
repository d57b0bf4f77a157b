/*
 * Holds a hover-effect target view together with the values the effect needs: the alpha and
 * translation captured when it is built, the inner, outer and hot-spot rectangles, the move,
 * scale, alpha and follow coefficients, a down flag, and the up and down animator sets. Callers
 * fill in the rectangles and coefficients through setters and move the view through setAlpha,
 * setScale and the translation setters. They call clearTarget to cancel the stored animators and
 * put the captured alpha and translation back. Instances sort by the edges of their hot spot.
 */
package com.vivo.widget.hover.view;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

import hover.debug.HoverDebugLog;

public class TargetView implements Comparable<TargetView> {
    private final View target;
    /**
     * Final, so the alpha that clearTarget restores is fixed at construction: it is read from the
     * view, or taken as given by the constructors that have an originAlpha argument.
     */
    private final float originAlpha;
    private AnimatorSet upAnimatorSet;
    private AnimatorSet downAnimatorSet;
    /**
     * Captured from the view at construction but, unlike originAlpha, replaceable through
     * setOriginTranslationX and setOriginTranslationY; clearTarget restores whatever is stored at
     * the time.
     */
    private float originTranslationX;
    private float originTranslationY;
    //悬浮区域
    private final Rect innerRect = new Rect();
    //过渡区域
    private final Rect outerRect = new Rect();
    //热点
    private final Rect hotSpot = new Rect();
    //移动系数
    private float moveCoefficientX = 0.05f;
    private float moveCoefficientY = 0.05f;
    //缩放系数
    private float scaleCoefficient = 1.08f;
    //透明度系数
    private float alphaCoefficient = 0.3f;
    //控件跟随系数
    private float followParam1 = 1.5f;
    /**
     * The follow parameters default to 1.5 and 1100 and are only stored and returned by this
     * class.
     */
    private float followParam2 = 1100f;

    /**
     * Exposed as isForbidAnim and setForbidAnim; nothing in this class reads it.
     */
    private boolean forbidExitAnim;
    /**
     * Set and read only through setDown and isDown; clearTarget leaves it unchanged.
     */
    private boolean down;
    /**
     * Width, height and radius stay 0 when the one-argument constructor is used, until their
     * setters run.
     */
    private int width;
    private int height;
    private int radius;
    /**
     * Scene and parent stay null unless a constructor that takes them is used; there are no
     * setters for them.
     */
    private Scene scene;
    private View parent;

    /**
     * The target must be non-null, since its alpha and translation are read at once.
     */
    public TargetView(View target) {
        this.target = target;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    /**
     * 构造一个TargetView对象
     *
     * @param target  控件
     * @param width   控件原宽
     * @param height  控件原高
     * @param radius  控件原圆角
     * @param scene   当前场景
     * @param parent  跟随的父控件
     */
    public TargetView(View target, int width, int height, int radius, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        this.originTranslationX = target.getTranslationX();
        this.originTranslationY = target.getTranslationY();
    }

    /**
     * 构造一个TargetView对象
     *
     * @param target  控件
     * @param width   控件原宽
     * @param height  控件原高
     * @param radius  控件原圆角
     */
    public TargetView(View target, int width, int height, int radius) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.originTranslationX = target.getTranslationX();
        this.originTranslationY = target.getTranslationY();
    }

    /**
     * The alpha to restore is the given value, not the view's current one; for example, passing 1
     * while the view sits at 0.5 makes clearTarget set it back to 1.
     */
    public TargetView(View target, int width, int height, int radius, float originAlpha) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        this.originTranslationX = target.getTranslationX();
        this.originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, float originAlpha, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        this.scene = scene;
        this.parent = parent;
        this.originTranslationX = target.getTranslationX();
        this.originTranslationY = target.getTranslationY();
    }


    /**
     * Animators are cancelled before the values are reset, so a running set cannot write over the
     * restored alpha or translation on a later frame. Scale is not reset here.
     */
    public void clearTarget() {
        if (target != null) {
            target.clearAnimation();
            if (upAnimatorSet != null) {
                upAnimatorSet.cancel();
            }
            if (downAnimatorSet != null) {
                downAnimatorSet.cancel();
            }
            //恢复原始透明度和位移
            float alpha = target.getAlpha();
            // Each property is written, and the mismatch logged, only when it differs exactly from
            // the captured float; matching values are left untouched.
            if (alpha != originAlpha) {
                HoverDebugLog.logInfo("clearTarget originAlpha : " + originAlpha + "， getAlpha : " + alpha + "， target : " + target);
                target.setAlpha(originAlpha);
            }
            float translationX = target.getTranslationX();
            if (translationX != originTranslationX) {
                HoverDebugLog.logInfo("clearTarget originTranslationX : " + originTranslationX + "， getTranslationX : " + translationX + "， target : " + target);
                target.setTranslationX(originTranslationX);
            }
            float translationY = target.getTranslationY();
            if (translationY != originTranslationY) {
                HoverDebugLog.logInfo("clearTarget originTranslationY : " + originTranslationY + "， getTranslationY : " + translationY + "， target : " + target);
                target.setTranslationY(originTranslationY);
            }
        }
    }

    public float getAlphaCoefficient() {
        return alphaCoefficient;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the live Rect, not a copy, so changes made through it alter this object's hot spot
     * and its sort order; the same holds for getInnerRect and getOuterRect.
     */
    public Rect getHotSpot() {
        return hotSpot;
    }

    public Rect getInnerRect() {
        return innerRect;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public float getOriginAlpha() {
        return originAlpha;
    }

    public float getOriginTranslationX() {
        return originTranslationX;
    }

    public float getOriginTranslationY() {
        return originTranslationY;
    }

    public Rect getOuterRect() {
        return outerRect;
    }

    public View getParent() {
        return parent;
    }

    public int getRadius() {
        return radius;
    }

    public float getScaleCoefficient() {
        return scaleCoefficient;
    }

    public Scene getScene() {
        return scene;
    }

    public View getTargetView() {
        return target;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDown() {
        return down;
    }

    public boolean isForbidAnim() {
        return forbidExitAnim;
    }

    /**
     * Writes to the view only; the captured origin values stay as they are, so clearTarget can
     * still undo it.
     */
    public void setAlpha(float alpha) {
        if (target != null) {
            target.setAlpha(alpha);
        }
    }

    public void setAlphaCoefficient(float alphaCoefficient) {
        this.alphaCoefficient = alphaCoefficient;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * The stored set is the one clearTarget cancels; passing null means clearTarget has no down
     * set to cancel.
     */
    public void setDownAnimatorSet(AnimatorSet downAnimatorSet) {
        if (downAnimatorSet != null) {
            downAnimatorSet.cancel();
        }
        this.downAnimatorSet = downAnimatorSet;
    }

    public void setFollowParam1(float param) {
        this.followParam1 = param;
    }

    public void setFollowParam2(float param) {
        this.followParam2 = param;
    }

    public void setForbidAnim(boolean forbidAnim) {
        this.forbidExitAnim = forbidAnim;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * compareTo reads these edges, so changing a hot spot while the object sits in a sorted
     * collection breaks that collection's order.
     */
    public void setHotSpot(int left, int top, int right, int bottom) {
        hotSpot.set(left, top, right, bottom);
    }

    public void setInnerRect(int left, int top, int right, int bottom) {
        this.innerRect.set(left, top, right, bottom);
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setOriginTranslationX(float originTranslationX) {
        this.originTranslationX = originTranslationX;
    }

    public void setOriginTranslationY(float originTranslationY) {
        this.originTranslationY = originTranslationY;
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        this.outerRect.set(left, top, right, bottom);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Both axes get the same factor; clearTarget does not put scale back, so a caller has to set 1
     * itself to return the view to normal size.
     */
    public void setScale(float scale) {
        if (target != null) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        this.scaleCoefficient = scaleCoefficient;
    }

    public void setTranslationX(float translation) {
        if (target != null) {
            target.setTranslationX(translation);
        }
    }

    public void setTranslationY(float translation) {
        if (target != null) {
            target.setTranslationY(translation);
        }
    }

    public void setUpAnimatorSet(AnimatorSet upAnimatorSet) {
        if (upAnimatorSet != null) {
            upAnimatorSet.cancel();
        }
        this.upAnimatorSet = upAnimatorSet;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Orders by hot-spot left, then right, then top, then bottom, each as a plain int difference.
     * Example: hot spots (10,0,50,20) and (10,5,40,20) tie on left, so right decides with 50 - 40
     * = 10, and the first sorts after the second even though its top is smaller. Different views
     * with equal hot spots compare as 0.
     */
    @Override
    public int compareTo(TargetView another) {
        int left = this.hotSpot.left - another.getHotSpot().left;
        if (left != 0) {
            return left;
        }

        int right = this.hotSpot.right - another.getHotSpot().right;
        if (right != 0) {
            return right;
        }

        int top = this.hotSpot.top - another.getHotSpot().top;
        if (top != 0) {
            return top;
        }

        int bottom = this.hotSpot.bottom - another.getHotSpot().bottom;
        if (bottom != 0) {
            return bottom;
        }

        return 0;
    }


}
