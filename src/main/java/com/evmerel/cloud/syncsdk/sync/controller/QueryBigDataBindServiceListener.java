/*
 * Acts as the bind listener for one queryBigData call. Once binding hands over the account uuid,
 * it wraps the method name and parameters into a request and routes the reply, or any failure, to
 * the caller's IQueryInfoCallback.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.client.SyncCloudServiceImpl;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once the cloud service is bound, sends one queryBigData request (the method name and the
 * caller's parameters) for a module and hands the reply to the callback.
 */
public class QueryBigDataBindServiceListener implements IBindServiceListener {
    private final int mType;
    private final IQueryInfoCallback mCallback;
    private final String mMethodName;
    private final JSONObject mParam;

    public QueryBigDataBindServiceListener(int type, IQueryInfoCallback callback, String methodName,
            JSONObject param) {
        mType = type;
        mCallback = callback;
        mMethodName = methodName;
        mParam = param;
    }

    @Override
    public void onSuccess(String uuid) {
        // The bound service is looked up again here. When it is null the call fails with 90104 and
        // no request is sent.
        SyncCloudServiceImpl service = MultiFunctionService.getInstance().getSyncCloudServiceImpl();
        if (service == null) {
            onFail(90104, "cloud service not bound");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("methodName", mMethodName);
            request.put("param", mParam);
        } catch (JSONException e) {
            onFail(-1, e.getMessage());
            return;
        }
        // Code 0 delivers the reply JSON, and any other code goes to onError with the service's
        // message.
        service.queryBigData(mType, uuid, request, (json, code, msg) -> {
            if (code == 0) {
                mCallback.onResult(json);
            } else {
                mCallback.onError(code, msg);
            }
        });
    }

    @Override
    public void onFail(int code, String msg) {
        // Receives binding failures as well as the two failures raised in onSuccess, so the caller
        // sees every error through onError.
        mCallback.onError(code, msg);
    }
}
