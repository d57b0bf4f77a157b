/*
 * Wraps a reference to one DialogLifecycle, which creates it for itself.
 */
package app.dialog;

public final class LifecycleHolder {
    public final DialogLifecycle lifecycle;

    public LifecycleHolder(DialogLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
}
