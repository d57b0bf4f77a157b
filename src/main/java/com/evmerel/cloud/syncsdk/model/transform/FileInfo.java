/*
 * Holds ten string properties of a file attached to a cached record and converts them to and from
 * JSON. Each value sits under the key that matches its field name.
 */
package com.evmerel.cloud.syncsdk.model.transform;

import com.evmerel.cloud.syncsdk.interf.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file attached to a cached record.
 */
public class FileInfo implements IJson<FileInfo> {
    private String mFileId;
    private String mFileName;
    private String mFilePath;
    /**
     * This field and the next four have getters but no setters, so only toData fills them.
     */
    private String mFileSourcePath;
    private String mSource;
    private String mBizTag;
    private String mCategory;
    private String mRequestFrom;
    /**
     * checkSum and fileExtraInfo have setters but no getters, so their values leave the object
     * only through toJsonObj.
     */
    private String mCheckSum;
    private String mFileExtraInfo;

    public String getFileId() {
        return mFileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getFileSourcePath() {
        return mFileSourcePath;
    }

    public String getSource() {
        return mSource;
    }

    public String getBizTag() {
        return mBizTag;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getRequestFrom() {
        return mRequestFrom;
    }

    public void setCheckSum(String checkSum) {
        mCheckSum = checkSum;
    }

    public void setFileExtraInfo(String fileExtraInfo) {
        mFileExtraInfo = fileExtraInfo;
    }

    @Override
    public FileInfo toData(JSONObject jsonObject) {
        // optString turns a missing key into an empty string, so every field of a parsed FileInfo
        // is non-null and none of these reads can throw.
        mFileId = jsonObject.optString("fileId");
        mFileName = jsonObject.optString("fileName");
        mFilePath = jsonObject.optString("filePath");
        mFileSourcePath = jsonObject.optString("fileSourcePath");
        mSource = jsonObject.optString("source");
        mBizTag = jsonObject.optString("bizTag");
        mCategory = jsonObject.optString("category");
        mRequestFrom = jsonObject.optString("requestFrom");
        mCheckSum = jsonObject.optString("checkSum");
        mFileExtraInfo = jsonObject.optString("fileExtraInfo");
        return this;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A field that is still null is left out of the output, because org.json put with a
            // null value removes the key. This can happen on an instance built only through
            // setters, and toData would then read the field back as an empty string.
            jsonObject.put("fileId", mFileId);
            jsonObject.put("fileName", mFileName);
            jsonObject.put("filePath", mFilePath);
            jsonObject.put("fileSourcePath", mFileSourcePath);
            jsonObject.put("source", mSource);
            jsonObject.put("bizTag", mBizTag);
            jsonObject.put("category", mCategory);
            jsonObject.put("requestFrom", mRequestFrom);
            jsonObject.put("checkSum", mCheckSum);
            jsonObject.put("fileExtraInfo", mFileExtraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
