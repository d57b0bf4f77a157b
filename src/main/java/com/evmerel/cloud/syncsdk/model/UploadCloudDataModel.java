/*
 * Describes one change bound for the cloud and converts it to and from JSON. LocalToCloudTask
 * builds these with the constructor and passes the whole list to requestUpdateCloud.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.interf.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One change sent to the cloud. operationType 1 adds, 2 updates and 3 deletes; a delete carries
 * no content.
 */
public class UploadCloudDataModel implements IJson<UploadCloudDataModel> {
    private int mOperationType;
    private long mGuid;
    private String mLocalId;
    private String mLocalVersion;
    /**
     * Null for the deletes LocalToCloudTask builds. Otherwise it holds the record's data and extra
     * JSON.
     */
    private DataContent mDataContent;

    public UploadCloudDataModel(int operationType, long guid, String localId,
            String localVersion, DataContent dataContent) {
        mOperationType = operationType;
        mGuid = guid;
        mLocalId = localId;
        mLocalVersion = localVersion;
        mDataContent = dataContent;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public long getGuid() {
        return mGuid;
    }

    public String getLocalId() {
        return mLocalId;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public DataContent getDataContent() {
        return mDataContent;
    }

    @Override
    public UploadCloudDataModel toData(JSONObject jsonObject) throws JSONException {
        mOperationType = jsonObject.optInt("operationType");
        mGuid = jsonObject.optLong("guid");
        mLocalId = jsonObject.optString("localId");
        mLocalVersion = jsonObject.optString("localVersion");
        // Here the content is a nested object, unlike DataContent's extraJson, which travels as a
        // string. An absent key gives back a null content, and an invalid extraJson inside it
        // makes toData throw.
        JSONObject content = jsonObject.optJSONObject("content");
        mDataContent = content == null ? null : new DataContent().toData(content);
        return this;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operationType", mOperationType);
            jsonObject.put("guid", mGuid);
            jsonObject.put("localId", mLocalId);
            jsonObject.put("localVersion", mLocalVersion);
            // Leaving the key out for null content means a delete's JSON carries no content, and
            // toData reads that absence back as null.
            if (mDataContent != null) {
                jsonObject.put("content", mDataContent.toJsonObj());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
