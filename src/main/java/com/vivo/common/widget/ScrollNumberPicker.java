/*
 * A View subclass with a protected constructor passing a null Context, whose final onTouchEvent
 * throws a RuntimeException for every event.
 */
package com.vivo.common.widget;

import android.view.MotionEvent;
import android.view.View;

public class ScrollNumberPicker extends View {
    protected ScrollNumberPicker() {
        super(null);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        throw new RuntimeException("This is a RuntimeException");
    }
}
