/*
 * Sleeps for timeoutMillis, then sets timedOut only if armed is still true. Callers must set
 * timeoutMillis and armed before start, and clear armed to cancel the timeout.
 */
package com.vivo.lorlefen.utils;

import vivo.util.VLog;

public final class TimeOutThread extends Thread {
    public boolean armed;
    public boolean timedOut = false;
    public long timeoutMillis;

    @Override
    public void run() {
        try {
            Thread.sleep(this.timeoutMillis);
            if (this.armed) {
                boolean debug = CipherLog.debugEnabled;
                VLog.e("CipTimeOutThread", "timeout thread time out");
                this.timedOut = true;
            }
        } catch (Exception e) {
            // If the sleep is interrupted, the exception is logged and timedOut stays false.
            CipherLog.error("CipTimeOutThread", "timeout thread sleep exception :" + e.getMessage());
        }
    }

}
