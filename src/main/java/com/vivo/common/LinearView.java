package com.vivo.common;

import android.widget.LinearLayout;

public class LinearView extends LinearLayout {
    /**
     * Protected; super receives a null Context, and MarkupView builds on this.
     */
    protected LinearView() {
        super(null);
    }
}
