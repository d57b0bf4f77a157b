// Stand-in for the device's refresh-rate service: grants every request a new id; release does nothing.
package com.torviria.core.utils;

import java.util.concurrent.atomic.AtomicLong;

public final class RefreshRateRequester {
    private static final AtomicLong sNextId = new AtomicLong(1);

    private RefreshRateRequester() {
    }

    /** Asks for a higher refresh rate for an animation; returns the request's id, -1 if refused. */
    public static long acquire(String type, String reason, int displayId, int minRate, int durationMs, int flags0,
            int flags1, int flags2, int flags3, int timeoutMs, int pid, int extra0, int extra1, int extra2) {
        return sNextId.getAndIncrement();
    }

    public static void release(long requestId) {
    }
}
