/*
 * Maps each State ordinal to a case number: INIT 1, CONNECTED 2, ENABLE 3, and every other state
 * 0. Each store sits in its own try, so a missing constant's NoSuchFieldError is swallowed and
 * that slot stays 0.
 */
package com.vivo.lorlefen.cloud;

// Ordinal lookup table used by switches over E2EEUpperCompat.State
public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$com$vivo$lorlefen$cloud$E2EEUpperCompat$State = new int[E2EEUpperCompat.State.values().length];

    static {
        try {
            $SwitchMap$com$vivo$lorlefen$cloud$E2EEUpperCompat$State[E2EEUpperCompat.State.INIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$lorlefen$cloud$E2EEUpperCompat$State[E2EEUpperCompat.State.CONNECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vivo$lorlefen$cloud$E2EEUpperCompat$State[E2EEUpperCompat.State.ENABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
