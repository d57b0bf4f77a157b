/*
 * Reads fields from a JSONObject that may be null; a null object gives the default int, or null
 * for a string.
 */
package com.evmerel.cloud.syncsdk.util;

import org.json.JSONObject;

public class JsonParserUtil {
    public static int getInt(String key, JSONObject json, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    /**
     * A missing key gives null rather than "".
     */
    public static String getString(String key, JSONObject json) {
        return json == null || !json.has(key) ? null : json.optString(key);
    }
}
