/*
 * Fills the accessibility node for the button wrapped by a CloudSwitchButton. It copies the
 * button's visible label into the node's text, state description and content description, adds a
 * role description from a string resource and advertises a click action. When the owner has no
 * button, or the button has no text view, the node keeps only the superclass defaults.
 */
package app.cloud.button;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.vivo.lorlefen.R;

public final class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final CloudSwitchButton owner;

    public ButtonAccessibilityDelegate(CloudSwitchButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(
        View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        CloudSwitchButton owner = this.owner;
        VButton button = (VButton)owner.button;
        if (button != null) {
            final TextView buttonText = button.buttonHelper.getButtonTextView();
            if (buttonText != null) {
                CharSequence infoText = buttonText.getText();
                // Empty text skips setText and setStateDescription; setStateDescription needs API
                // 30 (R), hence the version check.
                if (!TextUtils.isEmpty(infoText)) {
                    info.setText(infoText);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(infoText);
                    }
                }

                // This runs even for empty or null text, so once a text view exists the content
                // description always mirrors the label.
                info.setContentDescription(infoText);
                // The owner's host must be a ContextBridge here; the cast throws otherwise.
                info.setRoleDescription(((ContextBridge)owner.host)
                .getText(R.string.torviria_blank_button_roledescription));
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        }
    }
}
