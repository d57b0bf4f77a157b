/*
 * A deprecated subclass of the torviria VDivider; its protected constructor passes two nulls.
 */
package com.vivo.common.widget.components.divider;

@Deprecated
public class VDivider extends com.torviria.widget.dividerline.VDivider {
    protected VDivider() {
        super(null, null);
    }
}
