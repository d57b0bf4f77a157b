package com.evmerel.cloud.syncsdk.model;

/**
 * A local record's id and version, as the module reports them for comparison with the cache.
 */
public class LocalCompareInfo {
    private String mLocalId;
    private String mLocalVersion;
    private String mContentHash;
    private long mGuidFromLocal;

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setLocalVersion(String localVersion) {
        mLocalVersion = localVersion;
    }

    public String getContentHash() {
        return mContentHash;
    }

    public long getGuidFromLocal() {
        return mGuidFromLocal;
    }
}
