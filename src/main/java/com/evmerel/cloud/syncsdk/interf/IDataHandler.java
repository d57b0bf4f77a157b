package com.evmerel.cloud.syncsdk.interf;

import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;

import java.util.List;
import java.util.Map;

/**
 * The module's side of a sync: it reads and writes the module's own records. Each operation
 * answers exactly once through its callback.
 */
public interface IDataHandler {
    int getModuleId();

    int getSyncType();

    /**
     * Null when a sync may run, otherwise the reason it may not.
     */
    String checkPrecondition();

    void getLocalCompareInfoList(IDataOperationCallback callback, boolean accountIsExist);

    void getDataContent(List<LocalCompareInfo> list, IDataOperationCallback callback,
            boolean authBackupFlag);

    void add(List<DataContent> list, IDataOperationCallback callback);

    void update(List<DataContent> list, IDataOperationCallback callback);

    void delete(List<CacheData> syncList, List<CacheData> cacheList,
            IDataOperationCallback callback);

    int getLocalCount();

    void updateLocalCache(List<CacheData> addList, List<CacheData> updateList,
            List<CacheData> deleteList);

    void notifyUpdateCloudData(List<DataContent> addItems, List<DataContent> updateItems,
            List<CacheData> deleteCaches);

    void clearGuidFromLocal(List<Long> guids);

    void deduplicate(Map<String, List<LocalCompareInfo>> duplicates);

    void doServerDeduplicateCallback(int op, boolean success, int code, String msg);
}
