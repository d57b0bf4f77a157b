package app.account;

import account.init.MeltaZaInitHelper;

/**
 * Registered account callback and whether it is delivered on the main thread.
 */
public final class CallbackEntry {

    public MeltaZaInitHelper callback;
    /**
     * When true, results are posted to the main handler rather than handled inline.
     */
    public boolean inMainThread;

    public static CallbackEntry instance;


}
