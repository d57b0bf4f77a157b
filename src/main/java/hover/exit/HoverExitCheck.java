/*
 * Runnable that writes a debug log entry and then calls onCancel on the mHoverEventHelper of the
 * HoverEffect passed to its constructor.
 */
package hover.exit;

import hover.debug.HoverDebugLog;

import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.base.HoverEventHelper;

public final class HoverExitCheck implements Runnable {
    public final HoverEffect effect;

    public HoverExitCheck(HoverEffect effect) {
        this.effect = effect;
    }

    @Override
    public final void run() {
        HoverDebugLog.logDebug("CheckHoverExit");
        HoverEffect effect = this.effect;
        HoverEventHelper helper = effect.mHoverEventHelper;
        float lastX = effect.mLastX;
        float lastY = effect.mLastY;
        helper.onCancel();
    }
}
