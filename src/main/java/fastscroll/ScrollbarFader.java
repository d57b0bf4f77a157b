/*
 * Runs the thumb's show and hide animations with ViewPropertyAnimator. fadeIn and fadeOut animate
 * alpha and reset horizontal translation, and the mFadedIn flag guards them so each runs only when
 * the state actually changes. slideOut fades the view while moving it off the edge it touches, and
 * runs only while mSlideAllowed is true, which it clears on first use.
 */
package fastscroll;

import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ScrollView;

import com.torviria.core.utils.VPathInterpolatorCompat;

/**
 * Wrapper for fading or sliding in/out a view.
 */
public final class ScrollbarFader {
    /**
     * Path interpolators built from the given coordinates: one for fades and one for the slide.
     */
    public static final Interpolator FADE_INTERPOLATOR = VPathInterpolatorCompat.create(0.33f,0f,0.67f,1f);
    public static final Interpolator SLIDE_INTERPOLATOR = VPathInterpolatorCompat.create(0.28f,0.4f,0.2f,1f);
    public final ScrollView mScrollView;
    /**
     * True after fadeIn and false after fadeOut; it starts false, so a fadeOut before any fadeIn
     * does nothing.
     */
    public boolean mFadedIn;
    public boolean mSlideAllowed;

    static {
        VPathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);
    }

    public ScrollbarFader(ScrollView scrollView) {
        mFadedIn = false;
        mSlideAllowed = true;
        mScrollView = scrollView;
    }

    public void slideOut(View view) {
        if (!mSlideAllowed) {
            return;
        }
        mSlideAllowed = false;
        final boolean isLayoutRtl = mScrollView.getLayoutDirection()==android.util.LayoutDirection.RTL;
        final int fadeWidth = Math.max(view.getWidth(), view.getWidth());

        float endTranslate;
        // In RTL a view at left 0 slides left by its width, in LTR a view whose right edge equals
        // the scroll view width slides right, and otherwise it only fades in place. Example: a 12
        // px wide thumb gives -12 or 12.
        if (isLayoutRtl) {
            endTranslate = view.getLeft() == 0 ? -fadeWidth : 0.0f;
        } else if (view.getRight() == mScrollView.getWidth()) {
            endTranslate = fadeWidth;
        } else {
            endTranslate = 0.0f;
        }

        view.animate()
                .alpha(0f)
                .translationX(endTranslate)
                .setDuration(200)
                .setInterpolator(SLIDE_INTERPOLATOR)
                .start();
    }


    public void fadeOut(View view) {
        if (!mFadedIn) {
            return;
        }
        mFadedIn = false;
        // Fading out also resets translation to 0, undoing any earlier slide offset.
        view.animate()
                .alpha(0f)
                .translationX(0f)
                .setDuration(150)
                .setInterpolator(FADE_INTERPOLATOR)
                .start();
    }

    public void fadeIn(View view) {
        if (mFadedIn) {
            return;
        }
        mFadedIn = true;
        view.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(150)
                .setInterpolator(FADE_INTERPOLATOR)
                .start();
    }
}
