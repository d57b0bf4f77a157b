package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The kit's button: a text button drawn by its ButtonHelper (outline, text only or filled).
 */
public class VButton extends VBaseButton {
    /** Draws the button and holds its colours. */
    public final ButtonHelper buttonHelper = new ButtonHelper();
    private ValueAnimator mPressAnimator;

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonHelper.init(this);
    }

    /** style is one of the VButton_* styles (S, M, L, XL, PAD). */
    public VButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, 0, style);
        buttonHelper.init(this);
    }

    /** Sets the text. */
    public void setButtonText(CharSequence text) {
        setText(text);
    }

    /** Sets the text colour. */
    public void setButtonTextColor(int color) {
        buttonHelper.setTextColor(color);
    }

    /** Sets the outline and fill colour. */
    public void setStrokeColor(int color) {
        buttonHelper.setStrokeColor(color);
    }

    /** Pressing fades the button to the helper's down alpha and letting go fades it back. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (isEnabled() && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL)) {
            if (mPressAnimator != null) {
                mPressAnimator.cancel();
            }
            float current = getAlpha();
            float target = action == MotionEvent.ACTION_DOWN ? buttonHelper.clickAnimDownAlpha() : 1f;
            mPressAnimator = ValueAnimator.ofPropertyValuesHolder(
                    android.animation.PropertyValuesHolder.ofFloat("alpha", current, target));
            mPressAnimator.setDuration(150);
            mPressAnimator.addUpdateListener(buttonHelper::clickAnimAlphaUpdate);
            mPressAnimator.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        buttonHelper.destroyDownLoadHandler();
    }
}
