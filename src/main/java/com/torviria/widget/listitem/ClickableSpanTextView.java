/*
 * Colors the clickable spans of its text and fades a touched span between full and 30% alpha while
 * it is pressed. The constructor and onVisibilityChanged apply a color through setSpanColor, which
 * stores it in currentColor and, for SpannableString text, lays a ForegroundColorSpan over each
 * ClickableSpan. dispatchTouchEvent turns a touch that leaves the view into a single cancel.
 * onTouchEvent picks the span under ACTION_DOWN and keeps it in currentSpans until ACTION_UP or
 * ACTION_CANCEL. Press and release each own one reused ValueAnimator, and starting either one
 * cancels the other and continues from its current alpha.
 */
package com.torviria.widget.listitem;

import ui.colors.SpanColorAnimator;
import ui.colors.SpanTextColorSetter;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

public class ClickableSpanTextView extends TextView {

    /**
     * Color last applied to the spans, and the base that applyAlpha fades during a press.
     */
    public int currentColor;
    public ValueAnimator pressAnimator;
    public ValueAnimator releaseAnimator;
    /**
     * Spans found at the ACTION_DOWN offset; the later UP or CANCEL reuses them so that the
     * release animates the same span.
     */
    public ClickableSpan[] currentSpans;
    public final PathInterpolator pressInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final PathInterpolator releaseInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final int themeMainColor;
    /**
     * Set once a cancel has been sent while the pointer is outside the view; cleared when a touch
     * lands inside again.
     */
    public boolean touchCancelled;

    /**
     * onVisibilityChanged combines this with VThemeIconUtils.getFollowSystemColor(); since this is
     * final true, that call alone decides.
     */
    public final boolean followSystemColor = true;

    public ClickableSpanTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        setFocusable(false);
        // Highlight color 0 is fully transparent, so tapping a link shows no selection background.
        setHighlightColor(0);
        themeMainColor = VThemeIconUtils.getThemeMainColor(getContext());
        currentColor = themeMainColor;
        setSpanColor(themeMainColor);
    }

    public static int applyAlpha(int color, float alpha) {
        // Keeps the RGB bits (mask 0xFFFFFF) and scales the existing alpha. For example,
        // 0xFF336699 with 0.3 gives 255*0.3 = 76.5, truncated to 76 (0x4C), so the result is
        // 0x4C336699.
        return (color & 16777215) | ((int) (alpha * Color.alpha(color)) << 24);
    }

    public final void setSpanColor(int color) {
        // Only SpannedString and SpannableString text gets the link movement method and a new
        // currentColor; any other text is left as it is.
        boolean z = getText() instanceof SpannedString;
        if (z || (getText() instanceof SpannableString)) {
            setMovementMethod(LinkMovementMethod.getInstance());
            if (isFocusable()) {
                setFocusable(false);
            }
            currentColor = color;
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(currentColor);
            // SpannedString cannot be changed, so for it only currentColor is updated and no span
            // is recolored.
            if (z) {
                return;
            }
            SpannableString spannable = (SpannableString) getText();
            ClickableSpan[] spanGroups = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
            for (ClickableSpan it : spanGroups) {
                // INCLUSIVE_INCLUSIVE lets the color span also grow over text inserted at either
                // edge of the link.
                spannable.setSpan(new ForegroundColorSpan(currentColor), spannable.getSpanStart(it), spannable.getSpanEnd(it), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        // The edges count as outside, so x or y equal to 0, the width or the height takes this
        // branch.
        if (event.getX() <= ((float) 0) || event.getX() >= ((float) width) || event.getY() <= ((float) 0) || event.getY() >= ((float) height)) {
            if (!this.touchCancelled) {
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                // Action 3 is ACTION_CANCEL. Sending it once lets the base class and onTouchEvent
                // end the press and start the release fade.
                cancelEvent.setAction(3);
                super.dispatchTouchEvent(cancelEvent);
                // The copy from MotionEvent.obtain is recycled here; the original event still
                // belongs to the caller.
                cancelEvent.recycle();
                this.touchCancelled = true;
            }
            // Returning false while outside also drops MOVE and UP events until the pointer comes
            // back inside.
            return false;
        }
        this.touchCancelled = false;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The base class runs first so that LinkMovementMethod still handles the click; the value
        // returned here only reports whether a span was animated.
        super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return false;
        }
        Spannable sp = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            // Moves the touch point into layout coordinates by subtracting the padding around the
            // text and adding the scroll offset.
            int x = ((int) event.getX()) - getTotalPaddingLeft();
            int y = ((int) event.getY()) - getTotalPaddingTop();
            int px = x + getScrollX();
            int py = y + getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(py);
            int off = layout.getOffsetForHorizontal(line, (float) px);
            // A touch at the text end whose offset stays the same one text size further left lies
            // in blank space after the last character. Such a touch is ignored and currentSpans
            // keeps its previous value.
            if (off < getText().length() || off != layout.getOffsetForHorizontal(line, ((float) px) - getTextSize())) {
                currentSpans = sp.getSpans(off, off, ClickableSpan.class);
            } else {
                return false;
            }
        }
        // MOVE and other actions run no animation.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }
        ClickableSpan[] clickableSpanArr2 = currentSpans;
        if (clickableSpanArr2 != null && clickableSpanArr2.length > 0) {
            // Only the first span at the offset is animated.
            ClickableSpan span = clickableSpanArr2[0];
            int start = sp.getSpanStart(span);
            int end = sp.getSpanEnd(span);
            // Negative positions mean the span is no longer attached to this text, for example
            // after setText replaced it.
            if (start < 0 || end < 0 || end < start) {
                return false;
            }
            float alpha = 1.0f;
            float pressedAlpha = 0.3f;
            if (action == MotionEvent.ACTION_DOWN) {
                new ForegroundColorSpan(applyAlpha(this.currentColor, 0.3f));
                ValueAnimator pressAnim = this.pressAnimator;
                if (pressAnim == null) {
                    this.pressAnimator = new ValueAnimator();
                    this.pressAnimator.setDuration(200);
                    this.pressAnimator.setInterpolator(this.pressInterpolator);
                    // Listeners are replaced rather than added, so only this touch's span range is
                    // recolored by the reused animator.
                    this.pressAnimator.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanColorAnimator(this, sp, start, end, 0));
                } else {
                    pressAnim.removeAllUpdateListeners();
                    this.pressAnimator.addUpdateListener(new SpanColorAnimator(this, sp, start, end, 1));
                }
                ValueAnimator releaseAnim = this.releaseAnimator;
                if (releaseAnim != null && releaseAnim.isRunning()) {
                    // Starting from the release animator's current alpha avoids a jump when a
                    // press interrupts a fade-out. For example, a release at 0.65 makes the press
                    // run from 0.65 to 0.3.
                    Object animatedValue = releaseAnim.getAnimatedValue("alpha");
                    alpha = ((Float) animatedValue).floatValue();
                    releaseAnim.cancel();
                }
                PropertyValuesHolder[] holderArray = {PropertyValuesHolder.ofFloat("alpha", alpha, 0.3f)};
                this.pressAnimator.setValues(holderArray);
                this.pressAnimator.start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                new ForegroundColorSpan(currentColor);
                ValueAnimator releaseAnim = this.releaseAnimator;
                if (releaseAnim == null) {
                    this.releaseAnimator = new ValueAnimator();
                    this.releaseAnimator.setDuration(250);
                    this.releaseAnimator.setInterpolator(this.releaseInterpolator);
                    this.releaseAnimator.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanColorAnimator(this, sp, start, end, 2));
                } else {
                    releaseAnim.removeAllUpdateListeners();
                    this.releaseAnimator.addUpdateListener(new SpanColorAnimator(this, sp, start, end, 3));
                }
                ValueAnimator pressAnim = this.pressAnimator;
                if (pressAnim != null && pressAnim.isRunning()) {
                    // In the same way, a release during a press starts at the press's current
                    // alpha instead of 0.3.
                    Object animatedValue = pressAnim.getAnimatedValue("alpha");
                    pressedAlpha = ((Float) animatedValue).floatValue();
                    pressAnim.cancel();
                }
                PropertyValuesHolder[] holderArray = {PropertyValuesHolder.ofFloat("alpha", pressedAlpha, 1.0f)};
                this.releaseAnimator.setValues(holderArray);
                this.releaseAnimator.start();
            }
            // Returns true only when a span is under the touch, so the view consumes the gesture.
            return true;
        }
        return false;
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Refreshes the theme color through SpanTextColorSetter on each visibility change, then
        // reapplies currentColor so the spans are recolored.
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && followSystemColor, new SpanTextColorSetter(this));
        setSpanColor(currentColor);
    }
}
