/*
 * Holds the cloud's answer for one committed record and converts it to and from JSON under the
 * keys localId, guid, cloudVersion and result. toData fills this instance and returns it.
 */
package com.evmerel.cloud.syncsdk.model;

import com.evmerel.cloud.syncsdk.interf.IJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome for one record: result 0 is success. The cloud also gives the guid and version it
 * stored the record under.
 */
public class CommitResult implements IJson<CommitResult> {
    private String mLocalId;
    private long mGuid;
    /**
     * This field has no setter, so only toData sets it.
     */
    private long mCloudVersion;
    private int mResult;

    public String getLocalId() {
        return mLocalId;
    }

    public void setLocalId(String localId) {
        mLocalId = localId;
    }

    public long getGuid() {
        return mGuid;
    }

    public void setGuid(long guid) {
        mGuid = guid;
    }

    public long getCloudVersion() {
        return mCloudVersion;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    @Override
    public CommitResult toData(JSONObject jsonObject) {
        // optString and the opt number getters turn a missing key into an empty string or 0
        // instead of throwing.
        mLocalId = jsonObject.optString("localId");
        mGuid = jsonObject.optLong("guid");
        mCloudVersion = jsonObject.optLong("cloudVersion");
        mResult = jsonObject.optInt("result");
        return this;
    }

    @Override
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null localId leaves the key out, since org.json put with a null value removes the
            // mapping.
            jsonObject.put("localId", mLocalId);
            jsonObject.put("guid", mGuid);
            jsonObject.put("cloudVersion", mCloudVersion);
            jsonObject.put("result", mResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
