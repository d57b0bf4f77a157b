/*
 * A RelativeLayout subclass whose visibility setter passes every value to the superclass before it
 * checks whether that value is VISIBLE.
 */
package com.vivo.lorlefen.widget;

import android.view.View;
import android.widget.RelativeLayout;

public class EmptyPageLayout extends RelativeLayout {
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            throw null;
        }
    }

    protected EmptyPageLayout() {
        super(null);
    }
}
