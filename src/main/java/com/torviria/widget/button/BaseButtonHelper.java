package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;

/**
 * The state behind a VButton: its draw type and colours, which it paints as the button's
 * background and text. Draw types: 1 an outline in the stroke colour, 2 text only, 3 filled with
 * the fill colour; an anim type of 5 makes a state button whose colours follow its selection.
 */
public abstract class BaseButtonHelper {
    protected View mView;
    protected Context mContext;
    protected int mDrawType = 1;
    protected int mAnimType;
    protected int mTextColor, mDefaultTextColor;
    protected int mStrokeColor, mDefaultStrokeColor;
    protected int mFillColor, mDefaultFillColor;
    protected int mStateButtonSelectedColor, mStateButtonSelectedColorDef;
    protected int mStateButtonUnSelectedColor, mStateButtonUnSelectedColorDef;
    protected int mStateButtonSelectedTextColor, mStateButtonSelectedTextColorDef;
    protected int mStateButtonUnSelectedTextColor, mStateButtonUnSelectedTextColorDef;
    /** Alpha of the filled background while the press animation runs. */
    protected float mButtonAnimColorAlpha = 1f;
    /** Extra delay between spoken progress updates, in ms. */
    protected long mAccessAnnounceInterval;
    protected boolean hasAccessFocused;
    protected float mProgress;
    private boolean mFollowColor;
    private boolean mFollowFillet;

    /** Binds the helper to its button, whose current text colour becomes the default colours. */
    public void init(TextView view) {
        mView = view;
        mContext = view.getContext();
        mDefaultTextColor = mDefaultStrokeColor = mDefaultFillColor = view.getCurrentTextColor();
        updateColorAndFilletDefaultColor();
        initAccessibilityDelegate();
    }

    public abstract void clickAnimAlphaUpdate(ValueAnimator animation);

    /** The alpha the button fades to while pressed. */
    public abstract float clickAnimDownAlpha();

    public abstract void destroyDownLoadHandler();

    public abstract void initAccessibilityDelegate();

    /** Goes back to the default colours. */
    public abstract void updateColorAndFilletDefaultColor();

    public TextView getButtonTextView() {
        return (TextView) mView;
    }

    public int getCurrentTextColor() {
        return getButtonTextView().getCurrentTextColor();
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setDrawType(int drawType) {
        mDrawType = drawType;
        refreshBackground();
    }

    public void setFontWeight(int weight) {
        VTextWeightUtils.setTextWeightCustom(getButtonTextView(), weight);
    }

    public void setMaxWidth(int maxWidth) {
        getButtonTextView().setMaxWidth(maxWidth);
    }

    /** Corners follow the system fillet; the button keeps its round corners either way. */
    public void setFollowFillet(boolean followFillet) {
        mFollowFillet = followFillet;
    }

    /** Without following the system colour the button goes back to its default colours. */
    public void setFollowColor(boolean followColor) {
        mFollowColor = followColor;
        if (!followColor) {
            updateColorAndFilletDefaultColor();
            refreshBackground();
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
        getButtonTextView().setTextColor(color);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        mFillColor = color;
        refreshBackground();
    }

    /** A state button shows its selected colours while selected. */
    public void initStateButton() {
        int[][] states = {{android.R.attr.state_selected}, {}};
        getButtonTextView().setTextColor(new ColorStateList(states,
                new int[]{mStateButtonSelectedTextColor, mStateButtonUnSelectedTextColor}));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(VResUtils.dp2Px(mContext, 24));
        background.setColor(new ColorStateList(states, new int[]{mStateButtonSelectedColor, mStateButtonUnSelectedColor}));
        mView.setBackground(background);
    }

    public void refreshBackground() {
        if (mAnimType == 5) {
            initStateButton();
            return;
        }
        if (mDrawType == 2) {
            mView.setBackground(null);
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(VResUtils.dp2Px(mContext, 24));
        if (mDrawType == 3) {
            background.setColor(mFillColor);
            background.setAlpha(Math.round(255 * mButtonAnimColorAlpha));
        } else {
            background.setStroke(VResUtils.dp2Px(mContext, 1), mStrokeColor);
        }
        mView.setBackground(background);
    }

    /** Whether an accessibility service is on. */
    public boolean readAccessibilityServicesStatus(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
