package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the kit's widgets read their resources through (ResMapManager hands it out).
 */
public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }

    /** The bridge to use for the current configuration: this one, which reads the base's resources. */
    public ContextBridge fitConfig(boolean followConfig) {
        return this;
    }
}
