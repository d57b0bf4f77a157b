/*
 * Value-animator update listener that sends each frame's value to one of five targets chosen by
 * type. Type 0 sets the alpha of a VBlankView's content, 1 sets a VMoveBoolButton's progress, 2
 * sets the alpha of a popup's anchor, and 3 sets the horizontal offset of a fingerprint dialog's
 * tip. Any other type moves and reshapes a hover shadow. The target is cast to each branch's
 * class, so type and target must agree.
 */
package app.cloud.button;

import popup.list.adapter.VListPopup;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListPopupWindow;

import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.lorlefen.fingerprinter.FingerprintDialog;
import com.vivo.widget.hover.core.MultiShadowHelper;

public final class ShowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final Object target;

    public ShowAnimatorListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch(type) {
            case 0: {
                // Cases 0 to 3 read the animated value as a Float; an animator that produces ints
                // would throw ClassCastException.
                float alpha = (Float) animator.getAnimatedValue();
                VBlankView blankView = (VBlankView) target;
                blankView.titleView.setAlpha(alpha);
                blankView.assistTextView.setAlpha(alpha);
                // The title and assist text are always faded; each of the three optional buttons
                // is faded only when it exists.
                if (blankView.primaryButton != null) {
                    ((VButton) blankView.primaryButton.listenerRef).setAlpha(alpha);
                }

                if (blankView.secondaryButton != null) {
                    ((VButton) blankView.secondaryButton.listenerRef).setAlpha(alpha);
                }

                if (blankView.bottomButton != null) {
                    ((VButton) blankView.bottomButton.listenerRef).setAlpha(alpha);
                }
                break;
            }
            case 1: {
                float progress = (Float) animator.getAnimatedValue();
                VMoveBoolButton button = (VMoveBoolButton) target;
                button.progress = progress;
                // Progress is always stored, but the button is redrawn only while its animating
                // flag is set.
                if (button.animating) {
                    button.refreshProgress();
                }
                break;
            }
            case 2: {
                float alpha = (Float) animator.getAnimatedValue();
                ListPopupWindow popup = (VListPopup) target;
                if (popup.getAnchorView() != null) {
                    popup.getAnchorView().setAlpha(alpha);
                }
                break;
            }
            case 3: {
                // The value is scaled by 90 pixels, so an animated value of 0.5 shifts the tip 45
                // px to the right.
                float translation = (Float) animator.getAnimatedValue() * 90.0F;
                ((FingerprintDialog) target).tipView.setTranslationX(translation);
                break;
            }
            default: {
                // This branch needs a multi-property animator with Integer values positionX,
                // positionY, width and height and Float values translationX and translationY.
                int positionX = (Integer) animator.getAnimatedValue("positionX");
                MultiShadowHelper helper = (MultiShadowHelper) target;
                // dx and dy measure from the region's current centre to the animated centre. For
                // example, a centre x of 100 and a positionX of 130 give dx 30.
                int dx = positionX - helper.hoverRegion.centerX();
                int positionY = (Integer) animator.getAnimatedValue("positionY");
                Rect region = helper.hoverRegion;
                int dy = positionY - region.centerY();
                int width = (Integer) animator.getAnimatedValue("width");
                int height = (Integer) animator.getAnimatedValue("height");
                float translationX = (Float) animator.getAnimatedValue("translationX");
                float translationY = (Float) animator.getAnimatedValue("translationY");
                View shadow = helper.shadowView;
                if (shadow != null) {
                    shadow.setTranslationX(translationX);
                    helper.shadowView.setTranslationY(translationY);
                    helper.shadowView.updateShape(width, height);
                    // offset moves hoverRegion itself, so the next frame measures from the new
                    // centre rather than adding up deltas. Without a shadow view the region is not
                    // moved.
                    region.offset(dx, dy);
                    helper.shadowView.updateLayout(region.left, region.top, region.right, region.bottom);
                    helper.shadowView.invalidate();
                }
            }
        }

    }
}
