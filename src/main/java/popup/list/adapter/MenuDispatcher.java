package popup.list.adapter;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;

import java.util.HashSet;

/**
 * In mode 0, show and hide are passed on to the MenuDispatchers kept in the popup's
 * dismissHandlers. colorCallback must then be a VListPopup, or the cast throws.
 */
public final class MenuDispatcher {
    public final int mode;
    public final VThemeIconUtils.ISystemColorRom14 colorCallback;

    public MenuDispatcher(VThemeIconUtils.ISystemColorRom14 colorCallback, int mode) {
        this.mode = mode;
        this.colorCallback = colorCallback;
    }

    private void handleDismiss(VListPopup popup) {

    }

    public void dispatchShow(VListPopup popup) {
        switch (mode) {
            case 0 -> {
                // Iterating over a copy lets handlers change dismissHandlers during the loop. The
                // copy also drops duplicates, but order is not kept.
                HashSet<MenuDispatcher> handlers = new HashSet<>();
                VCollectionUtils.addAll(handlers, ((VListPopup) colorCallback).dismissHandlers);
                for (MenuDispatcher handler : handlers) {
                    if (handler == null) {
                        continue;
                    }
                    handler.dispatchShow(popup);
                }
            }
            default -> {
            }
        }
    }

    public void dispatchHide(VListPopup popup) {
        switch (mode) {
            case 0 -> {
                HashSet<MenuDispatcher> handlers = new HashSet<>();
                VCollectionUtils.addAll(handlers, ((VListPopup) colorCallback).dismissHandlers);
                for (MenuDispatcher handler : handlers) {
                    if (handler == null) {
                        continue;
                    }
                    handler.dispatchHide(popup);
                }
            }
            default -> {
                // Every mode other than 0 requires colorCallback to be a VTalraLinView.
                VTalraLinView menuView = (VTalraLinView) colorCallback;
                int realMeasuredWidth = menuView.responsiveState.width;
            }
        }
    }
}
