/*
 * Accessibility delegate that presents one of the search history view's controls as a button and
 * supplies its spoken description, chosen by type. The strings are read from the owning
 * VSearchHistoryView's context. Type 0 also reads the view's isExpanded state at the moment each
 * node is built.
 */
package app.searchhistory.ui;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.vivo.lorlefen.R;

/**
 * 无障碍辅助Delegate
 * 为无障碍服务提供内容描述和控件类型
 */
public final class SearchHistoryAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * 0 selects the delete control, 1 the close control and any other value the open control.
     */
    public final int type;
    public final VSearchHistoryView view;

    public SearchHistoryAccessibilityDelegate(VSearchHistoryView searchHistoryView, int type) {
        this.type = type;
        this.view = searchHistoryView;
    }

    @Override // androidx.core.view.AccessibilityDelegateCompat
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        switch (type) {
            case 0:
                // The superclass fills the node first, so the description and class name set
                // afterwards replace its defaults.
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                // The description follows isExpanded at the time of each call. Expanded gives the
                // delete-all string, collapsed the single delete string.
                accessibilityNodeInfoCompat.setContentDescription(this.view.isExpanded ? VResUtils.getString(this.view.mContext, R.string.torviria_search_history_delete_all_talkback) : VResUtils.getString(this.view.mContext, R.string.torviria_search_history_delete));
                // Reporting Button's class name makes accessibility services announce the control
                // as a button, whatever its real view type.
                accessibilityNodeInfoCompat.setClassName(Button.class.getName());
                return;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setContentDescription(VResUtils.getString(this.view.mContext, R.string.torviria_search_history_close));
                accessibilityNodeInfoCompat.setClassName(Button.class.getName());
                return;
            default:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setContentDescription(VResUtils.getString(this.view.mContext, R.string.torviria_search_history_open));
                accessibilityNodeInfoCompat.setClassName(Button.class.getName());
                return;
        }
    }
}
