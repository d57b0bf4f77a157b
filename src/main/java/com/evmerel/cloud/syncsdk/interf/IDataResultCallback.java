/*
 * Generic callback carrying a result with its status code and message.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface IDataResultCallback<T> {
    void onResult(T result, int code, String msg);
}
