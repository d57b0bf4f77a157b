/*
 * Holds a weak reference to a PickerCallback and a lazily created single-thread executor, so
 * submitted work runs one task at a time in submission order.
 */
package app.executor;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.lorlefen.App;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.add.listeners.PickerCallback;

public class ExecutorHolder<V extends BaseView> {

    /**
     * Weak, so this holder does not keep the callback, or anything it references, from being
     * collected.
     */
    public final WeakReference ref;

    public final Object lock = new Object();
    /**
     * volatile, so a thread that sees a non-null value outside the lock also sees the fully built
     * executor.
     */
    public volatile ExecutorService executor;

    public ExecutorHolder(PickerCallback callback) {

        new Intent();
        ref = new WeakReference(callback);
        App app = App.appContext;

    }

    // Lazily creates the single-thread executor (double-checked locking).
    public final ExecutorService getExecutor() {

        if (executor == null) {

            synchronized (lock) {

                if(executor == null) {

                    executor =
                            Executors.newSingleThreadExecutor();

                }

            }

        }

        return executor;

    }

    public final void onCreate(Bundle bundle) {
    }

}
