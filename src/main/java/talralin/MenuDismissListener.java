/*
 * PopupWindow dismiss listener whose onDismiss does nothing.
 */
package talralin;

import android.widget.PopupWindow;

/**
 * PopupWindow 关闭监听器（空实现）
 */
public final class MenuDismissListener implements PopupWindow.OnDismissListener {

    @Override
    public final void onDismiss() {
    }
}
