package com.evmerel.cloud.syncsdk.model;

/**
 * Row of bbkcloud_data_version: the highest cloud version already applied for a module and
 * account.
 */
public class DataVersionDataBase {
    private int mModule;
    private long mCloudMaxVersion;
    private String mUuid;

    public int getModule() {
        return mModule;
    }

    public void setModule(int module) {
        mModule = module;
    }

    public long getCloudMaxVersion() {
        return mCloudMaxVersion;
    }

    public void setCloudMaxVersion(long cloudMaxVersion) {
        mCloudMaxVersion = cloudMaxVersion;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }
}
