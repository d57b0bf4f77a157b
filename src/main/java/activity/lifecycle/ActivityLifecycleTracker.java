/*
 * Keeps an app-wide tally of live activities and a page-time event. onActivityCreated raises a
 * counter and onActivityDestroyed lowers it, so the screen-state receiver is registered while at
 * least one activity exists and unregistered when the last one goes. Separately,
 * onActivityPostResumed stamps the resume time, and onActivityPostPaused uses it to upload the
 * title, class name, reflected referrer and time on screen. All callbacks share one lazily built
 * instance.
 */
package activity.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.core.ScreenStateReceiver;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

import vivo.util.VLog;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * tracker.
     */
    public static volatile ActivityLifecycleTracker instance;
    /**
     * Counts created minus destroyed activities; despite the name, onActivityStarted and
     * onActivityStopped never touch it.
     */
    public int startedActivityCount;
    /**
     * Wall-clock millis of the latest post-resume; it stays 0 until the first resume.
     */
    public long lastResumeTime;
    public ScreenStateReceiver screenOffReceiver;

    public static ActivityLifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleTracker.class) {
                if (instance == null) {
                    ActivityLifecycleTracker tracker = new ActivityLifecycleTracker();
                    tracker.startedActivityCount = 0;
                    tracker.lastResumeTime = 0L;
                    // Built once here and reused for every register and unregister cycle.
                    tracker.screenOffReceiver = new ScreenStateReceiver(tracker, 1);
                    // Assigned last, after every field is set, so a thread that sees a non-null
                    // instance also sees the fields.
                    instance = tracker;
                }
            }
        }
        return instance;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        startedActivityCount++;

        // The receiver is registered with the first activity and removed with the last one.
        if (startedActivityCount == 1) {
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                // A failure here is only logged, and the count still advances, so the later
                // unregister can throw; the catch in onActivityDestroyed logs that.
                App.application.registerReceiver(screenOffReceiver, filter);
            } catch (Exception e) {
                CipherLog.error("ActivityLifecycleListener", e.getMessage());
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        startedActivityCount--;
        // Reaches 0 only when every created activity is destroyed; e.g. create A, create B,
        // destroy A leaves 1, so the receiver stays.
        if (startedActivityCount == 0) {
            try {
                App.appContext.unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException e) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; it is logged instead of crashing the destroy.
                CipherLog.error("ActivityLifecycleListener", e.getMessage());
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityPostPaused(Activity activity) {
        // Runs after the activity's own pause, so the duration spans the whole resumed period;
        // e.g. resumed at 10000 ms and paused at 12500 ms uploads "2500". Any exception, such as a
        // null title, drops the event after logging.
        try {
            final HashMap<String, String> params = new HashMap<>();
            params.put("page", activity.getTitle().toString());
            params.put("class_name", activity.getClass().getName());
            params.put("from", getReferrer(activity));
            params.put("duration", String.valueOf(System.currentTimeMillis() - lastResumeTime));
            CollectDataUtils.uploadEvent("A563|10031", params);
        } catch (Exception e) {
            VLog.e("ActivityLifecycleListener", "", e);
        }
    }
    @Override
    public void onActivityPostResumed(Activity activity) {
        // Post-resume, so the time counts from after the activity's own onResume work.
        lastResumeTime = System.currentTimeMillis();
    }
    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    // Reads the hidden referrer field of the activity; empty on failure.
    public static String getReferrer(Activity activity) {
        // setAccessible is needed because mReferrer is not public; a missing field, refused access
        // or non-String value all land in the catch.
        try {
            Class<?> activityClass = Class.forName("android.app.Activity");
            Field field = activityClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            // Returns null, not empty, when the field exists but holds null; the HashMap stores
            // that null as is.
            return (String) field.get(activity);
        } catch (Exception e) {
            VLog.e("ActivityLifecycleListener", "reflectGetReferrer error: " + e);
            return "";
        }
    }
}
