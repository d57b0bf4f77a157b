/*
 * A RelativeLayout subclass whose protected constructor passes a null Context.
 */
package com.vivo.common.widget;

import android.widget.RelativeLayout;

public class SlipListItem extends RelativeLayout {
    protected SlipListItem() {
        super(null);
    }
}
