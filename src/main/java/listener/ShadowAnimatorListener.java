package listener;

import com.vivo.widget.hover.base.HoverAnimatorListener;

/**
 * Set on the shadow view by its hover helper; the view clears the helper's exit target when its
 * exit animation ends.
 */
public final class ShadowAnimatorListener implements HoverAnimatorListener {
    public final Object helper;

    public ShadowAnimatorListener(Object helper) {
        this.helper = helper;
    }
}
