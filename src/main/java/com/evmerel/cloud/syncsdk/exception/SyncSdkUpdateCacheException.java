/*
 * Checked exception carrying a message and nothing else.
 */
package com.evmerel.cloud.syncsdk.exception;

public class SyncSdkUpdateCacheException extends Exception {
    public SyncSdkUpdateCacheException(String message) {
        super(message);
    }
}
