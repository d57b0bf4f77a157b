/*
 * A LinearLayout subclass that adds no behaviour and only has the context constructor.
 */
package search.ui;

import android.content.Context;
import android.widget.LinearLayout;

public final class SearchLinearLayout extends LinearLayout {
    public SearchLinearLayout(Context context) {
        super(context);
    }
}
