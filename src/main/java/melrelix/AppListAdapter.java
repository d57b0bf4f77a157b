package melrelix;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import vivo.util.VLog;

/**
 * The FFPM reporting thread's handler (R8 gave it this name): each message carries a fault report,
 * arg1 its subtype id and obj a snapshot of its values. The device's fault-report service is not
 * part of this app, so the report goes to the log.
 */
public final class AppListAdapter extends Handler {
    public AppListAdapter(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        ContentValues values = (ContentValues) msg.obj;
        VLog.i("FFPM", "report " + msg.arg1 + " " + values);
    }
}
