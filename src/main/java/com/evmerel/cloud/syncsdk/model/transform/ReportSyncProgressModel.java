package com.evmerel.cloud.syncsdk.model.transform;

/**
 * End of one module's sync as reported to the cloud service: code 0 is success.
 */
public class ReportSyncProgressModel {
    private final int mModule;
    private final int mCode;
    private final String mMsg;

    public ReportSyncProgressModel(int module, int code, String msg) {
        mModule = module;
        mCode = code;
        mMsg = msg;
    }

    public int getModule() {
        return mModule;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
