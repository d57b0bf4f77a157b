/*
 * Fills accessibility node info for one of two widgets chosen by type: 0 casts the stored view to
 * VMoveBoolButton, and any other value casts it to VSearchView. The host goes to the superclass,
 * but the extra fields come from the stored view, so type and view must match or the cast throws.
 */
package app.widget.events;

import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.search.VSearchView;
import com.vivo.lorlefen.R;

public final class WidgetAccessibilityDelegate extends AccessibilityDelegateCompat {
   public final View view;
   public final int type;

   public WidgetAccessibilityDelegate(int type, View view) {
      this.type = type;
      this.view = view;
   }

   @Override
   public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
      switch (this.type) {
         case 0:
            super.onInitializeAccessibilityNodeInfo(host, info);
            VMoveBoolButton buttonView = (VMoveBoolButton) this.view;
            // The node is reported as a checkable Switch whose checked state mirrors the button's
            // checked field. Action 16 is the standard click action.
            info.setCheckable(true);
            info.setChecked(buttonView.checked);
            info.setClassName(Switch.class.getName());
            info.addAction(16);
            break;
         default:
            super.onInitializeAccessibilityNodeInfo(host, info);
            VSearchView searchView = (VSearchView) this.view;
            // When switchedToSearch is set, this only moves focus to the field. No description or role is
            // set.
            if (searchView.switchedToSearch) {
               if (!searchView.searchEditText.hasFocus()) {
                  searchView.searchEditText.requestFocus();
               }
            } else {
               CharSequence text = searchView.searchEditText.getText();
               CharSequence hint = searchView.searchEditText.getHint();
               // Null or empty text and hint become "", so the description is the text, else the
               // hint, else "". For example, empty text with the hint "Search" gives "Search".
               String textStr = TextUtils.isEmpty(text) ? "" : text.toString();
               String hintStr = TextUtils.isEmpty(hint) ? "" : hint.toString();
               info.setContentDescription(TextUtils.isEmpty(textStr) ? hintStr : textStr);
               info.setClickable(true);
               info.setRoleDescription(VResUtils.getString(searchView.contextBridge, R.string.torviria_vsearchview_accessibility_edit_rom13_0));
            }
      }

   }
}
