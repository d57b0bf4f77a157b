/*
 * Coordinates each module's sync between the registered data handlers and the cloud service.
 * startSync records where the request came from and asks the service to start. realDoSyncProcess
 * then queues a cloud-to-local task followed by a local-to-cloud task on the module's chain, and
 * the outcome is reported through reportSyncProgressSuc or reportSyncProgressFail. Handlers,
 * chains and sync sources live in concurrent maps keyed by module id, and the volatile account
 * uuid goes with the tasks' service calls. The switch methods bind through withService, while
 * doServerDeduplicate only uses a service that is already there.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import android.content.Context;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.client.SyncCloudServiceImpl;
import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.model.transform.ReportSyncProgressModel;
import com.evmerel.cloud.syncsdk.sync.task.BaseSyncTask;
import com.evmerel.cloud.syncsdk.sync.task.SyncTaskChain;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.PackageManagerUtil;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Runs the modules' syncs: asks the cloud service to start one, and when it calls back with
 * realDoSyncProcess, runs the module's chain (cloud to local, then local to cloud) and reports
 * how it ended.
 */
public class SyncController {
    private static final String TAG = "SyncController";
    private static final String CLOUD_PACKAGE = "com.evmerel.cloud";
    private static final String CLOUD_SERVICE = "com.evmerel.cloud.syncsdk.cloudService.SdkSyncService";
    private static final SyncController INSTANCE = new SyncController();

    /**
     * Sent with each cloud call the tasks make. It is volatile so that whichever thread runs the
     * next task sees the latest value.
     */
    private volatile String mAccountUuid;
    private final Map<Integer, IDataHandler> mDataHandlers = new ConcurrentHashMap<>();
    private final Map<Integer, SyncTaskChain> mTaskChains = new ConcurrentHashMap<>();
    /**
     * Keeps the source given to the last startSync for each module. realDoSyncProcess reads it and
     * uses 0 when nothing was recorded.
     */
    private final Map<Integer, Integer> mSyncSources = new ConcurrentHashMap<>();

    public static SyncController getInstance() {
        return INSTANCE;
    }

    public void setAccountUuid(String uuid) {
        mAccountUuid = uuid;
    }

    public String getAccountUuid() {
        return mAccountUuid;
    }

    public void registerDataHandler(IDataHandler dataHandler) {
        // A second handler registered with the same module id replaces the first.
        mDataHandlers.put(dataHandler.getModuleId(), dataHandler);
    }

    public IDataHandler getDataHandler(int moduleId) {
        return mDataHandlers.get(moduleId);
    }

    private SyncCloudServiceImpl service() {
        return MultiFunctionService.getInstance().getSyncCloudServiceImpl();
    }

    private SyncTaskChain chain(int moduleId) {
        SyncTaskChain chain = mTaskChains.get(moduleId);
        if (chain == null) {
            // Calling putIfAbsent and then get makes racing callers share one chain, even if both
            // of them saw null.
            mTaskChains.putIfAbsent(moduleId, new SyncTaskChain());
            chain = mTaskChains.get(moduleId);
        }
        return chain;
    }

    /**
     * Binds the cloud service when the cloud app serves the module, then runs the listener.
     */
    private void withService(int moduleId, IBindServiceListener listener) {
        Context context = SyncSdk.getInstance().getContext();
        // A module the cloud app does not serve fails with 90101, and no binding is attempted.
        if (!PackageManagerUtil.isBBKCloudSupportSync(moduleId, context)) {
            listener.onFail(90101, "cloud app does not sync module " + moduleId);
            return;
        }
        MultiFunctionService.getInstance().bindService(context, CLOUD_PACKAGE, CLOUD_SERVICE, listener);
    }

    public void startSync(final int moduleId, int source) {
        mSyncSources.put(moduleId, source);
        withService(moduleId, new IBindServiceListener() {
            @Override
            public void onSuccess(String uuid) {
                ISyncCallback syncCallback = MultiFunctionService.getInstance().getSyncCallbackMap(moduleId);
                IDataHandler dataHandler = getDataHandler(moduleId);
                SyncCloudServiceImpl service = service();
                // The module's sync callback, its handler and the bound service must all be
                // present; if any is missing, the call fails with 90113.
                if (syncCallback == null || dataHandler == null || service == null) {
                    onFail(90113, "module " + moduleId + " is not registered");
                    return;
                }
                service.startSync(moduleId, dataHandler.getSyncType(), uuid, syncCallback);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.w(TAG, "startSync " + moduleId + " failed: " + code + " " + msg);
                // A failure reaches the module through its sync callback when one is registered.
                // Otherwise it is only logged.
                ISyncCallback syncCallback = MultiFunctionService.getInstance().getSyncCallbackMap(moduleId);
                if (syncCallback != null) {
                    syncCallback.onFail(code, msg);
                }
            }
        });
    }

    public void realDoSyncProcess(int moduleId) {
        IDataHandler dataHandler = getDataHandler(moduleId);
        if (dataHandler == null) {
            reportSyncProgressFail(moduleId, 90113, "no data handler for module " + moduleId);
            return;
        }
        // A non-null string from the handler is the reason the sync cannot run, and it is reported
        // with 90114.
        String reason = dataHandler.checkPrecondition();
        if (reason != null) {
            reportSyncProgressFail(moduleId, 90114, reason);
            return;
        }
        Integer source = mSyncSources.get(moduleId);
        int syncSource = source == null ? 0 : source;
        SyncTaskChain chain = chain(moduleId);
        // A false return from addTask is treated as a run already in progress for this module.
        // Nothing is reported, so the running chain keeps its own outcome.
        if (!chain.addTask(BaseSyncTask.getCloudToLocalTask(moduleId, chain, true, false, syncSource))) {
            LogUtil.w(TAG, "module " + moduleId + " is already syncing");
            return;
        }
        // Local-to-cloud is queued second, so uploads are compared against the cache after the
        // cloud's changes have been applied.
        chain.addTask(BaseSyncTask.getLocalToCloudTask(moduleId, chain, true, syncSource));
        LogToFileUtil.write("module " + moduleId + " sync begins, source " + syncSource);
        chain.start();
    }

    public void reportSyncProgressSuc(int moduleId) {
        LogToFileUtil.write("module " + moduleId + " sync success");
        report(moduleId, 0, "success");
    }

    public void reportSyncProgressFail(int moduleId, int errorCode, String msg) {
        // Failure clears the module's chain before the report goes out, while success leaves the
        // chain as it is.
        chain(moduleId).clear();
        LogToFileUtil.write("module " + moduleId + " sync fail: " + errorCode + " " + msg);
        report(moduleId, errorCode, msg);
    }

    /**
     * The cloud service answers a report by calling the module's onSuccess or onFail; without the
     * service the module's callback hears it directly.
     */
    private void report(int moduleId, int code, String msg) {
        // When the service is bound, it receives the report and answers the module itself.
        // Otherwise code 0 becomes onSuccess and any other code becomes onFail on the module's
        // callback, and nothing happens if no callback is registered.
        SyncCloudServiceImpl service = service();
        if (service != null) {
            service.reportSyncProgress(new ReportSyncProgressModel(moduleId, code, msg));
            return;
        }
        ISyncCallback syncCallback = MultiFunctionService.getInstance().getSyncCallbackMap(moduleId);
        if (syncCallback == null) {
            return;
        }
        if (code == 0) {
            syncCallback.onSuccess();
        } else {
            syncCallback.onFail(code, msg);
        }
    }

    public void doTraceReportData(int moduleId, String type, String code, String msg) {
        // Trace data is only written to the file log here.
        LogToFileUtil.write("trace module " + moduleId + " " + type + " " + code + " " + msg);
    }

    public void doServerDeduplicate(final int moduleId, final List<Long> guids,
            final IDataResultCallback<Boolean> callback) {
        SyncCloudServiceImpl service = service();
        if (service == null) {
            // Without the service, the caller gets false with 90104 and the handler is not told.
            callback.onResult(false, 90104, "cloud service not bound");
            return;
        }
        service.doServerDeduplicate(moduleId, guids, (result, code, msg) -> {
            IDataHandler dataHandler = getDataHandler(moduleId);
            if (dataHandler != null) {
                // The handler hears first, with 1 when a guid list was given and 0 when it was
                // null. A null result counts as false for the handler, while the caller gets the
                // raw result.
                dataHandler.doServerDeduplicateCallback(guids == null ? 0 : 1, Boolean.TRUE.equals(result), code, msg);
            }
            callback.onResult(result, code, msg);
        });
    }

    public void setCloudSwitchStatus(final int moduleId, final boolean open, final ISyncSwitchCallback callback) {
        withService(moduleId, new IBindServiceListener() {
            @Override
            public void onSuccess(String uuid) {
                SyncCloudServiceImpl service = service();
                if (service == null) {
                    onFail(90104, "cloud service not bound");
                    return;
                }
                service.setModuleAutoSwitch(moduleId, open, (result, code, msg) -> {
                    if (code == 0) {
                        // The local switch state is saved only after the cloud accepts the change,
                        // and before onSuc runs.
                        SwitchStatusUitl.setCloudSwitchStatus(moduleId, open);
                        callback.onSuc();
                    } else {
                        callback.onError(code, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void getCloudSwitchStatus(final int moduleId, final IQueryInfoCallback callback) {
        withService(moduleId, new IBindServiceListener() {
            @Override
            public void onSuccess(String uuid) {
                SyncCloudServiceImpl service = service();
                if (service == null) {
                    onFail(90104, "cloud service not bound");
                    return;
                }
                // Switch status is fetched with an empty parameter object, and on code 0 the reply
                // JSON is passed through unchanged.
                service.queryInfo(moduleId, uuid, new JSONObject(), (json, code, msg) -> {
                    if (code == 0) {
                        callback.onResult(json);
                    } else {
                        callback.onError(code, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }
}
