/*
 * Shared base for the per-module sync steps that run one after another from a SyncTaskChain.
 * Subclasses implement execute() and call next() when done; next() polls the chain and either runs
 * the following task or, when the chain is empty, finishes the sync and reports success. Cloud
 * records come in through updateLocalCache, which sorts them into insert, update and delete sets
 * against the module's cache table, applies them, tells the module's IDataHandler, and then stores
 * the cloud max version. Shared-preference counters keyed by module id decide when to run local
 * duplicate checks and throttle server deduplication requests. The cache and version tables are
 * wiped when duplicates are found.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import app.text.StringUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.exception.SdkUuidNullException;
import com.evmerel.cloud.syncsdk.exception.SyncSdkUpdateCacheException;
import com.evmerel.cloud.syncsdk.exception.SyncSdkUpdateDataVersionException;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the module id, task type, owning chain and sync source for one step; concrete steps are
 * built through the static factory methods below.
 */
public abstract class BaseSyncTask {
    private static final String TAG = "SyncTask";

    protected int mModuleId;

    protected int mTaskType;

    protected SyncTaskChain mSyncTaskChain;

    /**
     * True only when the module config asks for a content hash and the caller passed
     * isNeedCloneData; both must hold.
     */
    protected boolean mIsFirstAndNeedContentHash;

    /**
     * Compared with 3 in notifyServerDeduplicate, where that value skips the daily throttle.
     */
    protected int mSyncSource;

    public BaseSyncTask(int moduleId, int taskType, @NonNull SyncTaskChain syncTaskChain,
            boolean isNeedCloneData, int syncSource) {
        mModuleId = moduleId;
        mTaskType = taskType;
        mSyncTaskChain = syncTaskChain;
        // The non-short-circuit & evaluates both booleans; the result equals a logical AND here.
        mIsFirstAndNeedContentHash =
                SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash() & isNeedCloneData;
        mSyncSource = syncSource;
    }

    /**
     * Looks up one cloud record in the remaining local cache rows, first by guid and then, per
     * row, by a non-empty localId. A guid match with different content goes to needUpdateList, and
     * a localId match to needUpdateList1. The matched row is removed from cacheDataList so it
     * cannot pair with a later cloud record. Returns true whenever a row matched, even an
     * identical one, so the caller inserts only unmatched records. A null record, a negative guid
     * or an empty local list returns false, which makes the caller insert it.
     */
    private boolean findLocalCacheToUpdate(CacheData cloudCacheData, List<CacheData> cacheDataList,
            List<CacheData> needUpdateList, List<CacheData> needUpdateList1) {
        if (cloudCacheData == null || cloudCacheData.getGuid() < 0 || CollectionUtils.isEmpty(
                cacheDataList)) {
            return false;
        }

        CacheData findData = null;
        // Each row is tested for a guid match before a localId match, so a row that shares the
        // guid wins over one that only shares the localId, as long as it appears earlier in the
        // list.
        for (CacheData localCacheData : cacheDataList) {
            if (cloudCacheData.getGuid() == localCacheData.getGuid()) {
                findData = localCacheData;
                if (!cloudCacheData.equals(localCacheData)) {
                    needUpdateList.add(cloudCacheData);
                }
                break;
            } else if (!TextUtils.isEmpty(cloudCacheData.getLocalId()) && cloudCacheData.getLocalId()
                    .equals(localCacheData.getLocalId())) {
                findData = localCacheData;
                if (!cloudCacheData.equals(localCacheData)) {
                    needUpdateList1.add(cloudCacheData);
                }
                break;
            }
        }
        if (findData != null) {
            cacheDataList.remove(findData);
            return true;
        }

        return false;
    }

    public abstract void execute();

    public static CloudToLocalTask getCloudToLocalTask(int moduleId, SyncTaskChain syncTaskChain,
            boolean hasLocalData, boolean isNeedCloneData, int syncSource) {
        return new CloudToLocalTask(moduleId, syncTaskChain, hasLocalData, isNeedCloneData,
                syncSource);
    }

    /**
     * Counts cache rows not marked deleted; any database exception is printed and reported as 0,
     * which feeds the before/after check in updateLocalCache.
     */
    private int getLocalCacheCount() {
        try {
            return SyncSdkDataBaseProvider.queryAllCacheCountWithoutDelete(
                    SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static LocalToCloudTask getLocalToCloudTask(int moduleId, SyncTaskChain syncTaskChain,
            boolean hasCloudData, int syncSource) {
        return new LocalToCloudTask(moduleId, syncTaskChain, hasCloudData, syncSource);
    }

    /**
     * Reads the per-module push success flag; with no stored value it reports true.
     * setPushDataSpTag writes the same key.
     */
    public static boolean getPushDataIsSuc(int moduleId) {
        boolean defaultValue = true;
        String defaultKey = "com.vivo.syncsdk.MODULE_PUSHDATA_SUC_";
        defaultKey = StringUtils.concatInt(moduleId, defaultKey);
        return SdkSp.getInstance().getBoolean(defaultKey, defaultValue);
    }

    /**
     * Per-module failure counter from shared preferences, 0 when never stored.
     */
    public int getFailCount() {
        String defaultKey = "com.vivo.syncsdk.SYNC_FAIL_COUNT_" + mModuleId;
        int defaultValue = 0;
        return SdkSp.getInstance().getInt(defaultKey, defaultValue);
    }

    /**
     * Returns defaultValue both for a null map and for a missing key; a stored null also falls
     * back.
     */
    private int getValueDefault(Map<String, Integer> maps, String key, int defaultValue) {
        if (maps == null) {
            return defaultValue;
        }
        Integer value = maps.get(key);
        return value != null ? value : defaultValue;
    }

    //通知DataHandler更新本地缓存
    private void notifyDataHandlerUpdateLocalCache(List<CacheData> insertList,
            List<CacheData> updateList, List<CacheData> deleteList) {
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler != null) {
            LogUtil.i(TAG, "notify DataHandler UpdateLocalCache");
            dataHandler.updateLocalCache(insertList, updateList, deleteList);
        }
    }

    /**
     * Stores the handler's current local record count as the baseline that
     * isNeededCheckLocalRepeat compares against. With no handler nothing is written, and any
     * Throwable from the handler is printed and swallowed.
     */
    public static void setCurrSpLocalCountWhenDeduplicate(int moduleId) {
        String tag = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_";
        tag = StringUtils.concatInt(moduleId, tag);
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(moduleId);
        if (dataHandler != null) {
            try {
                int count = dataHandler.getLocalCount();
                SdkSp.getInstance().putInt(tag, count);
                LogToFileUtil.write("get localcount: " + count);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void setPushDataSpTag(boolean tag, int moduleId) {
        String defaultKey = "com.vivo.syncsdk.MODULE_PUSHDATA_SUC_";
        defaultKey = StringUtils.concatInt(moduleId, defaultKey);
        SdkSp.getInstance().putBoolean(defaultKey, tag);
    }

    /**
     * Checks commit results from the server against what was sent. It returns null when either
     * list is empty or all results are valid. Otherwise it returns a message naming the first
     * problem: differing sizes, an empty localId, or a guid of 0 or below.
     */
    public String checkCommitResultIllegal(List<CommitResult> crs, List<DataContent> dataContents) {
        if (CollectionUtils.isEmpty(crs) || CollectionUtils.isEmpty(dataContents)) {
            return null;
        }

        if (crs.size() != dataContents.size()) {
            LogUtil.w(TAG, "two sizes not equal.");
            return "cr dc size not equal , cr:" + crs.size() + " dc:" + dataContents.size();
        }

        for (CommitResult commitResult : crs) {
            if (TextUtils.isEmpty(commitResult.getLocalId())) {
                LogUtil.w(TAG, "localId is null.");
                return "localId is null, guid:" + commitResult.getGuid();
            }

            if (commitResult.getGuid() <= 0) {
                LogUtil.w(TAG, "guid is null.");
                return "guid is null, localid:" + commitResult.getLocalId();
            }
        }
        return null;
    }

    /**
     * Returns true when no localId appears twice and false on the first repeat, so true means the
     * list passed. Because ArrayList.contains uses equals, two null localIds also count as a
     * repeat.
     */
    public boolean checkLocalIdRepeat(List<LocalCompareInfo> localCompareInfos) {
        if (!CollectionUtils.isEmpty(localCompareInfos)) {
            List<String> localIds = new ArrayList<>();
            for (LocalCompareInfo localCompareInfo : localCompareInfos) {
                LogUtil.d(TAG, "localCompareInfo:" + localCompareInfo.getLocalId());
                if (localIds.contains(localCompareInfo.getLocalId())) {
                    LogToFileUtil.write(
                            "localid repeat!! localId: " + localCompareInfo.getLocalId());
                    return false;
                }
                localIds.add(localCompareInfo.getLocalId());
            }
        }
        return true;
    }

    /**
     * Removes both local-count baselines for this module. With the check-repeat baseline gone, the
     * next isNeededCheckLocalRepeat reads -1 and asks for a check.
     */
    public void clearModuleSp() {
        String defaultKey = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + mModuleId;
        SdkSp.getInstance().remove(defaultKey);
        defaultKey = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + mModuleId;
        SdkSp.getInstance().remove(defaultKey);
    }

    /**
     * Deletes this module's cloud max version rows and cached data rows, then clears the count
     * baselines and sends a clear_cache trace with the reason. A database exception is logged, and
     * the preference cleanup and trace still run.
     */
    public void clearCacheAndDataVersionAndModuleSp(String reason) {
        LogToFileUtil.write("clear cache and dataversion and sp");
        try {
            SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(),
                    mModuleId);
            SyncSdkDataBaseProvider.deleteDataCache(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            e.printStackTrace();
            LogToFileUtil.write("clear cache ex: " + e.getMessage());
        }

        clearModuleSp();
        SyncController.getInstance()
                .doTraceReportData(mModuleId, "clear_cache", "1", reason);
    }

    /**
     * Unlike the method above, this keeps the cache rows and resets the stored cloud max version
     * to 0 instead of deleting it. The next sync then starts from version 0.
     */
    public void clearCloudMaxVersionCacheAndModuleSp() {
        LogToFileUtil.write("clear dataversion and sp");
        try {
            // Failures from the update, including a missing account uuid, are logged and not
            // rethrown.
            updateCloudMaxVersion(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogToFileUtil.write("clear dataversion ex: " + e.getMessage());
        }

        clearModuleSp();
    }

    /**
     * Decides whether a local duplicate check should run. It never runs if the module config does
     * not support it, and always runs when no positive baseline is stored (missing reads as -1).
     * Otherwise it runs only when the handler now reports more than 50 records above the baseline.
     * For example, a baseline of 100 and a current count of 151 gives 51 and a check; 150 gives
     * exactly 50 and no check. A handler exception means no check.
     */
    public boolean isNeededCheckLocalRepeat() {
        if (!SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat()) {
            return false;
        }

        String moduleKey = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_";
        int defaultValue = -1;
        moduleKey = StringUtils.concatInt(mModuleId, moduleKey);
        int oldCount = SdkSp.getInstance().getInt(moduleKey, defaultValue);
        LogUtil.d(TAG, "module(" + mModuleId + ") last local count : " + oldCount);

        if (oldCount <= 0) {
            return true;
        }

        int defaultCount = 50;
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler != null) {
            try {
                int currCount = dataHandler.getLocalCount();
                if (currCount - oldCount > defaultCount) {
                    return true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Finds duplicate local records in two ways: the same positive guidFromLocal seen more than
     * once, and records sharing the string formed by concatenating contentHash and localVersion.
     * Returns false without work when the list is empty or the module does not use content hashes.
     */
    public boolean checkLocalRepeatAndDedup(List<LocalCompareInfo> localCompareInfos) {
        if (CollectionUtils.isEmpty(localCompareInfos) || !SyncSdk.getInstance()
                .getConfig(mModuleId)
                .isNeedContentHash()) {
            return false;
        }

        // contentHash + localVersion -> local records sharing it
        Set<Long> guidFromLocalSet = new HashSet<>();
        Set<Long> dupGuidFromLocalSet = new HashSet<>();
        Map<String, List<LocalCompareInfo>> dupLocalMaps = new HashMap<>();
        for (LocalCompareInfo localCompareInfo : localCompareInfos) {
            long guidFromLocal = localCompareInfo.getGuidFromLocal();
            // Set.add returns false for an already seen guid, so each repeated guid is recorded
            // once; guids of 0 or below are never checked.
            if (guidFromLocal > 0 && !guidFromLocalSet.add(guidFromLocal)) {
                dupGuidFromLocalSet.add(guidFromLocal);
                LogToFileUtil.write("dup guidFromLocal: " + guidFromLocal);
            }

            String contentHash =
                    localCompareInfo.getContentHash() + localCompareInfo.getLocalVersion();
            if (dupLocalMaps.containsKey(contentHash)) {
                List<LocalCompareInfo> localCompareInfoList = dupLocalMaps.get(contentHash);
                if (localCompareInfoList != null) {
                    localCompareInfoList.add(localCompareInfo);
                    LogToFileUtil.write("dup local: " + localCompareInfo.getLocalId());
                }
            } else {
                List<LocalCompareInfo> localCompareInfoList =
                        new ArrayList<>(Collections.singletonList(localCompareInfo));
                dupLocalMaps.put(contentHash, localCompareInfoList);
            }
        }

        Iterator<Map.Entry<String, List<LocalCompareInfo>>> iterator =
                dupLocalMaps.entrySet().iterator();
        // Groups with a single record are not duplicates and are dropped, so only groups of two or
        // more reach deduplicate().
        while (iterator.hasNext()) {
            Map.Entry<String, List<LocalCompareInfo>> entry = iterator.next();
            List<LocalCompareInfo> values = entry.getValue();
            if (values.size() <= 1) {
                iterator.remove();
            }
        }

        //是否有重复数据
        boolean isDupData = false;
        // Cache, data version and count baselines are cleared before the handler is told to fix
        // the records, so the next sync rebuilds the cache from scratch.
        if (!CollectionUtils.isEmpty(dupGuidFromLocalSet) || dupLocalMaps.size() > 0) {
            isDupData = true;
            clearCacheAndDataVersionAndModuleSp(
                    "check local dup, dupGuids:" + CollectionUtils.getSize(dupGuidFromLocalSet)
                            + " , dupLocal:" + dupLocalMaps.size());
        }

        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        // The handler receives the repeated guids as a copy in a new list; with no handler
        // registered the duplicates are only logged, but the cache is still cleared and true is
        // still returned.
        if (!CollectionUtils.isEmpty(dupGuidFromLocalSet)) {
            if (SyncSdk.getInstance().isDebug()) {
                for (Long guid : dupGuidFromLocalSet) {
                    LogUtil.e(TAG, "dup guidFromLocal: " + guid);
                }
            }

            LogUtil.w(TAG, "duplicate local guid.");
            if (dataHandler != null) {
                LogToFileUtil.write("call clearGuidFromLocal size: " + dupGuidFromLocalSet.size());
                dataHandler.clearGuidFromLocal(new ArrayList<>(dupGuidFromLocalSet));
            }
        }

        if (dupLocalMaps.size() > 0) {
            LogUtil.w(TAG, "duplicate local contentHash.");
            if (dataHandler != null) {
                LogToFileUtil.write("call deduplicate size: " + dupLocalMaps.size());
                dataHandler.deduplicate(dupLocalMaps);
            }
        }

        return isDupData;
    }

    /**
     * Reports whether two cloud records share the concatenated contentHash plus localVersion key.
     * Outside debug builds it returns true at the first repeat. In debug builds it counts every
     * repeat and returns true if there was any, so the count log below is only non-zero in debug
     * mode.
     */
    public boolean checkOnlyCloudRepeat(List<CacheData> cacheFromCloud) {
        if (CollectionUtils.isEmpty(cacheFromCloud) ||
                !SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
            return false;
        }

        Set<String> hashSet = new HashSet<>();
        int count = 0;
        boolean isDebug = false;
        for (CacheData cacheData : cacheFromCloud) {
            String contentHash = cacheData.getContentHash() + cacheData.getLocalVersion();
            if (hashSet.contains(contentHash)) {
                if (SyncSdk.getInstance().isDebug()) {
                    count++;
                    isDebug = true;
                } else {
                    LogUtil.w(TAG, "checkOnlyCloudRepeat cacheFromCloud dup !!!");
                    LogToFileUtil.write("checkOnlyCloudRepeat cacheFromCloud dup !!!");
                    return true;
                }
            }

            hashSet.add(contentHash);
        }

        String log = "checkOnlyCloudRepeat cacheFromCloud dup count: " + count;
        LogUtil.w(TAG, log);
        LogToFileUtil.write(log);

        return isDebug;
    }

    /**
     * Same as the overload below with a null guid list.
     */
    public void notifyServerDeduplicate(IDataResultCallback<Boolean> callback) {
        notifyServerDeduplicate(null, callback);
    }

    /**
     * Asks the controller to run server deduplication, limited per module by a stored timestamp
     * and counter. Sync source 3 always goes through without touching them. Otherwise, if more
     * than 24 hours have passed since the stored time, the time resets to now and the counter to
     * 1. Inside the window, calls go through while the counter is below 20. For example, a counter
     * of 19 becomes 20 and the call runs; the next call sees 20 and gets onResult(false, -1, "no
     * need do.") instead.
     */
    public void notifyServerDeduplicate(List<Long> guids, IDataResultCallback<Boolean> callback) {
        String lastCheckTime = "com.vivo.syncsdk.NOTIFY_SERVER_DEDUPLICATE_TIME_" + mModuleId;
        long defaultTime = 0;
        long oldTime = SdkSp.getInstance().getLong(lastCheckTime, defaultTime);
        String lastCheckCount = "com.vivo.syncsdk.NOTIFY_SERVER_DEDUPLICATE_COUNT_" + mModuleId;
        int defaultCount = 0;
        int oldCount = SdkSp.getInstance().getInt(lastCheckCount, defaultCount);

        if (mSyncSource == 3) {
            SyncController.getInstance().doServerDeduplicate(mModuleId, guids, callback);
        } else if (Math.abs(System.currentTimeMillis() - oldTime) > 24 * 3600 * 1000) {
            SdkSp.getInstance().putLong(lastCheckTime, System.currentTimeMillis());
            SdkSp.getInstance().putInt(lastCheckCount, 1);
            SyncController.getInstance().doServerDeduplicate(mModuleId, guids, callback);
        } else if (Math.abs(System.currentTimeMillis() - oldTime) <= 24 * 3600 * 1000
                && oldCount < 20) {
            SdkSp.getInstance().putInt(lastCheckCount, oldCount + 1);
            SyncController.getInstance().doServerDeduplicate(mModuleId, guids, callback);
        } else {
            LogToFileUtil.write("no need do server dedup! " + oldTime);
            callback.onResult(false, -1, "no need do.");
        }
    }

    public int getModuleId() {
        return mModuleId;
    }

    public int getTaskType() {
        return mTaskType;
    }

    /**
     * Runs the next queued task synchronously on this thread. When the chain is empty, it
     * re-enables task adding, removes the module's open-switch flag and reports success. A chain
     * of several tasks therefore nests one execute() call inside the previous next().
     */
    public void next() {
        BaseSyncTask nextTask = mSyncTaskChain.poll();
        if (nextTask != null) {
            nextTask.execute();
        } else {
            mSyncTaskChain.resetAllowAddTask();
            //重置OPEN_SWITCH_TAG
            String openSwitchKey = "com.vivo.syncsdk.OPEN_SWITCH_TAG" + mModuleId;
            SdkSp.getInstance().remove(openSwitchKey);

            SyncController.getInstance().reportSyncProgressSuc(mModuleId);
            LogUtil.i(TAG,
                    "*****************module: " + mModuleId + " Sync Success *****************");
        }
    }

    public void reportSyncProgressFail(int errorCode, String msg) {
        SyncController.getInstance().reportSyncProgressFail(mModuleId, errorCode, msg);
    }

    /**
     * Writes the cloud max version for the current account and module. A negative value is logged
     * and ignored, and an empty account uuid throws SdkUuidNullException. It tries an update
     * first; 1 affected row is success, 0 means no row existed yet so one is inserted. Any other
     * count throws SyncSdkUpdateDataVersionException.
     */
    public void updateCloudMaxVersion(long cloudMaxVersion)
            throws SdkUuidNullException, SyncSdkUpdateDataVersionException {
        if (cloudMaxVersion < 0) {
            LogUtil.e(TAG, "cloudMaxVersion is invalid!");
            return;
        }

        String uuid = SyncController.getInstance().getAccountUuid();
        if (TextUtils.isEmpty(uuid)) {
            throw new SdkUuidNullException("uuid is null");
        }

        LogUtil.d(TAG, "updateCloudMaxVersion cloudMaxVersion: " + cloudMaxVersion);
        DataVersionDataBase insertData = new DataVersionDataBase();
        insertData.setUuid(uuid);
        insertData.setCloudMaxVersion(cloudMaxVersion);
        insertData.setModule(mModuleId);
        int count = SyncSdkDataBaseProvider.updateDataVersionTable(
                SyncSdk.getInstance().getContext(), insertData);
        LogUtil.d(TAG, "updateCloudMaxVersion count: " + count);
        if (count == 1) {
            String log = "updateCloudMaxVersion: " + cloudMaxVersion + " success!";
            LogUtil.i(TAG, log);
            LogToFileUtil.write(log);
        } else if (count == 0) {
            long id = SyncSdkDataBaseProvider.insertDataVersionTable(
                    SyncSdk.getInstance().getContext(), insertData);
            String log = "InsertCloudMaxVersion: " + cloudMaxVersion + " success! id:" + id;
            LogUtil.i(TAG, log);
            LogToFileUtil.write(log);
        } else {
            String log = "update CloudMaxVersion count error! count: " + count
                    + " , cloudMaxVersion: " + cloudMaxVersion;
            LogToFileUtil.write(log);
            throw new SyncSdkUpdateDataVersionException(log);
        }
    }

    /**
     * Applies a batch of cloud records to the module's cache table and then stores
     * cloudMaxVersion. The version is written even when the batch is empty, and only after every
     * cache write succeeded, because a cache exception skips it.
     */
    public void updateLocalCache(List<CacheData> cacheDataList, long cloudMaxVersion)
            throws SdkUuidNullException, SyncSdkUpdateCacheException,
            SyncSdkUpdateDataVersionException {
        if (!CollectionUtils.isEmpty(cacheDataList)) {
            List<CacheData> localCacheList = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(
                    SyncSdk.getInstance().getContext(), mModuleId);
            List<CacheData> insertList = new ArrayList<>();
            List<CacheData> updateList = new ArrayList<>();
            List<CacheData> updateListByLocalId = new ArrayList<>();
            List<CacheData> deleteList = new ArrayList<>();
            for (CacheData cacheData : cacheDataList) {
                // Operation type 3 marks a deletion; the localId is cleared and the record is not
                // matched against local rows.
                if (cacheData.getOperationType() == 3) {
                    cacheData.setLocalId(null);
                    deleteList.add(cacheData);
                    continue;
                }

                // Non-deleted records without a localId are skipped entirely and appear in none of
                // the lists.
                if (TextUtils.isEmpty(cacheData.getLocalId())) {
                    LogUtil.e(TAG,
                            "guid:" + cacheData.getGuid() + "  , but localId is empty!");
                    continue;
                }

                if (!findLocalCacheToUpdate(cacheData, localCacheList, updateList,
                        updateListByLocalId)) {
                    insertList.add(cacheData);
                }
            }

            LogUtil.i(TAG,
                    "local cache ,insert: " + insertList.size() + " ,update: " + updateList.size()
                            + " ,update by localId: " + updateListByLocalId.size() + " ,delete: "
                            + deleteList.size());

            // The before and after counts of non-deleted rows check that the table grew by inserts
            // minus deletes.
            int beforeCount = getLocalCacheCount();
            if (!CollectionUtils.isEmpty(insertList)) {
                List<Long> failList = SyncSdkDataBaseProvider.batchCacheInsert(
                        SyncSdk.getInstance().getContext(), mModuleId, insertList);
                // An exception is raised only when the returned list has one entry per inserted
                // record and one of them is 0 or below; a shorter or empty result list is not
                // inspected. The two update blocks below follow the same rule.
                if (!CollectionUtils.isEmpty(failList) && failList.size() == insertList.size()) {
                    for (Long id : failList) {
                        if (id <= 0) {
                            throw new SyncSdkUpdateCacheException(
                                    "batch insert cache table ERROR!");
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(updateList)) {
                List<Long> failList = SyncSdkDataBaseProvider.batchUpdateCacheTable(
                        SyncSdk.getInstance().getContext(), mModuleId, updateList);
                if (!CollectionUtils.isEmpty(failList) && failList.size() == updateList.size()) {
                    for (Long id : failList) {
                        if (id <= 0) {
                            throw new SyncSdkUpdateCacheException(
                                    "batch update cache table ERROR!");
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(updateListByLocalId)) {
                List<Long> failList =
                        SyncSdkDataBaseProvider.batchUpdateCacheTableByLocalId(
                                SyncSdk.getInstance().getContext(), updateListByLocalId);
                if (!CollectionUtils.isEmpty(failList) && failList.size() == updateListByLocalId.size()) {
                    for (Long id : failList) {
                        if (id <= 0) {
                            throw new SyncSdkUpdateCacheException(
                                    "batch update cache table by localId ERROR!");
                        }
                    }
                }
            }
            if (!CollectionUtils.isEmpty(deleteList)) {
                List<Long> failList = SyncSdkDataBaseProvider.batchDeleteCacheTable(
                        SyncSdk.getInstance().getContext(), mModuleId, deleteList);
                // Delete results are only logged in debug builds and never cause an exception.
                if (!CollectionUtils.isEmpty(failList)) {
                    if (SyncSdk.getInstance().isDebug()) {
                        for (Long id : failList) {
                            LogUtil.e(TAG, "delete cache! id: " + id);
                        }
                    }
                }
            }

            int afterCount = getLocalCacheCount();
            String log = "local cache beforeCount:" + beforeCount + " ,afterCount:" + afterCount
                    + " ,insert: " + insertList.size() + " ,update: " + updateList.size()
                    + " ,update by localId: " + updateListByLocalId.size() + " ,delete: "
                    + deleteList.size();
            LogToFileUtil.write(log);
            LogUtil.i(TAG, "beforeCount:" + beforeCount + " , afterCount:" + afterCount);

            // For example, 10 rows before, 3 inserts and 1 delete should give 12 rows after. Any
            // other count sends an up_cache trace with the log text but does not stop the sync.
            if (afterCount - beforeCount != insertList.size() - deleteList.size()) {
                SyncController.getInstance().doTraceReportData(mModuleId, "up_cache", "1", log);
            }

            // The handler receives the same lists that were written; records updated by localId
            // are not passed to it.
            notifyDataHandlerUpdateLocalCache(insertList, updateList, deleteList);
        } else {
            LogUtil.i(TAG, "no need update LOCAL CACHE!!!");
        }

        updateCloudMaxVersion(cloudMaxVersion);
    }
}
