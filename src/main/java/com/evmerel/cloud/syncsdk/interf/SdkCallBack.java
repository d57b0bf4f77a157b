package com.evmerel.cloud.syncsdk.interf;

/**
 * Result of one call to the cloud service: the value (may be null on failure), the code (0 =
 * success) and the message.
 */
public interface SdkCallBack<T> {
    void onResult(T result, int code, String msg);
}
