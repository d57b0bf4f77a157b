/*
 * ConstraintLayout subclass whose final configuration-change override hands the new configuration
 * to ConstraintLayout first, so subclasses cannot replace that handling.
 */
package com.torviria.widget.responsive;

import android.content.res.Configuration;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VGridConstraintLayout extends ConstraintLayout{

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw null;
    }

    protected VGridConstraintLayout() {
        super(null);
    }
}
