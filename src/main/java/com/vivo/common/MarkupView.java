package com.vivo.common;

import android.content.Context;

/**
 * Its public constructor hands the Context on to LinearView's protected one.
 */
public class MarkupView extends LinearView {
    public MarkupView(Context context) {
        super(context);
    }
}
