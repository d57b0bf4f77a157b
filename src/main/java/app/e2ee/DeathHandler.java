/*
 * Reacts to the death of the remote service process for the connector that owns it. It tells the
 * connector's service-connection callback, detaches itself from the dead binder, and then unbinds
 * so that the next request binds anew.
 */
package app.e2ee;

import android.os.IBinder;

import e2ee.aidl.E2eeServiceProxy;

public final class DeathHandler implements IBinder.DeathRecipient {
    public final E2eeServiceConnector owner;

    public DeathHandler(E2eeServiceConnector connector) {
        this.owner = connector;
    }

    @Override
    public final void binderDied() {
        E2eeServiceConnector E2eeServiceConnector = this.owner;

        try {
            // Notified first, so the listener learns of the loss before boundService is cleared by
            // unbind.
            if (E2eeServiceConnector.cloudService != null) {
                E2eeServiceConnector.cloudService.onServiceDisconnect();
            }

            // Unlinking needs the proxy's raw binder; the cast assumes boundService is always an
            // E2eeServiceProxy.
            if (E2eeServiceConnector.boundService != null) {
                ((E2eeServiceProxy) E2eeServiceConnector.boundService).remote.unlinkToDeath(E2eeServiceConnector.deathRecipient, 0);
            }

            // Clears boundService and drops queued calls without notifying them. Any failure in
            // these steps is swallowed, since nothing can be done on a death callback.
            E2eeServiceConnector.unbind();
        } catch (Exception ignore) {
        }
    }
}
