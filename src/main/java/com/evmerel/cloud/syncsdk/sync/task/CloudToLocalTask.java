/*
 * Runs in three asynchronous steps. execute asks the service for cache entries newer than the
 * stored cloud max version, and onCacheResult asks for the full content of every entry that is not
 * a delete. apply then sorts that content against the module's records and the cache. Each handler
 * call inside apply blocks on OperationWaiter, so add, update and delete run in that order. Any
 * failure reports an error and stops the task, and only a full pass updates the cache and moves on
 * with next.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.client.SyncCloudServiceImpl;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.ICloudToLocalTask;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brings the cloud's changes since the stored version down: the delta of cache entries, then the
 * full content of the added and changed ones. A record the module lacks is added, one it holds is
 * updated (a conflict when it changed locally since the cache last saw it), a cloud delete is
 * deleted. Then the cache and the version move on.
 */
public class CloudToLocalTask extends BaseSyncTask implements ICloudToLocalTask {
    private static final String TAG = "CloudToLocalTask";

    private final boolean mHasLocalData;
    /**
     * Kept from onCacheResult for apply, because deletes are never fetched as content and apply
     * needs them from here.
     */
    private List<CacheData> mCloudCaches = Collections.emptyList();
    private long mCloudMaxVersion;

    public CloudToLocalTask(int moduleId, SyncTaskChain syncTaskChain, boolean hasLocalData,
            boolean isNeedCloneData, int syncSource) {
        super(moduleId, 1, syncTaskChain, isNeedCloneData, syncSource);
        mHasLocalData = hasLocalData;
    }

    @Override
    public void execute() {
        SyncCloudServiceImpl service = MultiFunctionService.getInstance().getSyncCloudServiceImpl();
        if (service == null) {
            reportSyncProgressFail(90104, "cloud service not bound");
            return;
        }
        // A database failure here ends the task with 90103 before any cloud call is made.
        long localMaxVersion;
        try {
            localMaxVersion = SyncSdkDataBaseProvider.queryCloudMaxVersion(SyncSdk.getInstance().getContext(),
                    mModuleId);
        } catch (Exception e) {
            reportSyncProgressFail(90103, "query cloud max version: " + e.getMessage());
            return;
        }
        service.getCacheFromCloud(mModuleId, localMaxVersion, this,
                SyncController.getInstance().getAccountUuid());
    }

    @Override
    public void onCacheResult(List<CacheData> cacheFromCloud, long cloudMaxVersion) {
        mCloudCaches = cacheFromCloud == null ? Collections.<CacheData>emptyList() : cacheFromCloud;
        mCloudMaxVersion = cloudMaxVersion;
        List<Long> guids = new ArrayList<>();
        for (CacheData cache : mCloudCaches) {
            // Entries of operation type 3 are treated as deletes below. They have no content to
            // fetch, so only the other guids are requested.
            if (cache.getOperationType() != 3) {
                guids.add(cache.getGuid());
            }
        }
        LogUtil.i(TAG, "module " + mModuleId + " cloud changes: " + mCloudCaches.size());
        SyncCloudServiceImpl service = MultiFunctionService.getInstance().getSyncCloudServiceImpl();
        // With nothing to fetch, apply still runs on an empty list, so cloud deletes and the new
        // version are still handled.
        if (guids.isEmpty()) {
            apply(Collections.<DataContent>emptyList());
        } else if (service == null) {
            reportSyncProgressFail(90104, "cloud service not bound");
        } else {
            service.getCompleteDataFromCloud(mModuleId, guids, cloudMaxVersion, this,
                    SyncController.getInstance().getAccountUuid());
        }
    }

    @Override
    public void onCompleteDataResult(List<DataContent> dataContents) {
        apply(dataContents == null ? Collections.<DataContent>emptyList() : dataContents);
    }

    @Override
    public void onCloudFail(int code, String msg) {
        reportSyncProgressFail(code, msg);
    }

    private void apply(List<DataContent> contents) {
        final IDataHandler handler = SyncController.getInstance().getDataHandler(mModuleId);
        if (handler == null) {
            reportSyncProgressFail(90113, "no data handler for module " + mModuleId);
            return;
        }
        try {
            Map<String, String> localVersions = new HashMap<>();
            // The module is asked for its records only when hasLocalData is set and there is
            // content to sort. Otherwise every content becomes an add.
            if (mHasLocalData && !contents.isEmpty()) {
                List<LocalCompareInfo> infos = OperationWaiter.run(
                        callback -> handler.getLocalCompareInfoList(callback, true));
                for (LocalCompareInfo info : infos) {
                    localVersions.put(info.getLocalId(), info.getLocalVersion());
                }
            }
            Map<String, CacheData> cachedByLocalId = new HashMap<>();
            List<CacheData> localCaches = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(
                    SyncSdk.getInstance().getContext(), mModuleId);
            if (localCaches != null) {
                for (CacheData cache : localCaches) {
                    cachedByLocalId.put(cache.getLocalId(), cache);
                }
            }
            final List<DataContent> adds = new ArrayList<>();
            final List<DataContent> updates = new ArrayList<>();
            for (DataContent content : contents) {
                // Example: the cloud sends content for local id a, and the module holds a at v2. A
                // cache entry at v1 gives an update with the conflict flag set, and a cache entry
                // at v2 gives an update without it. No cache entry also sets the flag, and a
                // module lacking a gives an add.
                String localVersion = localVersions.get(content.getLocalId());
                if (localVersion == null) {
                    adds.add(content);
                } else {
                    CacheData cached = cachedByLocalId.get(content.getLocalId());
                    content.setUpdateConflict(cached == null
                            || !StringUtil.equals(cached.getLocalVersion(), localVersion));
                    updates.add(content);
                }
            }
            final List<CacheData> cloudDeletes = new ArrayList<>();
            final List<CacheData> localDeletes = new ArrayList<>();
            for (CacheData cache : mCloudCaches) {
                if (cache.getOperationType() == 3) {
                    cloudDeletes.add(cache);
                    // A cloud delete with no cache entry for its local id still goes into
                    // cloudDeletes but adds nothing to localDeletes, so the two lists can differ
                    // in length.
                    CacheData cached = cachedByLocalId.get(cache.getLocalId());
                    if (cached != null) {
                        localDeletes.add(cached);
                    }
                }
            }
            // A Failure from any step skips the remaining steps and the cache update, so the
            // stored version stays where it was.
            if (!adds.isEmpty()) {
                OperationWaiter.run(callback -> handler.add(adds, callback));
            }
            if (!updates.isEmpty()) {
                OperationWaiter.run(callback -> handler.update(updates, callback));
            }
            if (!cloudDeletes.isEmpty()) {
                OperationWaiter.run(callback -> handler.delete(localDeletes, cloudDeletes, callback));
            }
            // Runs only after every handler call has returned, with the full cloud delta and the
            // max version taken in onCacheResult.
            updateLocalCache(mCloudCaches, mCloudMaxVersion);
        } catch (OperationWaiter.Failure failure) {
            // OperationWaiter failures keep the handler's code, while other exceptions become
            // 90103.
            reportSyncProgressFail(failure.code, failure.getMessage());
            return;
        } catch (Exception e) {
            reportSyncProgressFail(90103, "apply cloud data: " + e.getMessage());
            return;
        }
        // Reached only when nothing failed, so the chain can start its next task.
        next();
    }
}
