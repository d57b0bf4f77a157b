/*
 * Fills the accessibility node of one list row from its DropDownItem, the enclosing ViewGroup and
 * the adapter's item count. An action is offered only when both the group and the item are
 * enabled, while the selected, clickable and long-clickable flags follow the item and group state.
 */
package popup.list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 辅助功能代理
 */
public final class ItemAccessibilityDelegate extends View.AccessibilityDelegate {
    public final ItemAdapter list;
    public final ViewGroup group;
    public final DropDownItem item;

    public ItemAccessibilityDelegate(ItemAdapter list, ViewGroup group, DropDownItem item) {
        this.list = list;
        this.group = group;
        this.item = item;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A disabled item inside an enabled group gets no actions, and neither does any item in a
        // disabled group.
        boolean itemClickable = group.isEnabled() && item.itemEnable;
        if (item.itemSelected) {
            info.setSelected(true);
            AccessibilityNodeInfo.AccessibilityAction clearSelectionAction =
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_CLEAR_SELECTION;
            if (itemClickable) {
                info.addAction(clearSelectionAction);
            }
        } else {
            AccessibilityNodeInfo.AccessibilityAction selectionAction =
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT;
            if (itemClickable) {
                info.addAction(selectionAction);
            }
        }

        // Click state is set only when the host holds no explicitly focusable content; otherwise
        // the superclass values remain.
        if (!host.hasExplicitFocusable()) {
            // 只有一个 item 时始终可点击
            if (list.items.size() != 1) {
                info.setClickable(itemClickable);
            } else {
                // With exactly one item the node is marked clickable even if it is disabled, but
                // the click action is still added only when itemClickable holds.
                info.setClickable(true);
            }
            AccessibilityNodeInfo.AccessibilityAction clickAction = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
            if (itemClickable) {
                info.addAction(clickAction);
            }
        }
        // Long-click info is changed only when the group itself accepts long clicks; otherwise the
        // superclass default remains.
        if (group.isLongClickable()) {
            info.setLongClickable(itemClickable);
            AccessibilityNodeInfo.AccessibilityAction longClickAction =
                    AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK;
            if (itemClickable) {
                info.addAction(longClickAction);
            }
        }
    }
}
