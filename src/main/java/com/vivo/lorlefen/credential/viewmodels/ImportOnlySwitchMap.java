/*
 * Covers only the import statuses: CLOUD_IMPORT maps to 1 and EASY_SHARE_IMPORT to 2, indexed by
 * ordinal. Every export status stays 0.
 */
package com.vivo.lorlefen.credential.viewmodels;

import com.vivo.lorlefen.credential.fido.TaStatus;

public abstract class ImportOnlySwitchMap {
    public static final int[] $SwitchMap$com$vivo$lorlefen$credential$fido$TaStatus;

    static {
        int[] mapping = new int[TaStatus.values().length];
        // If a constant is missing at run time, the NoSuchFieldError is swallowed and its slot
        // keeps 0.
        try {
            mapping[TaStatus.CLOUD_IMPORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[TaStatus.EASY_SHARE_IMPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$vivo$lorlefen$credential$fido$TaStatus = mapping;
    }
}
