/*
 * Keeps a list of holders. When an activity reports destroy, it calls destroy on each holder's
 * lifecycle and then empties the list. Every other lifecycle callback does nothing.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Registered once per activity: when the activity is destroyed, every dialog shown over it is
 * released.
 */
public final class DialogLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final ArrayList<LifecycleHolder> listeners = new ArrayList<>();

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity argument is not compared, so any destroy callback reaching this listener
        // releases every holder in the list.
        for (LifecycleHolder holder : listeners) {
            holder.lifecycle.destroy();
        }
        // Clearing after the loop leaves nothing for a later destroy callback, so no lifecycle is
        // destroyed twice through this list.
        listeners.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
