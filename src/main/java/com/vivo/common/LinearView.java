package com.vivo.common;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearView extends LinearLayout {
    /**
     * Protected; MarkupView builds on this and hands on its Context.
     */
    protected LinearView(Context context) {
        super(context);
    }
}
