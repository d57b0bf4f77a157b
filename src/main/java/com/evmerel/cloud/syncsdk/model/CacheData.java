/*
 * Holds one row of the sync cache table, built from a positioned Cursor by dbToCacheData or filled
 * through setters. File data is kept in two forms: a comma-joined id string and a list of
 * FileInfo, and that list is turned to and from JSON array text for the file_basic_infos column.
 * The file setters ignore empty input and keep their previous value, while the other setters
 * assign whatever they get. Equality and hashing cover the persisted columns.
 */
package com.evmerel.cloud.syncsdk.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IDataClass;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

/**
 * @Desc CacheData
 **/
public class CacheData implements IDataClass {
    /**
     * Row id, read from the _id column by dbToCacheData.
     */
    private long mId;

    private int mModule;

    private long mGuid;

    private long mCloudVersion;

    /**
     * The string fields start as empty strings. Their setters have no empty check, so
     * dbToCacheData can set them to null when a column holds SQL NULL; only mFileIds keeps its
     * default in that case.
     */
    private String mLocalId = "";

    private String mContentHash = "";

    private int mDataClass = 0;

    private String mLocalVersion = "";

    private int mOperationType;

    private String mUuid = "";

    /**
     * Comma-joined file ids, each followed by a comma, for example "a,b,".
     */
    private String mFileIds = "";

    /**
     * Stays null until a non-empty list or a parseable, non-empty JSON array is set.
     */
    private List<FileInfo> mFileInfos;

    private int mRecycle = 0;

    /**
     * Never read from or written to the cursor; changed only through setUpdateConflict.
     */
    private boolean mIsUpdateConflict = false;

    public void setId(long id) {
        this.mId = id;
    }

    public void setModule(int module) {
        this.mModule = module;
    }

    public void setGuid(long guid) {
        this.mGuid = guid;
    }

    public void setCloudVersion(long cloudVersion) {
        this.mCloudVersion = cloudVersion;
    }

    public void setLocalId(String localId) {
        this.mLocalId = localId;
    }

    public void setContentHash(String contentHash) {
        this.mContentHash = contentHash;
    }

    public void setDataClass(int dataClass) {
        this.mDataClass = dataClass;
    }

    public void setLocalVersion(String localVersion) {
        this.mLocalVersion = localVersion;
    }

    public void setOperationType(int operationType) {
        this.mOperationType = operationType;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setFileIds(String fileIds) {
        // Empty or null input is ignored, so the previous value, initially the empty string, is
        // kept.
        if (TextUtils.isEmpty(fileIds)) {
            return;
        }
        this.mFileIds = fileIds;
    }

    public void setFileIds(List<FileInfo> fileInfos) {
        if (CollectionUtils.isEmpty(fileInfos)) {
            return;
        }
        // Trace: ids "a", "" and "b" give "a,b,", with the empty id dropped. The substring ends
        // just after the last comma, so the trailing comma stays. If no id is non-empty,
        // lastIndexOf returns -1 and the result is the empty string.
        StringBuilder sb = new StringBuilder();
        for (FileInfo fileInfo : fileInfos) {
            String fileId = fileInfo.getFileId();
            if (!TextUtils.isEmpty(fileId)) {
                sb.append(fileId).append(",");
            }
        }
        mFileIds = sb.substring(0, sb.lastIndexOf(",") + 1);
    }

    /**
     * Private overload used by dbToCacheData to turn the file_basic_infos column text into
     * FileInfo objects.
     */
    private void setFileBasicInfos(String fileBasicInfos) {
        if (TextUtils.isEmpty(fileBasicInfos)) {
            return;
        }
        try {
            // The list is assigned only after every element parses, so a malformed array or
            // element leaves mFileInfos unchanged. An empty array also leaves it unchanged.
            JSONArray array = new JSONArray(fileBasicInfos);
            if (array.length() > 0) {
                List<FileInfo> fileInfoList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.toData(array.getJSONObject(i));
                    fileInfoList.add(fileInfo);
                }
                mFileInfos = fileInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFileBasicInfos(List<FileInfo> fileInfoList) {
        // A null or empty list is ignored instead of clearing mFileInfos.
        if (CollectionUtils.isEmpty(fileInfoList)) {
            return;
        }
        mFileInfos = fileInfoList;
    }

    public long getCloudVersion() {
        return mCloudVersion;
    }

    public int getModule() {
        return mModule;
    }

    public String getContentHash() {
        return mContentHash;
    }

    @Override
    public int getDataClass() {
        return mDataClass;
    }

    public long getId() {
        return mId;
    }

    public long getGuid() {
        return mGuid;
    }

    public void setRecycle(int recycle) {
        this.mRecycle = recycle;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getFileIds() {
        return mFileIds;
    }

    public int getRecycle() {
        return mRecycle;
    }

    public String getFileBasicInfos() {
        // Inverse of the private string setter. It returns null for a null or empty list or when
        // serialization throws; otherwise it returns the JSON array text of each
        // FileInfo.toJsonObj().
        if (CollectionUtils.isEmpty(mFileInfos)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (FileInfo fileInfo : mFileInfos) {
                jsonArray.put(fileInfo.toJsonObj());
            }
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<FileInfo> getFileInfoList() {
        return mFileInfos;
    }

    public void setUpdateConflict(boolean updateConflict) {
        mIsUpdateConflict = updateConflict;
    }

    public boolean isUpdateConflict() {
        return mIsUpdateConflict;
    }

    /**
     * 从数据库Cursor中读取数据
     */
    public static CacheData dbToCacheData(Cursor cursor) {
        // Reads the row the cursor currently points at without moving it. getColumnIndexOrThrow
        // throws IllegalArgumentException if any of the thirteen columns is absent.
        CacheData cacheData = new CacheData();
        cacheData.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        cacheData.setModule(cursor.getInt(cursor.getColumnIndexOrThrow("module")));
        cacheData.setGuid(cursor.getLong(cursor.getColumnIndexOrThrow("guid")));
        cacheData.setCloudVersion(cursor.getLong(cursor.getColumnIndexOrThrow("cloud_version")));
        cacheData.setLocalId(cursor.getString(cursor.getColumnIndexOrThrow("local_id")));
        cacheData.setContentHash(cursor.getString(cursor.getColumnIndexOrThrow("content_hash")));
        cacheData.setDataClass(cursor.getInt(cursor.getColumnIndexOrThrow("data_class")));
        cacheData.setLocalVersion(cursor.getString(cursor.getColumnIndexOrThrow("local_version")));
        cacheData.setOperationType(cursor.getInt(cursor.getColumnIndexOrThrow("operation_type")));
        cacheData.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
        // These two go through the guarded setters, so a null or empty column keeps mFileIds as
        // the empty string and mFileInfos as null.
        cacheData.setFileIds(cursor.getString(cursor.getColumnIndexOrThrow("file_ids")));
        cacheData.setFileBasicInfos(cursor.getString(cursor.getColumnIndexOrThrow("file_basic_infos")));
        cacheData.setRecycle(cursor.getInt(cursor.getColumnIndexOrThrow("recycle")));
        return cacheData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheData cacheData = (CacheData) o;
        // Objects are equal when the fields listed in hashCode match. mId,
        // mFileInfos and mIsUpdateConflict are ignored.
        return mModule == cacheData.mModule && mGuid == cacheData.mGuid
                && mCloudVersion == cacheData.mCloudVersion && mDataClass == cacheData.mDataClass
                && mOperationType == cacheData.mOperationType && mRecycle == cacheData.mRecycle
                && Objects.equals(mLocalId, cacheData.mLocalId)
                && Objects.equals(mContentHash, cacheData.mContentHash)
                && Objects.equals(mLocalVersion, cacheData.mLocalVersion)
                && Objects.equals(mUuid, cacheData.mUuid)
                && Objects.equals(mFileIds, cacheData.mFileIds);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, which keeps hashCode consistent with
        // equals.
        return Objects.hash(mModule, mGuid, mCloudVersion, mLocalId, mContentHash, mDataClass,
                mLocalVersion, mOperationType, mUuid, mFileIds, mRecycle);
    }
}
