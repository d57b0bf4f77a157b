package com.google.gson.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared thread-pool holder (R8 placed it under this name; it is not part of Gson).
 * CipherUtils sets the sizes; {@link #OooO0O0()} creates the pool on first use.
 */
public final class OooO0OO_2 {
    /** Core pool size. */
    public int OooO00o;
    /** Maximum pool size. */
    public int OooO0O0;
    /** Keep-alive of idle threads, in milliseconds. */
    public long OooO0OO;
    /** The pool, null until {@link #OooO0O0()} has run. */
    public volatile ThreadPoolExecutor OooO0Oo;

    public void OooO0O0() {
        if (OooO0Oo == null) {
            synchronized (this) {
                if (OooO0Oo == null) {
                    OooO0Oo = new ThreadPoolExecutor(OooO00o, OooO0O0, OooO0OO, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<>());
                }
            }
        }
    }
}
