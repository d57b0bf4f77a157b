/*
 * Delivers a JSON query result, or an error code and message.
 */
package com.evmerel.cloud.syncsdk.interf;

import org.json.JSONObject;

public interface IQueryInfoCallback {
    void onResult(JSONObject jsonObject);

    void onError(int errorCode, String errorMsg);
}
