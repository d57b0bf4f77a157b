/*
 * Callback for reporting an integer status change on a compound button.
 */
package checkbox;

import android.widget.CompoundButton;

public interface CheckStatusListener {
    void onStatusChanged(CompoundButton compoundButton, int status);
}
