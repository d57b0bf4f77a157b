/*
 * Draws the selector highlight as a rounded-corner path over the owner's bounds. Its alpha comes
 * from the opacity field, which ObjectAnimators drive through the OPACITY property. Animators are
 * kept in animatorList: draw first drops those that have stopped, and cancelAnimations ends all of
 * them and clears the list. setAnimatorConfig gives entering animations 60 ms and leaving ones 300
 * ms, both on the same ease curve.
 */
package selector;

import drawable.animation.HoverAnimatorListener;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;

public final class OpacitySelectorState extends SelectorState {
    public static final OpacityProperty OPACITY = new OpacityProperty(Integer.class, "opacity");
    public static final PathInterpolator INTERPOLATOR_NEW = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator INTERPOLATOR_HIDE = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    public final G2PathCache g2PathCache;
    public final ArrayList<Animator> animatorList;
    public final HoverAnimatorListener hoverAnimatorListener;
    /**
     * Used directly as the paint alpha, 0 being invisible and 255 opaque; it starts at 0, so
     * nothing shows until an animator raises it.
     */
    public int opacity = 0;

    public static void setAnimatorConfig(ObjectAnimator objectAnimator, boolean entering) {
        VLogUtils.i("VivoSelectorOpacity", "customType = 0;customDuration = 0;mode = " + entering);
        if (entering) {
            objectAnimator.setDuration(60L);
        } else {
            objectAnimator.setDuration(300L);
        }
        if (entering) {
            objectAnimator.setInterpolator(INTERPOLATOR_NEW);
        } else {
            objectAnimator.setInterpolator(INTERPOLATOR_HIDE);
        }
    }

    public OpacitySelectorState(ListSelectorDrawable listSelectorDrawable) {
        this.owner = listSelectorDrawable;
        this.g2PathCache = new G2PathCache();
        this.animatorList = new ArrayList<>();
        this.hoverAnimatorListener = new HoverAnimatorListener(this, 1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Pruning on every draw keeps the list from growing across repeated press and release
        // animations.
        trimFinished();
        paint.setAlpha(this.opacity);
        Rect bounds = this.owner.getBounds();
        // The path is built for the current bounds, so a resized drawable gets a matching path;
        // the four flags are passed through to select the rounded corners.
        Path g2RoundConerPath = this.g2PathCache.getG2RoundConerPath(radius, bounds.left, bounds.top, bounds.right, bounds.bottom, topLeft, topRight, bottomLeft, bottomRight);
        canvas.drawPath(g2RoundConerPath, paint);
    }

    @Override
    public void cancelAnimations() {
        for (int i = 0; i < this.animatorList.size(); i++) {
            // end() moves each animator to its final value, so opacity is left at its target
            // rather than partway through.
            this.animatorList.get(i).end();
        }
        this.animatorList.clear();
    }

    public void trimFinished() {
        if (!this.animatorList.isEmpty()) {
            // Walking from the last index down means each removal shifts only entries already
            // checked, so none is skipped.
            for (int size = this.animatorList.size() - 1; size >= 0; size--) {
                if (!this.animatorList.get(size).isRunning()) {
                    this.animatorList.remove(size);
                }
            }
        }
    }
}
