/*
 * Reports whether a change to a module's sync switch succeeded, or failed with a code.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface ISyncSwitchCallback {
    void onSuc();

    void onError(int code, String msg);
}
