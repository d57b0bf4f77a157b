/*
 * A LinearLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common;

import android.widget.LinearLayout;

public class TabSelector extends LinearLayout {
    protected TabSelector() {
        super(null);
    }
}
