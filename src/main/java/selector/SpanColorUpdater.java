/*
 * On each animation frame, recolors the text from start to end with the text view's currentColor,
 * its alpha scaled by the animator's "alpha" value; both mode values take the same path.
 */
package selector;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.torviria.widget.listitem.ClickableSpanTextView;

public final class SpanColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final ClickableSpanTextView textView;
    public final Spannable text;
    public final int start;
    public final int end;

    public SpanColorUpdater(ClickableSpanTextView textView, Spannable text, int start, int end, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mode == 0) {
            // The animator must carry a Float value named "alpha". INCLUSIVE_INCLUSIVE makes the
            // span also cover text inserted at either edge of the range.
            text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(textView.currentColor, ((Float) animation.getAnimatedValue("alpha")).floatValue())), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            text.setSpan(new ForegroundColorSpan(ClickableSpanTextView.applyAlpha(textView.currentColor, ((Float) animation.getAnimatedValue("alpha")).floatValue())), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
