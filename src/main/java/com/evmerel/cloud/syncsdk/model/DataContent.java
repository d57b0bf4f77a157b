/*
 * Carries one record's identity, opaque data and extra JSON between the module's handler and the
 * cloud, with JSON conversion in both directions. The extra JSON travels as a string inside the
 * outer object, so toData parses it back and toJsonObj writes it out with toString.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.interf.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record's content as it travels to or from the cloud: the module's opaque data plus the
 * extra JSON that describes how to read it.
 */
public class DataContent implements IJson<DataContent> {
    private String mLocalId;
    private String mLocalVersion;
    private long mGuid;
    private String mData;
    /**
     * Starts empty, so setExtraJson and toJsonObj work on a fresh instance. getExtraJson hands out
     * this same object, so edits made through it change what is sent.
     */
    private JSONObject mExtraJson = new JSONObject();
    /**
     * This flag is not serialised. CloudToLocalTask sets it on each record before passing the list
     * to the module's update handler.
     */
    private boolean mIsUpdateConflict;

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

    public long getGuid() {
        return mGuid;
    }

    public void setGuid(long guid) {
        mGuid = guid;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public JSONObject getExtraJson() {
        return mExtraJson;
    }

    public void setExtraJson(String key, String value) {
        try {
            mExtraJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isUpdateConflict() {
        return mIsUpdateConflict;
    }

    public void setUpdateConflict(boolean updateConflict) {
        mIsUpdateConflict = updateConflict;
    }

    @Override
    public DataContent toData(JSONObject jsonObject) throws JSONException {
        mGuid = jsonObject.optLong("guid");
        mLocalId = jsonObject.optString("localId");
        mLocalVersion = jsonObject.optString("localVersion");
        mData = jsonObject.optString("data");
        // A missing extraJson key yields an empty object, while a value that is not valid JSON
        // throws JSONException out of toData.
        mExtraJson = new JSONObject(jsonObject.optString("extraJson", "{}"));
        return this;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guid", mGuid);
            jsonObject.put("localId", mLocalId);
            jsonObject.put("localVersion", mLocalVersion);
            jsonObject.put("data", mData);
            jsonObject.put("extraJson", mExtraJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
