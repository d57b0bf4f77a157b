/*
 * A LinearLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common;

import android.widget.LinearLayout;

public class AbcThumbsSelect extends LinearLayout {
    protected AbcThumbsSelect() {
        super(null);
    }
}
