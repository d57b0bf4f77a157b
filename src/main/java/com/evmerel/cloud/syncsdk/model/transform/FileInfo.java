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

    public String getFileId() {
        return mFileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public FileInfo toData(JSONObject jsonObject) {
        mFileId = jsonObject.optString("fileId");
        mFileName = jsonObject.optString("fileName");
        mFilePath = jsonObject.optString("filePath");
        return this;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileId", mFileId);
            jsonObject.put("fileName", mFileName);
            jsonObject.put("filePath", mFilePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
