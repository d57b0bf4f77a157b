/*
 * Compares the module's current records with the cache, fetches content for what is new or
 * changed, and sends adds, updates and deletes to the cloud in one requestUpdateCloud call with
 * this task as callback. The lists built in execute stay in fields until onCommitResult. That
 * method matches each commit result to a record by local id, writes the successful ones to the
 * cache, moves the stored version on, notifies the handler and calls next. Any failure reports an
 * error and stops the task.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.client.SyncCloudServiceImpl;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.ILocalToCloudTask;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the module's changes since the cache last saw them: a record the cache lacks is added
 * (operation 1), one whose version differs is updated (2), a cached one the module no longer
 * holds is deleted (3). The cloud's commit results then go into the cache.
 */
public class LocalToCloudTask extends BaseSyncTask implements ILocalToCloudTask {
    private final boolean mHasCloudData;
    private final List<DataContent> mAdds = new ArrayList<>();
    private final List<DataContent> mUpdates = new ArrayList<>();
    /**
     * Filled in execute and read back in onCommitResult, so they carry the upload across the
     * asynchronous call.
     */
    private final List<CacheData> mDeletes = new ArrayList<>();

    public LocalToCloudTask(int moduleId, SyncTaskChain syncTaskChain, boolean hasCloudData, int syncSource) {
        super(moduleId, 2, syncTaskChain, false, syncSource);
        mHasCloudData = hasCloudData;
    }

    @Override
    public void execute() {
        final IDataHandler handler = SyncController.getInstance().getDataHandler(mModuleId);
        SyncCloudServiceImpl service = MultiFunctionService.getInstance().getSyncCloudServiceImpl();
        if (handler == null || service == null) {
            reportSyncProgressFail(90104, "no data handler or cloud service");
            return;
        }
        List<UploadCloudDataModel> models = new ArrayList<>();
        long localMaxVersion;
        try {
            List<LocalCompareInfo> locals = OperationWaiter.run(
                    callback -> handler.getLocalCompareInfoList(callback, true));
            // The matching below is keyed by local id, so a duplicate fails the task with 90115
            // before the cache is read.
            if (!checkLocalIdRepeat(locals)) {
                reportSyncProgressFail(90115, "local id repeat");
                return;
            }
            // Insertion order is kept, so leftover entries become deletes in the order the cache
            // returned them.
            Map<String, CacheData> cached = new LinkedHashMap<>();
            // When mHasCloudData is false the map stays empty, so every local record is sent as an
            // add and nothing is deleted.
            if (mHasCloudData) {
                List<CacheData> caches = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(
                        SyncSdk.getInstance().getContext(), mModuleId);
                if (caches != null) {
                    for (CacheData cache : caches) {
                        cached.put(cache.getLocalId(), cache);
                    }
                }
            }
            final List<LocalCompareInfo> needContent = new ArrayList<>();
            Map<String, Long> updateGuids = new HashMap<>();
            for (LocalCompareInfo info : locals) {
                // Removing each match leaves in the map only cached records the module no longer
                // holds, and those become deletes below.
                CacheData cache = cached.remove(info.getLocalId());
                if (cache == null) {
                    needContent.add(info);
                } else if (!StringUtil.equals(cache.getLocalVersion(), info.getLocalVersion())) {
                    needContent.add(info);
                    updateGuids.put(info.getLocalId(), cache.getGuid());
                }
            }
            if (!needContent.isEmpty()) {
                List<DataContent> contents = OperationWaiter.run(
                        callback -> handler.getDataContent(needContent, callback, false));
                for (DataContent content : contents) {
                    // Content whose local id has no remembered guid is sent as an add with guid 0.
                    Long guid = updateGuids.get(content.getLocalId());
                    if (guid == null) {
                        mAdds.add(content);
                        models.add(new UploadCloudDataModel(1, 0, content.getLocalId(),
                                content.getLocalVersion(), content));
                    } else {
                        // The guid is also set on the content, so the update list later passed to
                        // the handler carries it.
                        content.setGuid(guid);
                        mUpdates.add(content);
                        models.add(new UploadCloudDataModel(2, guid, content.getLocalId(),
                                content.getLocalVersion(), content));
                    }
                }
            }
            for (CacheData cache : cached.values()) {
                mDeletes.add(cache);
                // A delete carries the cached guid and local version, and no content.
                models.add(new UploadCloudDataModel(3, cache.getGuid(), cache.getLocalId(),
                        cache.getLocalVersion(), null));
            }
            localMaxVersion = SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(),
                    mModuleId);
        } catch (OperationWaiter.Failure failure) {
            reportSyncProgressFail(failure.code, failure.getMessage());
            return;
        } catch (Exception e) {
            reportSyncProgressFail(90103, "collect local changes: " + e.getMessage());
            return;
        }
        // With no changes the cloud is not called, and the cache and version are left as they are.
        if (models.isEmpty()) {
            next();
            return;
        }
        service.requestUpdateCloud(mModuleId, localMaxVersion, models, false, this,
                SyncController.getInstance().getAccountUuid());
    }

    @Override
    public void onCommitResult(List<CommitResult> commitResults, long cloudMaxVersion) {
        // If two results share a local id, the later one wins.
        Map<String, CommitResult> byLocalId = new HashMap<>();
        List<CommitResult> contentResults = new ArrayList<>();
        List<DataContent> contents = new ArrayList<>(mAdds);
        contents.addAll(mUpdates);
        for (CommitResult result : commitResults) {
            byLocalId.put(result.getLocalId(), result);
        }
        // Only adds and updates that have a result are checked, in add-then-update order. Deletes
        // are judged by their own result further down.
        for (DataContent content : contents) {
            CommitResult result = byLocalId.get(content.getLocalId());
            if (result != null) {
                contentResults.add(result);
            }
        }
        String illegal = checkCommitResultIllegal(contentResults, contents);
        // A non-null message fails the task with 90112 before any cache write.
        if (illegal != null) {
            reportSyncProgressFail(90112, illegal);
            return;
        }
        String uuid = SyncController.getInstance().getAccountUuid();
        try {
            // Records whose result is missing or not 0 are left out of the cache, so a later run
            // compares them as unsynced and sends them again.
            List<CacheData> inserts = toCaches(mAdds, byLocalId, 1, uuid);
            List<CacheData> updates = toCaches(mUpdates, byLocalId, 2, uuid);
            if (!inserts.isEmpty()) {
                SyncSdkDataBaseProvider.batchCacheInsert(SyncSdk.getInstance().getContext(), mModuleId, inserts);
            }
            if (!updates.isEmpty()) {
                SyncSdkDataBaseProvider.batchUpdateCacheTable(SyncSdk.getInstance().getContext(), mModuleId,
                        updates);
            }
            List<CacheData> deletes = new ArrayList<>();
            for (CacheData cache : mDeletes) {
                CommitResult result = byLocalId.get(cache.getLocalId());
                // A delete leaves the cache only when its result is 0.
                if (result != null && result.getResult() == 0) {
                    deletes.add(cache);
                }
            }
            if (!deletes.isEmpty()) {
                SyncSdkDataBaseProvider.batchDeleteCacheTable(SyncSdk.getInstance().getContext(), mModuleId,
                        deletes);
            }
            // The version moves on only after every cache write has succeeded. A database
            // exception stops the task here with 90103.
            updateCloudMaxVersion(cloudMaxVersion);
        } catch (Exception e) {
            reportSyncProgressFail(90103, "store commit results: " + e.getMessage());
            return;
        }
        IDataHandler handler = SyncController.getInstance().getDataHandler(mModuleId);
        if (handler != null) {
            // The handler gets the full lists built in execute, including records whose result was
            // not 0.
            handler.notifyUpdateCloudData(mAdds, mUpdates, mDeletes);
        }
        next();
    }

    /**
     * Builds cache rows from successful results only. The guid and cloud version come from the
     * cloud's answer, and the local id and version come from the content that was sent.
     */
    private List<CacheData> toCaches(List<DataContent> contents, Map<String, CommitResult> results,
            int operationType, String uuid) {
        List<CacheData> caches = new ArrayList<>();
        for (DataContent content : contents) {
            CommitResult result = results.get(content.getLocalId());
            if (result == null || result.getResult() != 0) {
                continue;
            }
            CacheData cache = new CacheData();
            cache.setModule(mModuleId);
            cache.setUuid(uuid);
            cache.setGuid(result.getGuid());
            cache.setCloudVersion(result.getCloudVersion());
            cache.setLocalId(content.getLocalId());
            cache.setLocalVersion(content.getLocalVersion());
            cache.setOperationType(operationType);
            caches.add(cache);
        }
        return caches;
    }

    @Override
    public void onCommitFail(int code, String msg) {
        // Passes the service's code and message straight to the failure report.
        reportSyncProgressFail(code, msg);
    }
}
