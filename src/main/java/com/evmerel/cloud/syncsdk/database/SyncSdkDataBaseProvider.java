/*
 * Static entry points for two local database tables: the sync cache, reached through
 * SyncCacheOperation, and the data-version table, reached through SyncDataVersionOperation.
 * Several methods first call getUuid, which throws SdkUuidNullException when SyncController holds
 * no account uuid. Writes turn each CacheData or DataVersionDataBase into ContentValues through an
 * adapter and pass them in one batch or single call. Reads run a query and read the cursor inside
 * try/finally, then close the cursor and release the operation. Where clauses come from
 * SqlLanguage, and the selection arguments are supplied here in placeholder order.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.exception.SdkUuidNullException;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc DataBaseHelper
 **/
public class SyncSdkDataBaseProvider {
    private static final String TAG = "SyncSdkDataBaseProvider";

    /**
     * Passed as the third selection argument of SqlLanguage.getAllCacheWithoutDelete() in both
     * cache queries, after the module and the account uuid.
     */
    private static final int OPERATION_TYPE_DELETE = 3;

    /**
     * 获取uuid
     *
     * @return
     */
    private static String getUuid() throws SdkUuidNullException {
        // Reads the uuid from the SyncController singleton. A null or zero-length value throws
        // SdkUuidNullException, so callers that ignore the return value still use this call as a
        // guard that stops before any database work.
        String uuid = SyncController.getInstance().getAccountUuid();
        if (TextUtils.isEmpty(uuid)) {
            throw new SdkUuidNullException("uuid is null");
        }
        return uuid;
    }

    /**
     * 批量插入缓存表
     *
     * @param context       上下文
     * @param module        模块
     * @param insertBuilder insertBuilder
     */
    public static List<Long> batchCacheInsert(Context context, int module,
                                              List<CacheData> insertBuilder) throws SdkUuidNullException {
        // The guard runs before the empty check, so without an account uuid even an empty list
        // throws instead of returning null.
        getUuid();
        if (CollectionUtils.isEmpty(insertBuilder)) {
            LogUtil.d(TAG, "batchInsert cacheDataBaseList is empty");
            return null;
        }
        // Each CacheData becomes one ContentValues with the adapter flag false, and the whole
        // array goes to a single batchInsert call whose List<Long> is returned.
        List<ContentValues> contentValues = new ArrayList<>();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData data : insertBuilder) {
            contentValues.add(adapter.getContentValuesByDomain(data, false));
        }
        return operation.batchInsert(contentValues.toArray(new ContentValues[0]));
    }

    /**
     * 批量删除缓存表数据
     *
     * @param context    上下文
     * @param module     模块名
     * @param deleteList 待删除list
     */
    public static List<Long> batchDeleteCacheTabaleByLocalId(Context context, int module,
                                                             List<String> deleteList) {
        // Null or empty input returns null rather than an empty list, so callers must null-check
        // the result; batchCacheInsert and batchDeleteCacheTable behave the same way.
        if (CollectionUtils.isEmpty(deleteList)) {
            LogUtil.d(TAG, "batchDeleteCacheTabaleByLocalId deleteList is empty");
            return null;
        }
        List<ContentValues> contentValues = new ArrayList<>();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        // Blank local ids are skipped. Each kept id yields a two-key row of module and local_id
        // for the where clause from getDeleteWhereByLocalId. If every id is blank, an empty list
        // still goes to the operation.
        for (String localId : deleteList) {
            if (TextUtils.isEmpty(localId)) {
                continue;
            }
            ContentValues c = new ContentValues(2);
            c.put("module", module);
            c.put("local_id", localId);
            contentValues.add(c);
        }
        List<Long> result = operation.batchDeleteByLocalId(contentValues, SqlLanguage.getDeleteWhereByLocalId());
        operation.release();
        return result;
    }

    /**
     * 批量删除缓存表数据
     *
     * @param context    上下文
     * @param module     模块名
     * @param deleteList 待删除list
     */
    public static List<Long> batchDeleteCacheTable(Context context, int module,
                                                   List<CacheData> deleteList) throws SdkUuidNullException {
        getUuid();
        if (CollectionUtils.isEmpty(deleteList)) {
            LogUtil.d(TAG, "batchDeleteCacheTable deleteList is empty");
            return null;
        }
        List<ContentValues> contentValues = new ArrayList<>();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        // Unlike insert and update, the adapter is called with true here, and rows are matched
        // through the where clause from getIdWhere.
        for (CacheData d : deleteList) {
            contentValues.add(adapter.getContentValuesByDomain(d, true));
        }
        List<Long> result = operation.batchDelete(contentValues, SqlLanguage.getIdWhere());
        operation.release();
        return result;
    }

    /**
     * 批量通过guid更新缓存表
     *
     * @param context    上下文
     * @param module     模块名
     * @param updateList 待更新list
     */
    public static List<Long> batchUpdateCacheTable(Context context, int module,
                                                   List<CacheData> updateList) throws SdkUuidNullException {
        getUuid();
        // There is no empty check here, so an empty list reaches batchUpdate as an empty batch.
        List<ContentValues> contentValues = new ArrayList<>();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData d : updateList) {
            contentValues.add(adapter.getContentValuesByDomain(d, false));
        }
        // Pairs getIdWhere with "guid" as the third argument, while batchUpdateCacheTableByLocalId
        // pairs getLocalIdWhere with "local_id".
        List<Long> result = operation.batchUpdate(contentValues, SqlLanguage.getIdWhere(), "guid");
        operation.release();
        return result;
    }

    /**
     * 批量通过localId更新缓存表
     *
     * @param context    上下文
     * @param updateList 待更新list
     */
    public static List<Long> batchUpdateCacheTableByLocalId(Context context,
                                                            List<CacheData> updateList) {
        // Needs no account uuid, unlike the guid-based update; rows are built with the same
        // adapter flag false.
        List<ContentValues> contentValues = new ArrayList<>();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        CacheSqlAdapter adapter = new CacheSqlAdapter();
        for (CacheData d : updateList) {
            contentValues.add(adapter.getContentValuesByDomain(d, false));
        }
        List<Long> result = operation.batchUpdate(contentValues, SqlLanguage.getLocalIdWhere(), "local_id");
        operation.release();
        return result;
    }

    /**
     * Removes the data-version rows whose module column equals the given module, bound as a
     * selection argument.
     */
    public static void deleteCloudMaxVersionCache(Context context, int module) {
        if (context == null || module < 0) {
            LogUtil.w(TAG, module + " deleteCloudMaxVersionCache fail,context is null or module id is invalid.");
        }
        SyncDataVersionOperation syncDataVersionOperation = SyncDataVersionOperation.newInstance(context);
        syncDataVersionOperation.delete("module =? ", new String[]{String.valueOf(module)});
    }

    /**
     * Same module-scoped delete as above, applied to the cache table instead of the data-version
     * table.
     */
    public static void deleteDataCache(Context context, int module) {
        if (context == null || module < 0) {
            LogUtil.w(TAG, module + " deleteDataCache fail,context is null or module id is invalid.");
        }
        SyncCacheOperation syncCacheOperation = SyncCacheOperation.newInstance(context);
        syncCacheOperation.delete("module =? ", new String[]{String.valueOf(module)});
    }

    /**
     * Drops the whole data-version table through dropTable, so the rows of every module and
     * account go with it.
     */
    public static void dropCloudMaxVersionCache(Context context) {
        if (context == null) {
            LogUtil.w(TAG, " deleteCloudMaxVersionCache fail,context is null.");
        }
        SyncDataVersionOperation syncDataVersionOperation = SyncDataVersionOperation.newInstance(context);
        syncDataVersionOperation.dropTable();
    }

    /**
     * Drops the whole cache table through dropTable, regardless of module or account.
     */
    public static void dropDataCache(Context context) {
        if (context == null) {
            LogUtil.w(TAG, " deleteCloudMaxVersionCache fail,context is null.");
        }
        SyncCacheOperation syncCacheOperation = SyncCacheOperation.newInstance(context);
        syncCacheOperation.dropTable();
    }

    /**
     * 查询全部缓存
     *
     * @param context 上下文
     * @param module  模块名
     */
    public static List<CacheData> queryAllCacheWithoutDelete(Context context,
                                                             int module) throws SdkUuidNullException {
        // The uuid serves as the guard and as the second selection argument. The array order of
        // module, uuid and OPERATION_TYPE_DELETE must match the placeholders of
        // getAllCacheWithoutDelete.
        String uuid = getUuid();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        Cursor query = operation.query(null, SqlLanguage.getAllCacheWithoutDelete(),
                new String[]{String.valueOf(module), uuid,
                        String.valueOf(OPERATION_TYPE_DELETE)}, null, null, null);
        if (query == null) {
            LogUtil.w(TAG, "queryAllCacheWithoutDelete query is null");
            return null;
        }
        // Each row is mapped by CacheData.dbToCacheData. The finally block closes the cursor and
        // releases the operation even if mapping throws, for example on a missing column.
        List<CacheData> allCacheList = new ArrayList<>();
        try {
            while (query.moveToNext()) {
                allCacheList.add(CacheData.dbToCacheData(query));
            }
        } finally {
            CloseUtil.close(query);
            operation.release();
        }
        LogUtil.i(TAG, "moduleId: " + module + " , " + "localCache size: " + allCacheList.size());
        return allCacheList;
    }

    /**
     * 查询全部缓存数量
     *
     * @param context 上下文
     * @param module  模块名
     */
    public static int queryAllCacheCountWithoutDelete(Context context,
                                                      int module) throws SdkUuidNullException {
        String uuid = getUuid();
        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        Cursor query = operation.query(SqlLanguage.getCount(), SqlLanguage.getAllCacheWithoutDelete(),
                new String[]{String.valueOf(module), uuid,
                        String.valueOf(OPERATION_TYPE_DELETE)}, null, null, null);
        if (query == null) {
            LogUtil.w(TAG, "queryAllCacheCountWithoutDelete query is null");
            return 0;
        }
        // Three outcomes are possible: 0 when the cursor is null, -1 when it has no first row, and
        // otherwise the integer in column 0 of the count projection.
        int allCacheCount = -1;
        try {
            if (query.moveToFirst()) {
                allCacheCount = query.getInt(0);
            }
        } finally {
            CloseUtil.close(query);
            operation.release();
        }
        return allCacheCount;
    }

    /**
     * 获取云端最新版本号
     *
     * @param context 上下文
     * @param module  模块名
     */
    public static long queryCloudMaxVersion(Context context, int module) throws SdkUuidNullException {
        // Returns -1 both when the cursor is null and when no row matches, so the two cases look
        // alike to a caller. Otherwise it returns the cloud_max_version of the first row.
        String uuid = getUuid();
        SyncDataVersionOperation operation = SyncDataVersionOperation.newInstance(context);
        Cursor query = operation.query(new String[]{"cloud_max_version"},
                SqlLanguage.getCloudMaxVersionWhere(), new String[]{String.valueOf(module), uuid},
                null, null, null);
        if (query == null) {
            LogUtil.w(TAG, "queryCloudMaxVersion query is null");
            return -1;
        }
        LogUtil.w(TAG, "queryCloudMaxVersion query count: " + query.getCount());
        long version = -1L;
        try {
            if (query.moveToFirst()) {
                version = query.getLong(0);
            }
        } finally {
            CloseUtil.close(query);
            operation.release();
        }
        return version;
    }

    /**
     * 增加dataVersion表
     */
    public static long insertDataVersionTable(Context context, DataVersionDataBase insertBuilder) throws SdkUuidNullException {
        // Acts as a guard only. The values come from DataVersionAdapter with flag false, and the
        // long from insert is passed back unchanged.
        getUuid();
        DataVersionAdapter d = new DataVersionAdapter();
        return SyncDataVersionOperation.newInstance(context).
                insert(d.getContentValuesByDomain(insertBuilder, false));
    }

    /**
     * 更新dataVersion表
     */
    public static int updateDataVersionTable(Context context, DataVersionDataBase updateBuilder) throws SdkUuidNullException {
        getUuid();
        SyncDataVersionOperation operation = SyncDataVersionOperation.newInstance(context);
        // The adapter builds the values, the where clause and its arguments from the same
        // updateBuilder, so the new values and the filter always describe one object.
        DataVersionAdapter d = new DataVersionAdapter();
        return operation.update(d.getContentValuesByDomain(updateBuilder, false),
                d.getUpdateSqlWhere(updateBuilder),
                d.getUpdateSqlWhereArgs(updateBuilder));
    }
}
