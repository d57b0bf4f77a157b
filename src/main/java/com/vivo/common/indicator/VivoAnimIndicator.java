/*
 * A RelativeLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common.indicator;

import android.widget.RelativeLayout;

public class VivoAnimIndicator extends RelativeLayout {
    protected VivoAnimIndicator() {
        super(null);
    }
}
