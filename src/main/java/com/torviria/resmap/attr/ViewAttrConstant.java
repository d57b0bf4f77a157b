package com.torviria.resmap.attr;

public class ViewAttrConstant {
    /** Padding or margin set from resources is re-read from them on a configuration change. */
    public static final int ACTIVE_MODE_ON = 1;
    /** Padding or margin stays as the code set it. */
    public static final int ACTIVE_MODE_OFF = 0;

    public static int createActiveMode(boolean active) {
        return active ? ACTIVE_MODE_ON : ACTIVE_MODE_OFF;
    }
}
