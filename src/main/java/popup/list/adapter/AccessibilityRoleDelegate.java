/*
 * Adjusts the accessibility node of a view according to mode. Mode 0 always reports the view as
 * not selected. Any other mode reports it with the Button class name, so accessibility services
 * treat it as a button.
 */
package popup.list.adapter;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityRoleDelegate extends AccessibilityDelegateCompat {
    public final int mode;

    public AccessibilityRoleDelegate(int mode) {
        this.mode = mode;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        switch (mode) {
            case 0 -> {
                // The superclass fills the default node first, so the lines after it override
                // those defaults rather than being overwritten by them.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setSelected(false);
            }
            default -> {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        }
    }
}
