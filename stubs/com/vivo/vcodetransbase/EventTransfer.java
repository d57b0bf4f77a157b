// Stand-in for the device's telemetry SDK (com.vivo.vcodetransbase.EventTransfer): events are written to the log instead of the telemetry service.
package com.vivo.vcodetransbase;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public final class EventTransfer {
    private static final String TAG = "EventTransfer";
    private static final EventTransfer INSTANCE = new EventTransfer();

    public static EventTransfer getInstance() {
        return INSTANCE;
    }

    public void singleEvent(String appId, String eventId, long startTime, long endTime, Map eventValue) {
        Log.i(TAG, "single " + appId + "|" + eventId + " [" + startTime + ", " + endTime + "] " + eventValue);
    }

    public void traceEvent(String appId, String eventId, Map pierceParams, Map eventValue) {
        Log.i(TAG, "trace " + appId + "|" + eventId + " " + pierceParams + " " + eventValue);
    }

    /**
     * The whole payload is logged through Arrays.toString, and a null payload prints as "null". No
     * method here checks its arguments or raises an error.
     */
    public void dataEvent(String appId, String eventId, String data, byte[] payload, int type) {
        Log.i(TAG, "data " + appId + "|" + eventId + " " + data + " " + Arrays.toString(payload) + " " + type);
    }
}
