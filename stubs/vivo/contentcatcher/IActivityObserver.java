// Stand-in for the device ROM's top-activity observer interface (vivo.contentcatcher), registered through the hidden IActivityManager.registerActivityObserver below SDK 35.
package vivo.contentcatcher;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IActivityObserver extends IInterface {
    void activityPaused(int pid, int uid, ComponentName componentName);

    void activityResumed(int pid, int uid, ComponentName componentName);

    abstract class Stub extends Binder implements IActivityObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
