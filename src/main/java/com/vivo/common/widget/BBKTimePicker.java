/*
 * A FrameLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common.widget;

import android.widget.FrameLayout;

public class BBKTimePicker extends FrameLayout {
    protected BBKTimePicker() {
        super(null);
    }
}
