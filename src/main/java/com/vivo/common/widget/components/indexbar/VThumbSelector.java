/*
 * A deprecated subclass of the torviria VThumbSelector; its protected constructor passes null,
 * null, 0.
 */
package com.vivo.common.widget.components.indexbar;

@Deprecated
public class VThumbSelector extends com.torviria.widget.components.indexbar.VThumbSelector {
    protected VThumbSelector() {
        super(null, null, 0);
    }
}
