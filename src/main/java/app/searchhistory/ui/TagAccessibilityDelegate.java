/*
 * Gives a tag chip a spoken label made of its title. While the adapter is editing, the label adds
 * a comma and the localized delete string. The chip is reported as a Button class.
 */
package app.searchhistory.ui;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VResUtils;
import com.vivo.lorlefen.R;

public final class TagAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final SearchHistoryAdapter adapter;
    public final SearchHistoryTagBean bean;

    public TagAccessibilityDelegate(SearchHistoryAdapter adapter,
                                    SearchHistoryTagBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host,
                                                        AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        StringBuilder sb = new StringBuilder();
        sb.append(this.bean.title);
        // isEditing is read each time the node info is built, so the label tracks edit mode
        // without a new delegate.
        if (this.adapter.isEditing) {
            sb.append(",");
            sb.append(VResUtils.getString(this.adapter.context,
                    R.string.torviria_search_history_delete));
        }
        info.setContentDescription(sb.toString());
        info.setClassName(Button.class.getName());
    }
}
