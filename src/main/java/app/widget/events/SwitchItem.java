/*
 * Contract for a toggle-like item: callers read and set its checked, enabled, visible and
 * highlighted state, attach listeners and a ContextBridge, and get its View. setLoading and
 * setMode default to doing nothing.
 */
package app.widget.events;

import app.account.info.AccountInfoCache;

import android.view.View;

import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;

public interface SwitchItem {
    boolean isChecked();

    boolean isEnabled();

    View getView();

    void reset();

    void setChangeListener(AccountInfoCache listener);

    void setChecked(boolean checked);

    void setContextBridge(ContextBridge contextBridge);

    default void setLoading(boolean loading) {
    }

    void setEnabled(boolean enabled);
    void setListener(ToggleButtonListener listener);
    void setVisible(boolean isVisibleOn);
    default void setMode(int mode) {
    }
    void setHighlighted(boolean highlighted);
}
