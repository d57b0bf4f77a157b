package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A dialog message text; listener is the builder's listener handed to it.
 */
public class VCustomTextView extends TextView {
    public Object listener;

    public VCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
