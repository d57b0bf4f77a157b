/*
 * Animation update listener that recolours a character range of a spannable on each frame. It uses
 * view.currentColor at the animator's "alpha" value. Every mode runs the same steps, so mode does
 * not change the result. The colour is read on each frame, so a colour changed elsewhere during
 * the animation appears on the next frame.
 */
package ui.colors;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.torviria.widget.listitem.ClickableSpanTextView;

/**
 * Recolors the characters from start to end of the spannable on every animation frame. The colour
 * is view.currentColor at the animated alpha.
 */
public final class SpanColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ClickableSpanTextView view;
    public final Spannable spannable;
    public final int start;
    public final int end;
    public final int mode;

    public SpanColorAnimator(ClickableSpanTextView target, Spannable spannable, int start, int end, int mode) {
        this.mode = mode;
        this.view = target;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            default: {
                // The animator must provide a float value named "alpha"; if that name is missing
                // or holds another type, this line throws.
                float alpha = (float) animation.getAnimatedValue("alpha");
                // 更新前景色
                ForegroundColorSpan updatedSpan = new ForegroundColorSpan(
                        ClickableSpanTextView.applyAlpha(view.currentColor, alpha));

                // With SPAN_INCLUSIVE_INCLUSIVE, text inserted at either end of the start..end
                // range also takes the colour.
                spannable.setSpan(updatedSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
            case 1: {
                float alpha = (float) animation.getAnimatedValue("alpha");
                // 更新前景色
                ForegroundColorSpan updatedSpan = new ForegroundColorSpan(
                        ClickableSpanTextView.applyAlpha(view.currentColor, alpha));

                spannable.setSpan(updatedSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
            case 2: {
                float alpha = (float) animation.getAnimatedValue("alpha");
                // 更新前景色
                ForegroundColorSpan updatedSpan = new ForegroundColorSpan(
                        ClickableSpanTextView.applyAlpha(view.currentColor, alpha));

                spannable.setSpan(updatedSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
        }
    }
}
