// Stand-in for the cloud app's sync service and its server (com.evmerel.cloud): one signed-in account, a record store per module with rising versions and guids, the sync switch also in Settings.Global.
package com.evmerel.cloud.syncsdk.cloudService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.CloudSyncSdk;
import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkSyncService extends Service {
    public static final String ACCOUNT_UUID = "7d3c5a1e-2b4f-4c6d-8e9a-0b1c2d3e4f50";
    private static volatile Server sServer;

    /**
     * A fresh server with empty stores, as after a new sign-in; context is the application.
     */
    public static Server install(Context context) {
        sServer = new Server(context);
        return sServer;
    }

    public static Server server() {
        return sServer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sServer;
    }

    /**
     * One stored record. operationType 3 marks it deleted.
     */
    public static final class Record {
        public long guid;
        public long cloudVersion;
        public String localId;
        public String localVersion;
        public int operationType;
        public String data;
        public String extraJson;
    }

    private static final class Store {
        long maxVersion;
        long nextGuid = 1;
        final Map<Long, Record> records = new LinkedHashMap<>();
    }

    public static final class Server extends CloudSyncSdk.Stub {
        private final Context mContext;
        private final Map<Integer, Store> mStores = new HashMap<>();
        private final Map<Integer, Integer> mLastResults = new HashMap<>();
        private volatile CloudSyncSdk mClient;

        Server(Context context) {
            mContext = context;
        }

        private Store store(int module) {
            Store store = mStores.get(module);
            if (store == null) {
                store = new Store();
                mStores.put(module, store);
            }
            return store;
        }

        public boolean isSwitchOn(int module) {
            return Settings.Global.getInt(mContext.getContentResolver(),
                    "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + module, 0) == 1;
        }

        /**
         * What another device of the account uploads: a new record under a new guid and version.
         */
        public synchronized Record putRecord(int module, String localId, String localVersion, String data,
                String extraJson) {
            Store store = store(module);
            Record record = new Record();
            record.guid = store.nextGuid++;
            record.operationType = 1;
            record.localId = localId;
            write(store, record, localVersion, data, extraJson);
            store.records.put(record.guid, record);
            return record;
        }

        public synchronized List<Record> records(int module) {
            return new ArrayList<>(store(module).records.values());
        }

        /**
         * The code of the module's last reported sync end, null before any.
         */
        public synchronized Integer lastResult(int module) {
            return mLastResults.get(module);
        }

        public synchronized void clearLastResult(int module) {
            mLastResults.remove(module);
        }

        private static void write(Store store, Record record, String localVersion, String data, String extraJson) {
            record.cloudVersion = ++store.maxVersion;
            record.localVersion = localVersion;
            record.data = data;
            record.extraJson = extraJson;
        }

        @Override
        public void invokeMethod(Bundle bundle, CloudSyncSdkCallBack callBack) throws RemoteException {
            Bundle reply;
            try {
                reply = handle(bundle);
            } catch (JSONException e) {
                reply = error(-1, "bad request: " + e.getMessage());
            }
            if (callBack != null) {
                callBack.onResult(reply);
            }
            String method = bundle.getString("methodName");
            int module = bundle.getInt("module");
            if ("startSync".equals(method) && reply.getInt("code") == 0) {
                callClient("onStart", module, null);
                callClient("realDoSyncProcess", module, null);
            } else if ("reportSyncProgress".equals(method)) {
                int code = bundle.getInt("resultCode");
                if (code == 0) {
                    callClient("onSuccess", module, null);
                } else {
                    Bundle fail = new Bundle();
                    fail.putInt("code", code);
                    fail.putString("msg", bundle.getString("resultMsg", ""));
                    callClient("onFail", module, fail);
                }
            }
        }

        private void callClient(String method, int module, Bundle extra) throws RemoteException {
            CloudSyncSdk client = mClient;
            if (client == null) {
                return;
            }
            Bundle bundle = extra == null ? new Bundle() : extra;
            bundle.putString("methodName", method);
            bundle.putInt("module", module);
            client.invokeMethod(bundle, new CloudSyncSdkCallBack.Stub() {
                @Override
                public void onResult(Bundle result) {
                }
            });
        }

        private static Bundle ok() {
            Bundle bundle = new Bundle();
            bundle.putInt("code", 0);
            return bundle;
        }

        private static Bundle error(int code, String msg) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("msg", msg);
            return bundle;
        }

        private synchronized Bundle handle(Bundle request) throws JSONException {
            String method = request.getString("methodName", "");
            int module = request.getInt("module");
            Bundle reply = ok();
            switch (method) {
                case "registerClientCallBack":
                    mClient = CloudSyncSdk.Stub.asInterface(request.getBinder("callBack"));
                    return reply;
                case "getAccountUuid":
                    reply.putString("uuid", ACCOUNT_UUID);
                    return reply;
                case "setModuleAutoSwitch":
                    Settings.Global.putInt(mContext.getContentResolver(),
                            "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_" + module,
                            request.getBoolean("enable") ? 1 : 0);
                    return reply;
                case "queryInfo":
                    reply.putString("json", new JSONObject().put("is_auto_open", isSwitchOn(module)).toString());
                    return reply;
                case "startSync":
                    return isSwitchOn(module) ? reply : error(90111, "sync switch of module " + module + " is off");
                case "reportSyncProgress":
                    mLastResults.put(module, request.getInt("resultCode"));
                    return reply;
                case "getCacheFromCloud":
                    return cacheSince(module, request.getLong("targetId"));
                case "getCompleteDataFromCloud":
                    return completeData(module, request.getLongArray("guids"));
                case "requestUpdateCloud":
                    return update(module, request.getLong("currentMaxId"), new JSONArray(request.getString("data")));
                case "doServerDeduplicate":
                case "doTraceReportData":
                case "setCloudNetType":
                    return reply;
                default:
                    return error(-1, "unsupported method " + method);
            }
        }

        private Bundle cacheSince(int module, long targetId) throws JSONException {
            Store store = store(module);
            JSONArray caches = new JSONArray();
            for (Record record : store.records.values()) {
                if (record.cloudVersion > targetId) {
                    caches.put(new JSONObject().put("guid", record.guid).put("cloudVersion", record.cloudVersion)
                            .put("localId", record.localId).put("localVersion", record.localVersion)
                            .put("operationType", record.operationType));
                }
            }
            Bundle reply = ok();
            reply.putString("caches", caches.toString());
            reply.putLong("cloudMaxVersion", store.maxVersion);
            return reply;
        }

        private Bundle completeData(int module, long[] guids) throws JSONException {
            Store store = store(module);
            JSONArray contents = new JSONArray();
            for (long guid : guids) {
                Record record = store.records.get(guid);
                if (record != null && record.operationType != 3) {
                    contents.put(new JSONObject().put("guid", guid).put("localId", record.localId)
                            .put("localVersion", record.localVersion).put("data", record.data)
                            .put("extraJson", record.extraJson));
                }
            }
            Bundle reply = ok();
            reply.putString("contents", contents.toString());
            return reply;
        }

        /**
         * Refused when the client has not yet applied every version the store holds.
         */
        private Bundle update(int module, long currentMaxId, JSONArray models) throws JSONException {
            Store store = store(module);
            if (Math.max(currentMaxId, 0) < store.maxVersion) {
                return error(90110, "cloud has newer data, sync again");
            }
            JSONArray results = new JSONArray();
            for (int i = 0; i < models.length(); i++) {
                JSONObject model = models.getJSONObject(i);
                int operationType = model.getInt("operationType");
                Record record = store.records.get(model.optLong("guid"));
                if (record == null) {
                    record = new Record();
                    record.guid = store.nextGuid++;
                    store.records.put(record.guid, record);
                }
                record.operationType = operationType;
                record.localId = model.optString("localId");
                JSONObject content = model.optJSONObject("content");
                write(store, record, model.optString("localVersion"),
                        content == null ? null : content.optString("data"),
                        content == null ? null : content.optString("extraJson"));
                results.put(new JSONObject().put("localId", record.localId).put("guid", record.guid)
                        .put("cloudVersion", record.cloudVersion).put("result", 0));
            }
            Bundle reply = ok();
            reply.putString("commitResults", results.toString());
            reply.putLong("cloudMaxVersion", store.maxVersion);
            return reply;
        }
    }
}
