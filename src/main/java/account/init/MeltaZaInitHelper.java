package account.init;

import android.content.Context;

import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.HashMap;

import lorlefen.task.ResultCallback;

/**
 * The account SDK's init helper. R8 merged a second role in: kind 5 is the tips statistics
 * reporter backed by the telemetry tracker.
 */
public final class MeltaZaInitHelper implements ResultCallback {
    public static volatile MeltaZaInitHelper instance;
    public final int kind;

    public MeltaZaInitHelper(int kind) {
        this.kind = kind;
    }

    public static MeltaZaInitHelper getInstance() {
        if (instance == null) {
            synchronized (MeltaZaInitHelper.class) {
                if (instance == null) {
                    instance = new MeltaZaInitHelper(0);
                }
            }
        }
        return instance;
    }

    /** The SDK works with the application context, which App.onCreate hands to AppUtils. */
    public static MeltaZaInitHelper getInstance(Context context) {
        return getInstance();
    }

    /** The tracker reports through the app-wide telemetry SDK, which needs no context here. */
    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void report(String event, HashMap value) {
        EventTransferProxy.reportSingleEvent("A563", event, System.currentTimeMillis(), 0L, value);
    }
}
