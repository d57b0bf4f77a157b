/*
 * Fans out activity pause and resume events: each callback received here is relayed unchanged to
 * every ActivityStateListener in the hub's owner set, with a debug log line written before each
 * delivery.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TopActivityForwarder implements ActivityStateListener {
    /**
     * Its owner field is cast to a CopyOnWriteArraySet on each event, so it must hold one.
     */
    public final ForbidInsertHelper hub;

    public TopActivityForwarder(ForbidInsertHelper hub) {
        this.hub = hub;
    }

    @Override
    public final void onActivityPaused(int pid, int uid, ComponentName componentName) {
        // A null componentName drops the event entirely: no listener is called and nothing is
        // logged.
        if (componentName != null) {
            // The copy-on-write iterator walks a snapshot, so a listener that registers or
            // unregisters during delivery does not disturb this loop.
            Iterator<ActivityStateListener> it = ((CopyOnWriteArraySet<ActivityStateListener>) this.hub.owner).iterator();
            while (it.hasNext()) {
                ActivityStateListener listener = it.next();
                CipherLog.debugWithTag("LowTopActivityManager", "activityPaused >> pid = " + pid + ", uid = " + uid + ", componentName = " + componentName.toString());
                listener.onActivityPaused(pid, uid, componentName);
            }
        }
    }

    @Override
    public final void onActivityResumed(int pid, int uid, ComponentName componentName) {
        // Resume follows the same path as pause: null names are dropped and each listener in the
        // snapshot gets one log line and one call.
        if (componentName != null) {
            Iterator<ActivityStateListener> it = ((CopyOnWriteArraySet<ActivityStateListener>) this.hub.owner).iterator();
            while (it.hasNext()) {
                ActivityStateListener listener = it.next();
                CipherLog.debugWithTag("LowTopActivityManager", "activityResumed >> pid = " + pid + ", uid = " + uid + ", componentName = " + componentName.toString());
                listener.onActivityResumed(pid, uid, componentName);
            }
        }
    }
}
