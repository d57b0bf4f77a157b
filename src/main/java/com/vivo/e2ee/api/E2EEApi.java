/*
 * Holds WorkEnvironment, an enum with two constants, MAIN and THREAD.
 */
package com.vivo.e2ee.api;

public final class E2EEApi {
    public enum WorkEnvironment {
        MAIN,
        THREAD
    }
}
