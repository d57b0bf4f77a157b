// Stand-in for the device ROM's top-activity observer interface (vivo.accessibilityenhance), registered through the hidden IActivityManager.registerActivityObserverCompat from SDK 35.
package vivo.accessibilityenhance;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IActivityObserverCompat extends IInterface {
    void activityPaused(int pid, int uid, ComponentName componentName);

    void activityResumed(int pid, int uid, ComponentName componentName);

    abstract class Stub extends Binder implements IActivityObserverCompat {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
