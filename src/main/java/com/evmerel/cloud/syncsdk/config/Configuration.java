/*
 * Holds the sync settings for one module as a mutable bean. The module id is fixed at
 * construction; the other settings start at defaults, and most of them have a getter and a setter.
 * Data classes are kept sorted in ascending order and fall back to a single class 0 when none were
 * set. toString reports only the version, repeat, batch-size, permission and module values.
 */
package com.evmerel.cloud.syncsdk.config;

import java.util.Arrays;

public class Configuration {
    /**
     * Set only by the constructor; no setter exists for it.
     */
    private final int mModuleId;

    /**
     * Defaults to true, while the other boolean flags default to false.
     */
    private boolean mRelyOnLocalVersion = true;
    private boolean mIsSupportLocalIdRepeat = false;
    // 批量上传数量
    private int mBatchUploadRequestContentNum = 500;
    // 批量下载数量
    private int mBatchDownloadRequestContentNum = 500;
    // 权限字段
    private String[] mPermissions;
    // 数据类型
    private int[] mDataClasses;
    // 是否需要快照对比
    private boolean mIsNeedContentHash = false;
    // bizKey
    private String mBizTag;
    // 用户打开开关冷启动时是否第一次同步
    private boolean mIsSupportFirstSyncWhenOpenSwitch = false;
    // 是否支持本地相同数据过滤处理
    private boolean mIsSupportCheckLocalRepeat = false;

    private boolean mIsSupportTraceReportData = false;

    private int mHasFileAttachment = 0;

    private String mCategory;
    private String mRequestFrom;
    private String mSource;

    public Configuration(int moduleId) {
        mModuleId = moduleId;
    }

    /**
     * Sorts mDataClasses in place in ascending order, so setSupportDataClass(3, 1, 2) leaves {1,
     * 2, 3}. Arrays of zero or one element are left as they are. mDataClasses must be non-null
     * when this runs.
     */
    private void sortDataClasses() {
        if(mDataClasses.length <= 1) {
            return;
        }
        Arrays.sort(mDataClasses);
    }
    public int getBatchDownloadRequestContentNum() {
        return mBatchDownloadRequestContentNum;
    }

    public int getBatchUploadRequestContentNum() {
        return mBatchUploadRequestContentNum;
    }

    public String getBizTag() {
        return mBizTag;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * When no data classes were set, {0} is stored and returned, so later calls get the same
     * array. The stored array itself is returned, so a caller that changes it changes this
     * configuration.
     */
    public int[] getDataClasses() {
        if (mDataClasses == null) {
            mDataClasses = new int[]{0};
        }
        return mDataClasses;
    }

    public int getHasFileAttachment() {
        return mHasFileAttachment;
    }

    public int getModuleId() {
        return mModuleId;
    }

    /**
     * Null until setPermissions is called; toString prints null in that case.
     */
    public String[] getPermissions() {
        return mPermissions;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isNeedContentHash() {
        return mIsNeedContentHash;
    }

    public boolean isRelyOnLocalVersion() {
        return mRelyOnLocalVersion;
    }

    public boolean isSupportCheckLocalRepeat() {
        return mIsSupportCheckLocalRepeat;
    }

    public boolean isSupportFirstSyncWhenOpenSwitch() {
        return mIsSupportFirstSyncWhenOpenSwitch;
    }

    public boolean isSupportLocalIdRepeat() {
        return mIsSupportLocalIdRepeat;
    }

    public void setBatchDownloadRequestContentNum(int batchDownloadRequestContentNum) {
        mBatchDownloadRequestContentNum = batchDownloadRequestContentNum;
    }

    public void setBatchUploadRequestContentNum(int batchUploadRequestContentNum) {
        mBatchUploadRequestContentNum = batchUploadRequestContentNum;
    }

    public void setBizTag(String bizTag) {
        mBizTag = bizTag;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setHasFileAttachment(int hasFileAttachment) {
        mHasFileAttachment = hasFileAttachment;
    }

    public void setNeedContentHash(boolean needContentHash) {
        mIsNeedContentHash = needContentHash;
    }

    public void setPermissions(String[] permissions) {
        mPermissions = permissions;
    }

    public void setRelyOnLocalVersion(boolean isRelyOnLocal) {
        mRelyOnLocalVersion = isRelyOnLocal;
    }

    public void setRequestFrom(String requestFrom) {
        mRequestFrom = requestFrom;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setSupportCheckLocalRepeat(boolean supportCheckLocalRepeat) {
        mIsSupportCheckLocalRepeat = supportCheckLocalRepeat;
    }

    /**
     * Stores the caller's array, not a copy, and sorts it in place, so an array passed in
     * explicitly is reordered for the caller too. A call with no arguments stores an empty array,
     * and getDataClasses then returns that empty array instead of the {0} default.
     */
    public void setSupportDataClass(int... dataClass) {
        mDataClasses = dataClass;
        sortDataClasses();
    }

    public void setSupportFirstSyncWhenOpenSwitch(boolean mIsSupportFirstSyncWhenOpenSwitch) {
        this.mIsSupportFirstSyncWhenOpenSwitch = mIsSupportFirstSyncWhenOpenSwitch;
    }

    public void setSupportLocalIdRepeat(boolean isSupportLocalIdRepeat) {
        this.mIsSupportLocalIdRepeat = isSupportLocalIdRepeat;
    }

    @Override
    public String toString() {
        // Leaves out biz tag, data classes, category, source, request origin and the remaining
        // flags. Permissions go through Arrays.toString, so they print as [a, b].
        return "relyOnLocalVersion: " + mRelyOnLocalVersion + " , isSupportLocalIdRepeat: "
                + mIsSupportLocalIdRepeat + " , batchUploadRequestContentNum: "
                + mBatchUploadRequestContentNum + " , batchDownloadRequestContentNum: "
                + mBatchDownloadRequestContentNum + " , mPermissions: "
                + (mPermissions == null ? null : Arrays.toString(mPermissions)) + " , mModuleId: "
                + mModuleId + "  ";
    }
}
