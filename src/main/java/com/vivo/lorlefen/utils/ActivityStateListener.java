/*
 * Callback for activity pause and resume events, each carrying process id, uid and component.
 */
package com.vivo.lorlefen.utils;

import android.content.ComponentName;

public interface ActivityStateListener {
    void onActivityPaused(int pid, int uid, ComponentName component);

    void onActivityResumed(int pid, int uid, ComponentName component);
}
