package com.vivo.lorlefen.cloud;

/**
 * Steps of E2EECompat's connection to the E2EE service.
 */
public final class E2EEUpperCompat {
    public enum State {
        INIT,
        CONNECTED,
        ENABLE,
        DISABLE,
        DISCONNECTED,
        PK_EXPORTED,
        PK_EXPORT_FAILED
    }
}
