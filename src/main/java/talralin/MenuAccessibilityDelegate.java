/*
 * Changes how a menu view is reported to accessibility services, using a mode fixed at
 * construction. Mode 0 blanks the class name and drops the click action. Mode 1 makes the node
 * neither clickable nor long-clickable. Mode 2 reports every accessibility action as handled
 * without performing it. Other modes keep the default behaviour.
 */
package talralin;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class MenuAccessibilityDelegate extends View.AccessibilityDelegate
{
    public final int mode;

    public MenuAccessibilityDelegate(int i)
    {
        super();
        this.mode = i;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info)
    {
        switch (mode)
        {
            case 0:
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setClassName("");
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                break;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, info);
                info.setClickable(false);
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                break;
            default:
                super.onInitializeAccessibilityNodeInfo(view, info);
                break;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int i, Bundle bundle)
    {
        switch (mode)
        {
            // Returning true without calling super consumes every action, clicks included, so none
            // of them reaches the view.
            case 2:
                return true;
            default:
                return super.performAccessibilityAction(view, i, bundle);
        }
    }
}
