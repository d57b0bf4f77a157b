/*
 * Runs each ISyncCloudService operation as one asynchronous invokeMethod on the bound CloudSyncSdk
 * binder. The request is a BundleFactory bundle plus operation-specific keys, and list or object
 * results come back as JSON strings in the reply bundle. Every operation goes through call. call
 * turns a missing binder, a throwing invoke and an unparsable reply into callbacks with codes
 * 90104, 90105 and 90106. Code 0 means success in every parser, which then builds models for the
 * caller's callback or task.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.ICloudToLocalTask;
import com.evmerel.cloud.syncsdk.interf.ILocalToCloudTask;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCloudService;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ISyncCloudService over the bound cloud service: each call is one invokeMethod, and its reply
 * bundle ("code", "msg" and the method's own keys) is handed to the caller's callback.
 */
public class SyncCloudServiceImpl implements ISyncCloudService {
    private static final String TAG = "SyncCloudServiceImpl";

    /**
     * Null until setCloudSyncSdk runs; while it is null, every call fails with 90104.
     */
    private volatile CloudSyncSdk mCloudSyncSdk;

    public void setCloudSyncSdk(CloudSyncSdk cloudSyncSdk) {
        mCloudSyncSdk = cloudSyncSdk;
    }

    private interface Reply {
        /**
         * Allowed to throw JSONException so the per-operation lambdas can parse without their own
         * try blocks.
         */
        void onReply(Bundle reply, int code, String msg) throws JSONException;
    }

    private void call(Bundle request, final Reply reply) {
        // Read once into a local, so a concurrent setCloudSyncSdk cannot change the binder between
        // the null check and the invoke.
        CloudSyncSdk sdk = mCloudSyncSdk;
        try {
            if (sdk == null) {
                // This failure is delivered synchronously on the caller's thread, with an empty
                // reply bundle.
                reply.onReply(new Bundle(), 90104, "cloud service not bound");
                return;
            }
            sdk.invokeMethod(request, new CloudSyncSdkCallBack.Stub() {
                @Override
                public void onResult(Bundle bundle) {
                    // A reply without "code" gets -1, so every parser treats it as a failure.
                    Bundle result = bundle == null ? new Bundle() : bundle;
                    try {
                        reply.onReply(result, result.getInt("code", -1), result.getString("msg"));
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "bad reply to " + request.getString("methodName"), e);
                        try {
                            // The retry passes an empty bundle with a nonzero code, so the failure
                            // branches run and no parsing is attempted again.
                            reply.onReply(new Bundle(), 90106, "bad reply: " + e.getMessage());
                        } catch (JSONException ignored) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A RemoteException from a dead binder, or any runtime exception during the invoke,
            // ends up here as code 90105.
            LogUtil.e(TAG, "invokeMethod " + request.getString("methodName") + " failed", e);
            try {
                reply.onReply(new Bundle(), 90105, "invoke exception, " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void getAccountUuid(final SdkCallBack<String> sdkCallBack) {
        // Module 0 marks a call that is not tied to a module; on failure "uuid" is normally
        // absent, so the callback gets null.
        call(BundleFactory.create("getAccountUuid", 0),
                (reply, code, msg) -> sdkCallBack.onResult(reply.getString("uuid"), code, msg));
    }

    @Override
    public void setModuleAutoSwitch(int module, boolean enable, final SdkCallBack<Boolean> sdkCallBack) {
        Bundle request = BundleFactory.create("setModuleAutoSwitch", module);
        request.putBoolean("enable", enable);
        // The Boolean result is just whether the code is 0.
        call(request, (reply, code, msg) -> sdkCallBack.onResult(code == 0, code, msg));
    }

    @Override
    public void startSync(int moduleId, int syncType, String pseudoUuid, final ISyncCallback syncCallback) {
        // Registered before the request is sent, so the module's callback is in place whatever the
        // service sends later; only a nonzero reply code reaches onFail here.
        MultiFunctionService.getInstance().registerSyncCallback(syncCallback);
        Bundle request = BundleFactory.create("startSync", moduleId);
        request.putInt("syncType", syncType);
        request.putString("uuid", pseudoUuid);
        call(request, (reply, code, msg) -> {
            if (code != 0) {
                syncCallback.onFail(code, msg);
            }
        });
    }

    @Override
    public void reportSyncProgress(ReportSyncProgressModel model) {
        Bundle request = BundleFactory.create("reportSyncProgress", model.getModule());
        request.putInt("resultCode", model.getCode());
        request.putString("resultMsg", model.getMsg());
        // The reply is only logged; the caller gets no answer.
        call(request, (reply, code, msg) -> LogUtil.d(TAG, "reportSyncProgress code = " + code));
    }

    @Override
    public void requestUpdateCloud(int module, long currentMaxId, List<UploadCloudDataModel> localDataSet,
            boolean isChunked, final ILocalToCloudTask task, String uuid) {
        // Each model becomes one JSON object, and the array travels as a single string under
        // "data".
        JSONArray data = new JSONArray();
        for (UploadCloudDataModel model : localDataSet) {
            data.put(model.toJsonObj());
        }
        Bundle request = BundleFactory.create("requestUpdateCloud", module);
        request.putLong("currentMaxId", currentMaxId);
        request.putString("data", data.toString());
        request.putBoolean("isChunked", isChunked);
        request.putString("uuid", uuid);
        call(request, (reply, code, msg) -> {
            if (code != 0) {
                task.onCommitFail(code, msg);
                return;
            }
            // A missing "commitResults" parses as an empty list. A missing "cloudMaxVersion" reads
            // as 0 through getLong's default.
            JSONArray array = new JSONArray(reply.getString("commitResults", "[]"));
            List<CommitResult> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                results.add(new CommitResult().toData(array.getJSONObject(i)));
            }
            task.onCommitResult(results, reply.getLong("cloudMaxVersion"));
        });
    }

    @Override
    public void getCacheFromCloud(int module, long targetId, final ICloudToLocalTask task, String pseudoId) {
        Bundle request = BundleFactory.create("getCacheFromCloud", module);
        request.putLong("targetId", targetId);
        request.putString("uuid", pseudoId);
        call(request, (reply, code, msg) -> {
            if (code != 0) {
                task.onCloudFail(code, msg);
                return;
            }
            JSONArray array = new JSONArray(reply.getString("caches", "[]"));
            List<CacheData> caches = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                CacheData cache = new CacheData();
                // Module and uuid come from the request, because the JSON entries carry only guid,
                // versions, local id and operation type. The opt readers give 0 or "" for missing
                // fields.
                cache.setModule(module);
                cache.setUuid(pseudoId);
                cache.setGuid(json.optLong("guid"));
                cache.setCloudVersion(json.optLong("cloudVersion"));
                cache.setLocalId(json.optString("localId"));
                cache.setLocalVersion(json.optString("localVersion"));
                cache.setOperationType(json.optInt("operationType"));
                caches.add(cache);
            }
            task.onCacheResult(caches, reply.getLong("cloudMaxVersion"));
        });
    }

    @Override
    public void getCompleteDataFromCloud(int module, List<Long> guids, long endId, final ICloudToLocalTask task,
            String pseudoId) {
        // Unboxed one by one because Bundle stores a primitive long array; a null element in guids
        // throws here.
        long[] guidArray = new long[guids.size()];
        for (int i = 0; i < guidArray.length; i++) {
            guidArray[i] = guids.get(i);
        }
        Bundle request = BundleFactory.create("getCompleteDataFromCloud", module);
        request.putLongArray("guids", guidArray);
        request.putLong("endId", endId);
        request.putString("uuid", pseudoId);
        call(request, (reply, code, msg) -> {
            if (code != 0) {
                task.onCloudFail(code, msg);
                return;
            }
            JSONArray array = new JSONArray(reply.getString("contents", "[]"));
            List<DataContent> contents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                contents.add(new DataContent().toData(array.getJSONObject(i)));
            }
            task.onCompleteDataResult(contents);
        });
    }

    /**
     * Shared by the push and get file calls. On success the reply's "fileInfo" is parsed, with
     * "{}" when it is absent; on failure the callback gets null.
     */
    private void fileCall(String method, int module, FileInfo fileInfo, String pseudoId,
            final SdkCallBack<FileInfo> sdkCallBack) {
        Bundle request = BundleFactory.create(method, module);
        request.putString("fileInfo", fileInfo.toJsonObj().toString());
        request.putString("uuid", pseudoId);
        call(request, (reply, code, msg) -> sdkCallBack.onResult(code == 0
                ? new FileInfo().toData(new JSONObject(reply.getString("fileInfo", "{}"))) : null, code, msg));
    }

    @Override
    public void pushFileToCloud(int module, FileInfo fileInfo, String pseudoId, SdkCallBack<FileInfo> sdkCallBack) {
        fileCall("pushFileToCloud", module, fileInfo, pseudoId, sdkCallBack);
    }

    @Override
    public void getFileFromCloud(int module, FileInfo fileInfo, String pseudoId, SdkCallBack<FileInfo> sdkCallBack) {
        fileCall("getFileFromCloud", module, fileInfo, pseudoId, sdkCallBack);
    }

    @Override
    public void doServerDeduplicate(int module, List<Long> guids, final SdkCallBack<Boolean> sdkCallBack) {
        Bundle request = BundleFactory.create("doServerDeduplicate", module);
        // With null guids the "guids" key is simply left out of the request.
        if (guids != null) {
            long[] guidArray = new long[guids.size()];
            for (int i = 0; i < guidArray.length; i++) {
                guidArray[i] = guids.get(i);
            }
            request.putLongArray("guids", guidArray);
        }
        call(request, (reply, code, msg) -> sdkCallBack.onResult(code == 0, code, msg));
    }

    @Override
    public void doTraceReportData(int dataClass, String localId, String pseudoId, String deviceId,
            final SdkCallBack<Boolean> traCallBack) {
        // Module 0, as for getAccountUuid; the trace fields go under their own keys.
        Bundle request = BundleFactory.create("doTraceReportData", 0);
        request.putInt("dataClass", dataClass);
        request.putString("localId", localId);
        request.putString("uuid", pseudoId);
        request.putString("deviceId", deviceId);
        call(request, (reply, code, msg) -> traCallBack.onResult(code == 0, code, msg));
    }

    @Override
    public void setCloudNetType(int type, int netType, final SdkCallBack<Boolean> sdkCallBack) {
        // The type argument is sent in the module slot of the request.
        Bundle request = BundleFactory.create("setCloudNetType", type);
        request.putInt("netType", netType);
        call(request, (reply, code, msg) -> sdkCallBack.onResult(code == 0, code, msg));
    }

    @Override
    public void queryInfo(int module, String uuid, JSONObject json, final SdkCallBack<JSONObject> sdkCallBack) {
        Bundle request = BundleFactory.create("queryInfo", module);
        request.putString("uuid", uuid);
        // A null query is sent as "{}". The reply's "json" is parsed only when the code is 0,
        // otherwise the callback gets null.
        request.putString("json", json == null ? "{}" : json.toString());
        call(request, (reply, code, msg) -> sdkCallBack.onResult(
                code == 0 ? new JSONObject(reply.getString("json", "{}")) : null, code, msg));
    }

    @Override
    public void queryBigData(int module, String sessionId, JSONObject jsonObject,
            final SdkCallBack<JSONObject> sdkCallBack) {
        Bundle request = BundleFactory.create("queryBigData", module);
        request.putString("sessionId", sessionId);
        // Same encoding as queryInfo, with the session id in place of the uuid.
        request.putString("json", jsonObject == null ? "{}" : jsonObject.toString());
        call(request, (reply, code, msg) -> sdkCallBack.onResult(
                code == 0 ? new JSONObject(reply.getString("json", "{}")) : null, code, msg));
    }
}
