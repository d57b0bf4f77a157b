/*
 * Checked exception whose only state is its message.
 */
package com.evmerel.cloud.syncsdk.exception;

public class SyncSdkUpdateDataVersionException extends Exception {
    public SyncSdkUpdateDataVersionException(String message) {
        super(message);
    }
}
