/*
 * A CheckableRelativeLayout subclass whose protected constructor passes a single null.
 */
package com.vivo.common.widget;

import com.vivo.common.animation.CheckableRelativeLayout;

public class SlipCheckableListItem extends CheckableRelativeLayout {
    protected SlipCheckableListItem() {
        super(null);
    }
}
