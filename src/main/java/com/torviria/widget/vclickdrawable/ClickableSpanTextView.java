/*
 * TextView that cancels a touch once the pointer leaves its bounds and tints the pressed
 * ClickableSpan. dispatchTouchEvent sends one synthetic cancel when the pointer leaves, then
 * returns false without dispatching until the pointer is back inside. onTouchEvent looks up the
 * spans under the down point and stores them in activeSpans. It then recolors the first span,
 * faded on down and in spanColor on up or cancel. onVisibilityChanged registers a system color
 * listener and repaints every ClickableSpan in spanColor.
 */
package com.torviria.widget.vclickdrawable;

import selector.SystemColorListener;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class ClickableSpanTextView extends TextView {
    public static final int NONE = 0;
    /**
     * Set once the synthetic cancel is sent, so it goes out only once per exit. Any event inside
     * the bounds clears it.
     */
    public boolean touchCancelled;
    /**
     * Spans found at the last ACTION_DOWN. They stay set across the gesture, so up and cancel
     * recolor the same span the down tinted.
     */
    public ClickableSpan[] activeSpans;
    public int spanColor;

    protected ClickableSpanTextView() {
        super(null);
    }

    /**
     * Scales only the alpha byte and keeps the RGB bits: 0xFF2080C0 with 0.3f gives alpha
     * 255*0.3=76.5, truncated to 76 (0x4C), so the result is 0x4C2080C0.
     */
    public static int scaleAlpha(int i, float f) {
        return ((int) (Color.alpha(i) * f)) << 24 | (i & 16777215);
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        // The edges count as outside: x or y equal to 0, to the width or to the height takes this
        // branch.
        if (event.getX() <= 0.0f || event.getX() >= width || event.getY() <= 0.0f || event.getY() >= height) {
            if (!this.touchCancelled) {
                MotionEvent obtain = MotionEvent.obtain(event);
                // Action 3 is ACTION_CANCEL. The copy is recycled after dispatch, so the incoming
                // event is not changed.
                obtain.setAction(3);
                super.dispatchTouchEvent(obtain);
                obtain.recycle();
                this.touchCancelled = true;
            }
            return false;
        }
        this.touchCancelled = false;
        return super.dispatchTouchEvent(event);
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        boolean zOnTouchEvent = super.onTouchEvent(event);
        int action = event.getAction();
        if (!(getText() instanceof Spannable)) {
            return zOnTouchEvent;
        }
        Spanned spanned = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Layout layout = getLayout();
            // Adds the scroll offset and removes the padding to turn view coordinates into layout
            // coordinates before the line and offset lookup.
            int lineForVertical = layout.getLineForVertical(getScrollY() + (y - getTotalPaddingTop()));
            float horizontal = getScrollX() + (x - getTotalPaddingLeft());
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, horizontal);
            // Touch past the end of the text: no span is hit
            if (offsetForHorizontal >= getText().length() && offsetForHorizontal == layout.getOffsetForHorizontal(lineForVertical, horizontal - getTextSize())) {
                return zOnTouchEvent;
            }
            this.activeSpans = spanned.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            VLogUtils.d("vclickdrawable_5.0.1.3", "OffsetForHorizontal off=" + offsetForHorizontal);
        }
        // Moves and other actions return the superclass result without recoloring.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return zOnTouchEvent;
        }
        ClickableSpan[] clickableSpanArr = this.activeSpans;
        if (clickableSpanArr != null && clickableSpanArr.length > 0) {
            ClickableSpan clickableSpan = clickableSpanArr[0];
            int spanStart = spanned.getSpanStart(clickableSpan);
            int spanEnd = spanned.getSpanEnd(clickableSpan);
            // getSpanStart and getSpanEnd return -1 for a span no longer attached to the text, so
            // such spans are skipped.
            if (spanStart < 0 || spanEnd < 0 || spanEnd < spanStart) {
                return zOnTouchEvent;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                ((Spannable) spanned).setSpan(new ForegroundColorSpan(scaleAlpha(this.spanColor, 0.3f)), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ((Spannable) spanned).setSpan(new ForegroundColorSpan(this.spanColor), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        ClickableSpan[] clickableSpanArr2 = this.activeSpans;
        // Reports the event as handled whenever activeSpans is non-empty, whatever the superclass
        // returned.
        return clickableSpanArr2 != null && clickableSpanArr2.length != 0;
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        Context context = getContext();
        VThemeIconUtils.getFollowSystemColor();
        VThemeIconUtils.setSystemColorOS4(context, false, new SystemColorListener(this));
        this.spanColor = this.spanColor;
        new ForegroundColorSpan(this.spanColor);
        // Only spannable text carries spans to recolor.
        if (!(getText() instanceof Spannable)) {
            return;
        }
        Spannable text = (Spannable) getText();
        // Takes the spans over the whole text and gives each one a new ForegroundColorSpan in
        // spanColor over exactly its range.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        for (ClickableSpan span : spans) {
            text.setSpan(new ForegroundColorSpan(this.spanColor), text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
