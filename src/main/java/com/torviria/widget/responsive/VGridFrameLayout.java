/*
 * FrameLayout subclass whose final configuration-change override lets FrameLayout process the new
 * configuration before anything else in the method runs.
 */
package com.torviria.widget.responsive;

import android.content.res.Configuration;
import android.widget.FrameLayout;

public class VGridFrameLayout extends FrameLayout{

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw null;
    }

    protected VGridFrameLayout() {
        super(null);
    }
}
