/*
 * Describes a checkable choice row to accessibility services and announces its state on click. A
 * non-empty label makes the node a radio button with "selected"/"not selected" state text. An
 * empty or null label makes it a checkbox with "checked"/"not checked" text. State strings are
 * looked up by name in the platform resources at runtime, and each is used only when its lookup
 * returns a positive id. performAccessibilityAction announces the opposite of the checked value
 * captured at construction, then passes the action on to the default handling.
 */
package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.torviria.core.utils.VResUtils;

/**
 * The checked state is fixed when the delegate is built, so a row whose state changes needs a new
 * delegate, as SingleChoiceItemClickListener installs after each selection.
 */
public final class CheckableAccessibilityDelegate extends View.AccessibilityDelegate {
    public final boolean checked;
    public final String label;
    public final String description;
    public final View view;

    public CheckableAccessibilityDelegate(boolean checked, String label, View view, String description) {
        this.checked = checked;
        this.label = label;
        this.view = view;
        this.description = description;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        info.setChecked(checked);
        // Any non-empty label takes the radio-button path, whatever its text; only an empty or
        // null label reaches the checkbox path further down.
        if (!TextUtils.isEmpty(label)) {
            // Clears any collection item info left by the default initialization, so the node is
            // not reported as a positioned collection entry.
            info.setCollectionItemInfo((AccessibilityNodeInfo.CollectionItemInfo) null);
            info.setClassName(RadioButton.class.getName());
            // setStateDescription exists only from API 30 (R), so older platforms get no state
            // text here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int selectedId = VResUtils.getIdentifier(view.getContext(), "selected", "string", "android");
                int notSelectedId = VResUtils.getIdentifier(view.getContext(), "not_selected", "string", "android");
                // A lookup that fails returns a non-positive id, and the state text is set only
                // when both strings resolve.
                if (selectedId > 0 && notSelectedId > 0) {
                    info.setStateDescription(info.isChecked() ? view.getContext().getString(selectedId) : view.getContext().getString(notSelectedId));
                }
            }
            int selectTextId = VResUtils.getIdentifier(view.getContext(), "bbk_edit_selectText", "string", "vivo");
            if (selectTextId > 0) {
                // ACTION_CLICK is relabelled with the vivo string when that
                // resource exists.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(view.getContext(), selectTextId)));
            }
            // An enabled row that is already checked loses clickability, checkability and its
            // click and select actions. This runs after the relabelled click action is added, so
            // that action is removed too and a selected choice offers nothing to re-select.
            if (info.isEnabled() && info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
            info.setContentDescription(description);
            return;
        }
        info.setClassName(CheckBox.class.getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int checkedId = VResUtils.getIdentifier(view.getContext(), "checked", "string", "android");
            int notCheckedId = VResUtils.getIdentifier(view.getContext(), "not_checked", "string", "android");
            if (checkedId > 0 && notCheckedId > 0) {
                info.setStateDescription(info.isChecked() ? view.getContext().getString(checkedId) : view.getContext().getString(notCheckedId));
            }
        }
        info.setContentDescription(description);
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Only ACTION_CLICK triggers an announcement; every action, click included, still goes to
        // super so the view performs it.
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            if (!TextUtils.isEmpty(label)) {
                // checked holds the state before the click, so the announcement names the state
                // the click leads to. For example, checked false with a label announces
                // "selected".
                if (!checked) {
                    int selectedId = VResUtils.getIdentifier(host.getContext(), "selected", "string", "android");
                    if (selectedId > 0) {
                        host.announceForAccessibility(VResUtils.getString(host.getContext(), selectedId));
                    }
                } else {
                    int notSelectedId = VResUtils.getIdentifier(host.getContext(), "not_selected", "string", "android");
                    if (notSelectedId > 0) {
                        host.announceForAccessibility(VResUtils.getString(host.getContext(), notSelectedId));
                    }
                }
            } else if (!checked) {
                int checkedId = VResUtils.getIdentifier(host.getContext(), "checked", "string", "android");
                if (checkedId > 0) {
                    host.announceForAccessibility(VResUtils.getString(host.getContext(), checkedId));
                }
            } else {
                int notCheckedId = VResUtils.getIdentifier(host.getContext(), "not_checked", "string", "android");
                if (notCheckedId > 0) {
                    host.announceForAccessibility(VResUtils.getString(host.getContext(), notCheckedId));
                }
            }
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
