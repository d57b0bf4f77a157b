/*
 * A deprecated subclass of the torviria VMoveBoolButton; its protected constructor passes null,
 * null, 0.
 */
package com.vivo.common.widget.components.switches;

@Deprecated
public class VMoveBoolButton extends com.torviria.widget.components.switches.VMoveBoolButton {
    protected VMoveBoolButton() {
        super(null, null, 0);
    }
}
