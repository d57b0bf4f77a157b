/*
 * Two-way conversion contract between an object and an org.json JSONObject.
 */
package com.evmerel.cloud.syncsdk.interf;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json transform interface
 **/
public interface IJson<E> {

    E toData(JSONObject jsonObject) throws JSONException;

    JSONObject toJsonObj();
}
