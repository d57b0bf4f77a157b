package com.evmerel.cloud.syncsdk.interf;

/**
 * Progress of one module's sync, as the cloud service reports it.
 */
public interface ISyncCallback {
    int getModuleId();

    int getSyncType();

    void onWait();

    void onStart();

    void onProgress(int progress);

    void onAfterCount(int count);

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
