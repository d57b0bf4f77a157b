/*
 * Maps each MultiShadowHelper.Status ordinal to a fixed case number so a switch can branch on the
 * status.
 */
package com.vivo.widget.hover.core;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$com$vivo$widget$hover$core$MultiShadowHelper$Status = new int[MultiShadowHelper.Status.values().length];

    static {
        // If a constant is missing, NoSuchFieldError is caught, that slot stays 0 and the other
        // slots still load.
        try {
            $SwitchMap$com$vivo$widget$hover$core$MultiShadowHelper$Status[MultiShadowHelper.Status.TARGET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vivo$widget$hover$core$MultiShadowHelper$Status[MultiShadowHelper.Status.REGION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$vivo$widget$hover$core$MultiShadowHelper$Status[MultiShadowHelper.Status.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
