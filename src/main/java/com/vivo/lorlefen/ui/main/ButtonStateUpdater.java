/*
 * Applies a checked value to a loading switch as a Runnable, so callers such as
 * ToggleResultConsumer can post it to the main thread. The value is applied only while the owning
 * adapter's activity exists and is neither destroyed nor finishing.
 */
package com.vivo.lorlefen.ui.main;

import android.app.Activity;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

public final class ButtonStateUpdater implements Runnable {
    public final CredentialAdapter owner;
    public final VLoadingMoveBoolButton button;
    public final Boolean value;

    public ButtonStateUpdater(CredentialAdapter credentialAdapter, VLoadingMoveBoolButton vLoadingMoveBoolButton, Boolean checked) {
        this.owner = credentialAdapter;
        this.button = vLoadingMoveBoolButton;
        this.value = checked;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Activity activity = this.owner.activity;
        if (activity != null) {
            boolean isDestroyed = activity.isDestroyed();
            boolean isFinishing = activity.isFinishing();
            // A result that arrives after the screen starts closing is dropped, and the switch
            // keeps its old state. The value is unboxed below, so a null Boolean would throw here.
            if (!isDestroyed && !isFinishing) {
                boolean booleanValue = this.value.booleanValue();
                this.button.setChecked(booleanValue);
            }
        }
    }
}
