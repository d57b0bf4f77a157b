/*
 * Receives the result of a switch operation and posts it to the main thread as a
 * ButtonStateUpdater for the given button. The first result for an adapter also sets headerReady,
 * and if that first result is true, DelayedTaskRunnable(5) is posted one second later.
 */
package com.vivo.lorlefen.ui.main;

import androidx.core.util.Consumer;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

import app.core.DelayedTaskRunnable;

public final class ToggleResultConsumer implements Consumer {
    public final CredentialAdapter owner;
    public final VLoadingMoveBoolButton button;

    public ToggleResultConsumer(CredentialAdapter credentialAdapter, VLoadingMoveBoolButton vLoadingMoveBoolButton) {
        this.owner = credentialAdapter;
        this.button = vLoadingMoveBoolButton;
    }

    @Override
    public final void accept(Object obj) {
        Boolean checked = (Boolean) obj;
        CredentialAdapter credentialAdapter = this.owner;
        MainThreadUtil.getInstance().runMainThread(new ButtonStateUpdater(credentialAdapter, this.button, checked));
        // headerReady makes this branch run once: later results, true or false, only update the
        // button.
        if (!credentialAdapter.headerReady) {
            credentialAdapter.headerReady = true;
            if (checked.booleanValue()) {
                MainThreadUtil.getInstance().runMainThread(new DelayedTaskRunnable(5), 1000L);
            }
        }
    }
}
