/*
 * Toggles the selected state of the popup's anchor view around an animation, with the behaviour
 * picked by mode.
 */
package popup.list.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ListPopupWindow;

public final class PopupAnimatorListener extends AnimatorListenerAdapter {
    public final VListPopup popup;
    public final int mode;

    public PopupAnimatorListener(VListPopup popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            // Mode 0 clears the anchor's selection when the animation starts. Other modes fall
            // through to the empty adapter default.
            case 0 -> ((ListPopupWindow) popup).getAnchorView().setSelected(false);
            default -> super.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (mode) {
            // Mode 1 selects the anchor both when the animation ends and when it is cancelled, so
            // an interrupted animation still leaves the anchor selected.
            case 1 -> ((ListPopupWindow) popup).getAnchorView().setSelected(true);
            default -> super.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (mode) {
            case 1 -> ((ListPopupWindow) popup).getAnchorView().setSelected(true);
            default -> super.onAnimationCancel(animation);
        }
    }
}
