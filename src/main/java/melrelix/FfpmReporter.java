/*
 * Validates a report held in content values and queues a copy onto a lazily created background
 * handler shared by all instances. The values object must be a ContentValues holding level,
 * trouble and a non-empty version before report is called, and setters such as setSubtype and
 * setData add to it. Nothing is queued unless the static enabled flag is set and the platform is
 * Android P or later.
 */
package melrelix;

import android.content.ContentValues;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import vivo.util.VLog;

public final class FfpmReporter {
    /**
     * Created once under the class lock by report; volatile so the double-checked null test sees a
     * fully built handler.
     */
    public static volatile AppListAdapter handler;
    public static volatile HandlerThread thread;
    public static boolean enabled = true;
    public int subtypeId;
    /**
     * Must hold a ContentValues, since every method casts it without checking.
     */
    public Object values;

    public void report() {
        if (((ContentValues)this.values).get("level") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setLevel method!");
        } else if (((ContentValues)this.values).get("trouble") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setTrouble method!");
        } else if (TextUtils.isEmpty(((ContentValues)this.values).getAsString("version"))) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setAppVersion method!");
        } else if (enabled) {
            // Below Android P the report is dropped without any log.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            } else {
                if (handler == null) {
                    synchronized(FfpmReporter.class) {
                        if (handler == null) {
                            thread = new HandlerThread("FFPMThread");
                            thread.start();
                            Looper looper = thread.getLooper();
                            if (looper != null) {
                                handler = new AppListAdapter(looper);
                            } else {
                                VLog.e("FFPM", "ErrorState. Can not get Looper!");
                                // Leaves the handler null, so the next report call starts a new
                                // thread and tries again.
                                return;
                            }
                        }
                    }
                }

                // Send a snapshot so later changes to the values do not affect the queued report.
                Message message = handler.obtainMessage();
                // The subtype id travels in arg1 alongside the copied values.
                message.arg1 = this.subtypeId;
                message.obj = new ContentValues((ContentValues)this.values);
                handler.sendMessage(message);
            }
        }
    }

    public void setData(String data) {
        ((ContentValues)this.values).put("data1", data);
    }

    public void setSubtype(String subtype) {
        if (!TextUtils.isEmpty(subtype)) {
            // Example: with subtypeId 12, "12_crash" is stored, "13_crash" is rejected for its
            // prefix and "12_" is rejected for having nothing after it; null or empty input is
            // ignored.
            if (!subtype.startsWith(this.subtypeId + "_")) {
                VLog.e("FFPM", "Error. Your subtype is not starts with " + this.subtypeId + "_");
            } else if (subtype.length() == String.valueOf(this.subtypeId).length() + 1) {
                VLog.e("FFPM", "Error. The length of your subtype is non-compliant.");
            } else {
                ((ContentValues)this.values).put("subtype", subtype);
            }
        }

    }
}
