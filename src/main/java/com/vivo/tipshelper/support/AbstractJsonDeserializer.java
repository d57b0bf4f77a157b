/*
 * Parses each JSON element with a shared plain Gson instance rather than the supplied context,
 * then hands the result to the subclass hook postProcess.
 */
package com.vivo.tipshelper.support;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.vivo.tipshelper.util.common.SLog;

import java.lang.reflect.Type;

abstract class AbstractJsonDeserializer<T> implements JsonDeserializer<T> {
    public static final Gson gson = new Gson();

    @Override
    public final T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        T result = gson.fromJson(json, typeOfT);
        // Any exception from postProcess is logged and swallowed, so the caller still gets the
        // parsed object, possibly only partly adjusted.
        try {
            postProcess(result);
        } catch (Exception e) {
            SLog.e("AbstractJsonDeserialize", "deserialize:", e);
        }
        return result;
    }

    public abstract void postProcess(T obj);
}
