/*
 * Runs the cleanup of a VListPopup when its window is dismissed, then notifies the extra listeners
 * the popup keeps.
 */
package popup.list.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.torviria.core.utils.VCollectionUtils;

import java.util.HashSet;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final VListPopup popup;
    public boolean restoring;

    public PopupDismissListener(VListPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        // Clearing dismissListener on the first call makes any later call return here until the
        // field is set again, so the cleanup runs once per set.
        if (popup.dismissListener == null) return;
        popup.dismissListener = null;

        VListPopup.clearDismissListener(popup);

        // restoring lets the caller skip dismissInternal for one dismiss; it is reset below so the
        // next dismiss runs it again.
        if (!restoring) {
            popup.dismissInternal();
        }

        restoring = false;
        popup.needsChoiceUpdate = false;
        popup.updateAnchorSelection(false);

        if (popup.getListView() != null && popup.getListView().getParent() instanceof View) {
            View parent = (View) popup.getListView().getParent();
            // Removes the popup from the window focus listeners of its list view's parent, so it
            // no longer gets focus changes after dismiss.
            parent.getViewTreeObserver().removeOnWindowFocusChangeListener(popup);
        }

        // Handlers run from a copy, so they may change dismissListeners while being notified.
        HashSet<PopupWindow.OnDismissListener> handlers = new HashSet<>();
        VCollectionUtils.addAll(handlers, popup.dismissListeners);
        // Null entries are skipped, and a listener added twice is called only once.
        for (PopupWindow.OnDismissListener handler : handlers) {
            if (handler == null) {
                continue;
            }
            handler.onDismiss();
        }
    }
}
