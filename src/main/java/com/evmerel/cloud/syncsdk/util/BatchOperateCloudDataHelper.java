/*
 * Sends bulk operations on a module's cloud data to a sync service in another package by binding
 * to it with a QueryBigDataBindServiceListener that carries the method name and a JSON parameter.
 * operateAllCloudData sends one request flagged to cover everything and returns at once.
 * batchOperateCloudData splits a guid-to-cloudVersion map into chunks and sends them one after
 * another, blocking the calling thread until each chunk replies or times out. In both paths a
 * reply counts as success only when its status field is 200; anything else, including a null
 * reply, becomes onError on the caller's callback.
 */
package com.evmerel.cloud.syncsdk.util;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.sync.controller.QueryBigDataBindServiceListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchOperateCloudDataHelper {
    private static final String TAG = "BatchOperateCloudDataHelper";

    /**
     * The outcome arrives later through callback; if callback is null, results are only logged.
     */
    public static void operateAllCloudData(int type, String methodName, final IQueryInfoCallback callback) {
        LogUtil.i(TAG, "operateAllCloudData methodName:" + methodName);
        JSONObject param = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // the object holds.
            param.put("opAll", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QueryBigDataBindServiceListener connection = new QueryBigDataBindServiceListener(type, new IQueryInfoCallback() {
            @Override
            public void onResult(JSONObject resultJson) {
                LogUtil.d(TAG, "onResult resultJson:" + resultJson);
                // Status starts at -1, so a null reply is reported as error code -1 with the
                // message "json null".
                int status = -1;
                String msg;
                if (resultJson != null) {
                    status = JsonParserUtil.getInt("status", resultJson, -1);
                    msg = JsonParserUtil.getString("msg", resultJson);
                    if (status == 200) {
                        if (callback != null) {
                            callback.onResult(resultJson);
                        }
                        return;
                    }
                } else {
                    msg = "json null";
                }
                // Non-200 replies fall through to this listener's own onError, which logs and
                // forwards the reply's status and msg text.
                onError(status, msg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "onError errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        }, methodName, param);
        // Binds the listener, which holds the method name and parameter, to the service class
        // named here in the com.evmerel.cloud package.
        MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", connection);
    }

    /**
     * 批量操作云空间数据
     *
     * @param type         模块的type值
     * @param allMap       待操作的数据（guid -> cloudVersion）
     * @param methodName   操作tag
     * @param callback     结果回调
     * @param halveOfLimit 每批的数据条数
     */
    public static void batchOperateCloudData(final int type, final Map<String, String> allMap, final String methodName,
                                             final IQueryInfoCallback callback, final int halveOfLimit) {
        // An empty map ends the call at once with error 90116, and no request is made.
        if (CollectionUtils.isEmpty(allMap)) {
            if (callback != null) {
                callback.onError(90116, "no guid map");
            }
            return;
        }

        // A one-element array lets the anonymous callbacks set the flag; once it is true, the loop
        // sends no further batches.
        final boolean[] isEnd = {false};

        // Works on a copy because getBatchDataMap removes each entry it takes; the caller's map is
        // not modified.
        final Map<String, String> dataMaps = new HashMap<>(allMap);
        LogUtil.d(TAG, "allMap.size:" + allMap.size());
        while (!isEnd[0] && !CollectionUtils.isEmpty(dataMaps)) {
            // Each pass moves up to halveOfLimit entries out of dataMaps. With 5 entries and
            // halveOfLimit 2, the batches hold 2, 2 and 1 entries.
            Map<String, String> batchDataMap = getBatchDataMap(dataMaps, halveOfLimit);
            // Checked right after removal. In the example only the third batch sees an empty
            // dataMaps, so only its success reaches callback.onResult.
            final boolean isLastBatch = dataMaps.isEmpty();
            // Per-batch guard: only the first of success, error or timeout for this batch is acted
            // on.
            final AtomicBoolean replied = new AtomicBoolean(false);

            JSONObject param = new JSONObject();
            try {
                // Each entry becomes an object with guid and cloudVersion fields inside the opList
                // array.
                param.put("opList", getOperationJsonArray(batchDataMap));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Released by either callback so that the await below can return before its 30-second
            // limit.
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            QueryBigDataBindServiceListener connection = new QueryBigDataBindServiceListener(type, new IQueryInfoCallback() {
                @Override
                public void onResult(JSONObject resultJson) {
                    LogUtil.d(TAG, "onResult resultJson:" + resultJson);
                    int status = -1;
                    String msg;
                    if (resultJson != null) {
                        status = JsonParserUtil.getInt("status", resultJson, -1);
                        msg = JsonParserUtil.getString("msg", resultJson);
                        if (status == 200) {
                            // A late success after this batch already hit an error or timeout is
                            // dropped here.
                            if (!replied.compareAndSet(false, true)) {
                                return;
                            }
                            // Earlier batches succeed silently; the caller hears only the last
                            // batch's reply, so a multi-batch run yields a single onResult.
                            if (isLastBatch) {
                                isEnd[0] = true;
                                if (callback != null) {
                                    callback.onResult(resultJson);
                                }
                            }
                            try {
                                // Wakes the loop, which then sends the next batch or exits if
                                // dataMaps is empty.
                                countDownLatch.countDown();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } else {
                        msg = "json null";
                    }
                    onError(status, msg);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LogUtil.e(TAG, "onError errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    if (!replied.compareAndSet(false, true)) {
                        return;
                    }
                    // Any batch error stops the loop, so the remaining entries are never sent.
                    isEnd[0] = true;
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                    try {
                        countDownLatch.countDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, methodName, param);
            MultiFunctionService.getInstance().bindService(SyncSdk.getInstance().getContext(),
                    "com.evmerel.cloud", "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService", connection);
            try {
                // Blocks the calling thread up to 30 seconds per batch. If no reply arrives in
                // time, the caller gets onError and no further batch is sent.
                if (!countDownLatch.await(30, TimeUnit.SECONDS) && replied.compareAndSet(false, true)) {
                    isEnd[0] = true;
                    if (callback != null) {
                        callback.onError(-1, "timeout");
                    }
                }
            } catch (InterruptedException e) {
                // An interruption is logged, the interrupt flag is kept and no further batch is sent.
                LogUtil.e(TAG, "batch operate cloud data error,  " + e);
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Copies up to halveOfLimit entries into a new map and removes each one from fullMap through
     * the iterator, so repeated calls never hand out the same entry twice. Which entries go into a
     * batch follows HashMap iteration order, not the caller's order.
     */
    private static Map<String, String> getBatchDataMap(Map<String, String> fullMap, int halveOfLimit) {
        Map<String, String> newMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> iterator = fullMap.entrySet().iterator();
        int i = 0;
        while (i < halveOfLimit && iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            newMap.put(entry.getKey(), entry.getValue());
            i++;
            iterator.remove();
        }
        return newMap;
    }

    /**
     * Builds the array in the map's iteration order, and returns null for an empty map.
     */
    private static JSONArray getOperationJsonArray(Map<String, String> guidMaps) throws JSONException {
        if (!CollectionUtils.isEmpty(guidMaps)) {
            JSONArray opList = new JSONArray();
            for (Map.Entry<String, String> entry : guidMaps.entrySet()) {
                String guid = entry.getKey();
                String cloudVersion = entry.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("guid", guid);
                jsonObject.put("cloudVersion", cloudVersion);
                opList.put(jsonObject);
            }
            return opList;
        }
        return null;
    }
}
