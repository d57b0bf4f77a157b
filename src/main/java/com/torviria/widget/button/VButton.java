package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The kit's button: a text button drawn by its ButtonHelper (outline, text only or filled). The
 * members keep the names its callers use.
 */
public class VButton extends VBaseButton {
    /** Draws the button and holds its colours. */
    public final ButtonHelper OooO00o = new ButtonHelper();
    private ValueAnimator mPressAnimator;

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        OooO00o.init(this);
    }

    /** style is one of the VButton_* styles (S, M, L, XL, PAD). */
    public VButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, 0, style);
        OooO00o.init(this);
    }

    /** Sets the text. */
    public void OooO0OO(CharSequence text) {
        setText(text);
    }

    /** Sets the text colour. */
    public void OooO0Oo(int color) {
        OooO00o.setTextColor(color);
    }

    /** Sets the outline and fill colour. */
    public void OooO0O0(int color) {
        OooO00o.setStrokeColor(color);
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
            float target = action == MotionEvent.ACTION_DOWN ? OooO00o.clickAnimDownAlpha() : 1f;
            mPressAnimator = ValueAnimator.ofPropertyValuesHolder(
                    android.animation.PropertyValuesHolder.ofFloat("alpha", current, target));
            mPressAnimator.setDuration(150);
            mPressAnimator.addUpdateListener(OooO00o::clickAnimAlphaUpdate);
            mPressAnimator.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OooO00o.destroyDownLoadHandler();
    }
}
