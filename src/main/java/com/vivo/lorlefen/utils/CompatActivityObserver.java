/*
 * Binder stub that relays each activityPaused and activityResumed call, with its arguments
 * unchanged, to the dispatcher field. That field must be assigned before any callback arrives,
 * because both methods dereference it without a check.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;

import vivo.accessibilityenhance.IActivityObserverCompat;

public final class CompatActivityObserver extends IActivityObserverCompat.Stub {
    public static final int DEFAULT_FLAGS = 0;
    public TopActivityForwarder dispatcher;

    @Override
    public final void activityPaused(int pid, int uid, ComponentName componentName) {
        this.dispatcher.onActivityPaused(pid, uid, componentName);
    }

    @Override
    public final void activityResumed(int pid, int uid, ComponentName componentName) {
        this.dispatcher.onActivityResumed(pid, uid, componentName);
    }

}
