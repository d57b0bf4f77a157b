package com.vivo.lorlefen.cloud;

/**
 * Work queued for E2EECompat. Actions 0 and 1 run its state machine one step; action 2, posted
 * a while after an enable request, lets another enable request start if the first never answered.
 */
public final class E2EEDelayRunnable implements Runnable {
    public final E2EECompat compat;
    public final int action;

    public E2EEDelayRunnable(E2EECompat compat, int action) {
        this.compat = compat;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 2) {
            compat.started.set(false);
        } else {
            compat.process();
        }
    }
}
