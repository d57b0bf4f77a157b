package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * The text of a single-choice dialog row, checked while its row is chosen.
 */
public class VRadioButtonTextView extends CheckedTextView {
    public VRadioButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
