/*
 * A LinearLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common.widget;

import android.widget.LinearLayout;

public class BBKCountIndicator extends LinearLayout {
    protected BBKCountIndicator() {
        super(null);
    }
}
