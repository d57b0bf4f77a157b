/*
 * Routes method calls that arrive as Bundles over the sync SDK's binder interface to the
 * ISyncCallback registered for the requested module, and replies through CloudSyncSdkCallBack.
 * invoke reads the "methodName" and "module" keys and looks up the callback in
 * MultiFunctionService. It stores that callback in mSyncCallback and then dispatches on the method
 * name. Every ISyncCallback method here only forwards to the stored callback, so each relies on an
 * earlier invoke having found one. A "realDoSyncProcess" request is handed to a background VThread
 * and acknowledged at once.
 */
package com.evmerel.cloud.syncsdk.client;

import android.os.Bundle;

import com.evmerel.cloud.syncsdk.CloudSyncSdkCallBack;
import com.evmerel.cloud.syncsdk.interf.IProvideMethod;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.BundleUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

public class SyncSdkCallBackImpl implements IProvideMethod, ISyncCallback {
    private static final String TAG = "SyncSdkCallBackImpl";

    /**
     * Replaced on every successful lookup in invoke; the forwarding methods always target
     * whichever module was looked up last.
     */
    private ISyncCallback mSyncCallback;

    @Override
    public int getModuleId() {
        return mSyncCallback.getModuleId();
    }

    @Override
    public int getSyncType() {
        return mSyncCallback.getSyncType();
    }

    @Override
    public void invoke(final Bundle bundle, final CloudSyncSdkCallBack callBack) {

        Bundle retBundle;

        // Default reply carrying code 90113, used by both early returns below when the request
        // cannot be routed.
        retBundle = BundleUtil.setCode(new Bundle(), 90113);

        if (bundle == null) {
            LogUtil.w(TAG, "invoke bundle is null");
            resultData(retBundle, callBack);
            return;
        }

        final String methodName = bundle.getString("methodName");
        final int moduleId = bundle.getInt("module");

        LogUtil.d(TAG, "invoke methodName = " + methodName
                + " moduleId = " + moduleId);

        // Bundle.getInt returns 0 for a missing "module" key, so the lookup is then made for
        // module 0.
        ISyncCallback syncCallback = MultiFunctionService.getInstance().getSyncCallbackMap(moduleId);

        if (syncCallback == null) {
            LogUtil.w(TAG, "not found syncCallBack");
            resultData(retBundle, callBack);
            return;
        }

        mSyncCallback = syncCallback;

        LogUtil.d(TAG, "bundle param verify success");

        switch (methodName) {
            case "getSyncType":
                int syncType = getSyncType();
                LogUtil.d(TAG, "syncType = " + syncType);
                resultData(BundleUtil.createResultBundle("syncType", syncType), callBack);
                break;
            case "getModuleId":
                resultData(BundleUtil.createResultBundle("module", getModuleId()), callBack);
                break;
            case "onStart":
                onStart();
                resultData(BundleUtil.createSuccessBundle(), callBack);
                break;
            // Progress and failure notifications are forwarded without sending any result back
            // through callBack.
            case "onProgress":
                int progress = bundle.getInt("onProgress");
                LogUtil.d(TAG, "onProgress = " + progress);
                onProgress(progress);
                break;
            case "onWait":
                onWait();
                resultData(BundleUtil.createSuccessBundle(), callBack);
                break;
            case "onSuccess":
                onSuccess();
                resultData(BundleUtil.createSuccessBundle(), callBack);
                break;
            // The sync runs on a named background thread, so this binder call answers with success
            // right away, before the sync has finished.
            case "realDoSyncProcess":
                VThread.getInstance().run("sync_sdk_begin_sync_thread", new Runnable() {
                    @Override
                    public void run() {
                        SyncController.getInstance().realDoSyncProcess(moduleId);
                    }
                });
                resultData(BundleUtil.createSuccessBundle(), callBack);
                break;
            case "onFail":
                int code = bundle.getInt("code");
                String msg = bundle.getString("msg");
                LogUtil.d(TAG, "onFail code = " + code + ", msg = " + msg);
                onFail(code, msg);
                break;
            // Unknown method names are ignored and no reply is sent.
            default:
                break;
        }
    }

    /**
     * An exception thrown by the remote callback is logged and swallowed, so invoke never fails
     * because of the reply.
     */
    private void resultData(Bundle bundle, CloudSyncSdkCallBack callBack) {
        try {
            callBack.onResult(bundle);
        } catch (Exception e) {
            LogUtil.w(TAG, "result onResult exception", e);
        }
    }

    @Override
    public void onAfterCount(int count) {
        mSyncCallback.onAfterCount(count);
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        mSyncCallback.onFail(errCode, errMsg);
    }

    @Override
    public void onProgress(int progress) {
        mSyncCallback.onProgress(progress);
    }

    @Override
    public void onStart() {
        mSyncCallback.onStart();
    }

    @Override
    public void onSuccess() {
        mSyncCallback.onSuccess();
    }

    @Override
    public void onWait() {
        mSyncCallback.onWait();
    }

}
