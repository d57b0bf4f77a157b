/*
 * Minimal state for a drawable setting: a context, a resource id starting at -1, and a dirty flag.
 * isActive needs a set id and a clear flag.
 */
package app.edittext.background;

import android.content.Context;

public class ViewState {
    public final Context context;
    public int resId;
    public boolean dirty;

    public ViewState(Context context) {
        this.resId = -1;
        this.context = context;
    }

    public static void resetAll(ViewState... states) {
        if (states.length == 0) {
            return;
        }
        for (ViewState state : states) {
            state.dirty = false;
        }
    }

    public boolean isActive() {
        return !this.dirty && this.resId != -1;
    }
}
