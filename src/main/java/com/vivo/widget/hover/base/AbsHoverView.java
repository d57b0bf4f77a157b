/*
 * Abstract ImageView base for the hover effect view: it holds the pointer position, scale, follow
 * and offset coefficients, the alpha ranges for normal and dark modes, the background color and
 * the decor container. A controller tunes these through the public setters. Subclasses supply the
 * shape, the background and the end of the animator through abstract methods. They may override
 * the empty color, pointer and animator hooks, which the mode setters and callers trigger.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.lorlefen.R;

/**
 * 悬停效果视图抽象类
 */

public abstract class AbsHoverView extends ImageView {
    /**
     * 当前X坐标
     */
    protected int mCurrentX;
    /**
     * 当前Y坐标
     */
    protected int mCurrentY;
    /**
     * 缩放系数
     */
    protected float mScaleCoefficient = 1.0f;
    /**
     * 跟手相关参数1
     */
    private float followParam1 = 3.0f;
    /**
     * 跟手相关参数2
     */
    private float followParam2 = 1200.0f;
    /**
     * X轴偏移量系数
     */
    protected float moveCoefficientX;
    /**
     * Y轴偏移量系数
     */
    protected float moveCoefficientY;
    /**
     * 背景颜色
     */
    protected int mBackgroundColor = R.color.vigour_shadow_light_background;
    /**
     * 普通模式开始alpha
     */
    protected float mNormalAlphaStart = 0.08f;
    /**
     * 普通模式结束alpha
     */
    protected float mNormalAlphaEnd = 0.15f;

    /**
     * 深色模式开始alpha
     */
    protected float mDarkAlphaStart = 0.12f;
    /**
     * 深色模式结束alpha
     */
    protected float mDarkAlphaEnd = 0.08f;
    /**
     * 是否是Decor风格
     */
    protected boolean isDecorStyle = false;

    protected boolean isFirst = false;

    protected ViewGroup mDecor;

    protected HoverAnimatorListener mAnimatorListener;

    protected boolean useDarkMode = false;
    protected boolean useLightMode = false;

    protected boolean isExit = false;

    public AbsHoverView(Context context) {
        super(context);
        // Both offset coefficients start at 0.1 here rather than at their declarations;
        // setMoveCoefficientX and setMoveCoefficientY replace them without any range check.
        moveCoefficientX = 0.1f;
        moveCoefficientY = 0.1f;
    }

    /**
     * 获取跟手参数1
     */
    public float getFollowParam1() {
        return followParam1;
    }

    /**
     * 获取跟手参数2
     */
    public float getFollowParam2() {
        return followParam2;
    }

    /**
     * 获取X轴移动偏移量系数
     */
    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    /**
     * 获取Y轴移动偏移量系数
     */
    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    /**
     * 更新大小
     * @param width 宽
     * @param height 高
     */
    public abstract void updateShape(int width, int height);

    /**
     * 获取是否是Decor风格
     * @return 是否是Decor风格
     */
    public boolean isDecorStyle() {
        return isDecorStyle;
    }

    /**
     * 更新深色模式颜色值
     */
    public void updateDarkColor() {}
    /**
     * 更新浅色模式颜色值
     */
    public void updateLightColor() {}

    /**
     * Places the view at the given bounds. On Android Q and later, setLeftTopRightBottom sets the
     * frame directly, while older releases fall back to layout(), which also runs the view's
     * layout callbacks.
     */
    public void updateLayout(int l, int t, int r, int b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setLeftTopRightBottom(l, t, r, b);
        } else {
            layout(l, t, r, b);
        }
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setExit(boolean exit) {
        isExit = exit;
    }

    public void setAnimatorListener(HoverAnimatorListener listener) {
        this.mAnimatorListener = listener;
    }

    /**
     * Storing a decor container also switches isDecorStyle on, and nothing in this class sets it
     * back to false, so a later call with null still reports the decor style.
     */
    public void setDecor(ViewGroup decor) {
        this.mDecor = decor;
        this.isDecorStyle = true;
    }

    public void setAxis(int x, int y) {
        this.mCurrentX = x;
        this.mCurrentY = y;
    }

    public void setCurrentX(int x) {
        this.mCurrentX = x;
    }

    public void setCurrentY(int y) {
        this.mCurrentY = y;
    }

    public void setScaleCoefficient(float coefficient) {
        this.mScaleCoefficient = coefficient;
    }

    /**
     * Overloads View.setAlpha(float) rather than replacing it. Each of the four values is taken
     * only when it lies in (0, 1]; otherwise the old value stays. For example, setAlpha(0, 0.2f,
     * 1.5f, 0.1f) keeps mNormalAlphaStart at 0.08 and mDarkAlphaStart at 0.12 and changes only the
     * two end values.
     */
    public void setAlpha(float normalStart, float normalEnd, float darkStart, float darkEnd) {
        if (normalStart > 0 && normalStart <= 1) {
            this.mNormalAlphaStart = normalStart;
        }

        if (normalEnd > 0 && normalEnd <= 1) {
            this.mNormalAlphaEnd = normalEnd;
        }

        if (darkStart > 0 && darkStart <= 1) {
            this.mDarkAlphaStart = darkStart;
        }

        if (darkEnd > 0 && darkEnd <= 1) {
            this.mDarkAlphaEnd = darkEnd;
        }
    }

    /**
     * The ImageView implementation is not called, so the int is only stored. updateBackground runs
     * just when the value differs from the stored one, so passing the same color twice triggers no
     * further work.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (this.mBackgroundColor != color) {
            this.mBackgroundColor = color;
            updateBackground();
        }
    }

    public abstract void updateBackground();

    /**
     * The hook runs on every call, even when the flag keeps its value; the default updateDarkColor
     * does nothing.
     */
    public void setUseDarkMode(boolean isUsed) {
        useDarkMode = isUsed;
        // 更新深色值
        updateDarkColor();
    }

    /**
     * Same pattern as setUseDarkMode: the flag is stored and updateLightColor runs each time,
     * whatever the previous value.
     */
    public void setUseLightMode(boolean isUsed) {
        useLightMode = isUsed;
        updateLightColor();
    }

    public void removeCallback() {}

    public void setPivot(int l, int t) {}

    public void showSystemPointer() { }

    public void hideSystemPointer() { }

    public void endUpAnimator() {}

    public abstract void endAnimator();

}
