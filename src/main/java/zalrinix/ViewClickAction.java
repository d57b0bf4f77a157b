package zalrinix;

import android.view.View;

/**
 * The click listener a blur layout (kind 0) or the search view (kind 1) sets on itself: it takes
 * the clicks that land on the view, so they don't reach the views beneath it.
 */
public final class ViewClickAction implements View.OnClickListener {
    public final int kind;

    public ViewClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
    }
}
