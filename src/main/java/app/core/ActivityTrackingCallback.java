/*
 * Records the component of the most recently paused and the most recently resumed activity in two
 * static fields on App, logging each change. The callback keeps no state of its own, so the latest
 * event of each kind overwrites the last.
 */
package app.core;

import android.content.ComponentName;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.utils.ActivityStateListener;
import com.vivo.lorlefen.utils.CipherLog;

public final class ActivityTrackingCallback implements ActivityStateListener
{
    @Override
    public final void onActivityPaused(
            int taskId, int userId, ComponentName componentName)
    {
        CipherLog.debug(
                "onActivityPaused = " + componentName.toString());
        App.lastComponentName = componentName;
    }

    @Override
    public final void onActivityResumed(
            int taskId, int userId, ComponentName componentName)
    {
        CipherLog.debug(
                "onActivityResumed = " + componentName.toString());
        App.componentName = componentName;
    }
}
