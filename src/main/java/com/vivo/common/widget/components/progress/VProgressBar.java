package com.vivo.common.widget.components.progress;

@Deprecated
public class VProgressBar extends com.torviria.widget.components.progress.VProgressBar {

    /**
     * Deprecated; the protected constructor passes one null to the torviria VProgressBar.
     */
    protected VProgressBar() {
        super(null);
    }
}
