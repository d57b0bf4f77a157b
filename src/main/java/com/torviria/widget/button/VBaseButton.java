/*
 * A Button subclass whose constructors only pass their arguments to Button; VButton builds on it.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The kit's plain text button.
 */
public class VBaseButton extends Button {
    public VBaseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VBaseButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
