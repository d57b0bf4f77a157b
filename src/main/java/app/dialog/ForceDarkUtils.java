/*
 * Static helpers that opt a single view out of the system's automatic dark-mode recoloring; the
 * overloads differ only in parameter type, and each calls setForceDarkAllowed(false), which needs
 * API 29 or newer.
 */
package app.dialog;

import android.view.View;
import android.widget.ListView;

import com.torviria.widget.dialog.VCustomTextView;
import com.torviria.widget.dialog.VDialogDivider;
import com.torviria.widget.dialog.VDialogItemDivider;

public abstract class ForceDarkUtils {
    public static void disableForceDark(ListView listView) {
        listView.setForceDarkAllowed(false);
    }

    public static void disableForceDark(View view) {
        view.setForceDarkAllowed(false);
    }

    public static void disableForceDark(VCustomTextView textView) {
        textView.setForceDarkAllowed(false);
    }

    public static void disableForceDark(VDialogItemDivider divider) {
        divider.setForceDarkAllowed(false);
    }

    public static void disableForceDark(VDialogDivider divider) {
        divider.setForceDarkAllowed(false);
    }
}
