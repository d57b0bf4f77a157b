/*
 * Installed as an accessibility delegate, it renames the host's node to the Button class and
 * writes the focus state into the BaseButtonHelper it was given, so that flag lives on the helper
 * and not on this delegate.
 */
package com.torviria.widget.button;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * Presents the button as a Button and tracks whether it holds the accessibility focus.
 */
public final class ButtonListener extends View.AccessibilityDelegate {
    private final BaseButtonHelper helper;

    public ButtonListener(BaseButtonHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
            helper.hasAccessFocused = true;
        } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
            helper.hasAccessFocused = false;
        }
        // The flag changes before the action reaches the default handling, whether or not that
        // handling reports the action as done.
        return super.performAccessibilityAction(host, action, args);
    }
}
