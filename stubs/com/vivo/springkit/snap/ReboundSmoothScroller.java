// Stand-in for the maker's spring-kit smooth scroller (com.vivo.springkit.snap): a linear smooth scroller whose subclasses set speed and target action.
package com.vivo.springkit.snap;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class ReboundSmoothScroller extends LinearSmoothScroller {
    public ReboundSmoothScroller(Context context) {
        super(context);
    }
}
