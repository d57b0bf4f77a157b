/*
 * RelativeLayout subclass with a final configuration-change override that lets RelativeLayout
 * apply the new configuration before anything else in the method runs.
 */
package com.torviria.widget.responsive;

import android.content.res.Configuration;
import android.widget.RelativeLayout;

public class VGridRelativeLayout extends RelativeLayout{

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw null;
    }

    protected VGridRelativeLayout() {
        super(null);
    }
}
