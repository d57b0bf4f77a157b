/*
 * Gives a switch over TaStatus the case numbers LOCAL_EXPORT 1, CLOUD_EXPORT 2, EASY_SHARE_EXPORT
 * 3, indexed by ordinal; the array is sized from values() and import statuses stay 0.
 */
package com.vivo.lorlefen.credential.viewmodels;

import com.vivo.lorlefen.credential.fido.TaStatus;

public abstract class ExportStatusSwitchMap {
    public static final int[] $SwitchMap$com$vivo$lorlefen$credential$fido$TaStatus;

    static {
        int[] mapping = new int[TaStatus.values().length];
        // Each entry has its own guard, so one missing constant does not stop the rest from being
        // filled.
        try {
            mapping[TaStatus.LOCAL_EXPORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TaStatus.CLOUD_EXPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TaStatus.EASY_SHARE_EXPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$vivo$lorlefen$credential$fido$TaStatus = mapping;
    }
}
