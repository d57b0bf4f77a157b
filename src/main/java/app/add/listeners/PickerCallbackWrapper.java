/*
 * Ties an ExecutorHolder to a PickerCallback view, with no extra behaviour.
 */
package app.add.listeners;

import app.executor.ExecutorHolder;

public final class PickerCallbackWrapper
extends ExecutorHolder<PickerCallback> {
    public PickerCallbackWrapper(PickerCallback view) {
        super(view);
    }
}
