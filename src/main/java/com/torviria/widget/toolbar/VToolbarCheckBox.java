package com.torviria.widget.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The select-all check box that a toolbar row can carry.
 */
public class VToolbarCheckBox extends CheckBox {
    public VToolbarCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
