/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.evmerel.cloud.syncsdk.exception;

public class SdkUuidNullException extends Exception {
    public SdkUuidNullException(String message) {
        super(message);
    }
}
