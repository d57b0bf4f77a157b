/*
 * Relays each activityPaused and activityResumed call from this IActivityObserver stub to the
 * dispatcher field, which must be assigned before callbacks arrive because it is used unchecked.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;

import vivo.contentcatcher.IActivityObserver;

public final class LegacyActivityObserver
        extends IActivityObserver.Stub {
    public static final int DEFAULT_FLAGS = 0;
    public TopActivityForwarder dispatcher;

    @Override
    public final void activityPaused(int pid, int uid, ComponentName componentName) {
        dispatcher.onActivityPaused(pid, uid, componentName);
    }

    @Override
    public final void activityResumed(int pid, int uid, ComponentName componentName) {
        dispatcher.onActivityResumed(pid, uid, componentName);
    }
}
