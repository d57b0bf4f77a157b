package com.vivo.e2ee.api;

/**
 * Reordering constants changes ordinal() values and compareTo results for MAIN and THREAD.
 */
public enum E2EEApi$WorkEnvironment {
    MAIN,
    THREAD
}
