/*
 * Runs single-row and batched insert, update, delete and query operations on the bbkcloud_cache
 * table through a SyncDataBaseHelper created for each instance. Each insert, update, delete and
 * drop method opens the writable database from the helper and closes the helper in a finally block
 * through release, so the next call reopens it. Batch methods run all their rows in one
 * transaction, using statements built by SqlLanguage and arguments bound by position. query
 * instead leaves the database open so that the returned Cursor stays usable.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmerel.cloud.syncsdk.interf.ICacheBatchDataBaseOperation;
import com.evmerel.cloud.syncsdk.interf.ICacheDataBaseOperation;
import com.evmerel.cloud.syncsdk.util.CloseUtil;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SyncCacheOperation implements ICacheDataBaseOperation,
        ICacheBatchDataBaseOperation {
    private static final String TAG = "SyncCacheOperation";
    private final SyncDataBaseHelper mSyncDataBaseHelper;

    /**
     * 获取SyncCacheOperation
     *
     * @param context Context
     */
    private SyncCacheOperation(Context context) {
        // A null context fails here, before any helper is created.
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        // Opening the writable database now makes the helper create or upgrade the schema at
        // construction, so failures show up when the instance is made.
        mSyncDataBaseHelper.getWritableDatabase();
    }

    /**
     * 获取SyncCacheOperation
     *
     * @param context Context
     * @return SyncCacheOperation
     */
    public static SyncCacheOperation newInstance(Context context) {
        return new SyncCacheOperation(context);
    }

    @Override
    public List<Long> batchDelete(List<ContentValues> contentValuesList, String where) {
        LogUtil.d(TAG, "batchDelete");
        List<Long> resultList = new ArrayList<>();
        if (contentValuesList == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return resultList;
        }

        SQLiteDatabase database = null;
        try {
            database = mSyncDataBaseHelper.getWritableDatabase();
            database.beginTransaction();

            long nums = 0;
            for (ContentValues contentValue : contentValuesList) {
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_cache", where);
                String[] args = new String[3];
                // If a row lacks this key, getAsInteger yields null and String.valueOf turns it
                // into the text "null", which is then bound.
                args[0] = String.valueOf(contentValue.getAsInteger("module"));
                args[1] = String.valueOf(contentValue.getAsLong("guid"));
                args[2] = contentValue.getAsString("uuid");
                database.execSQL(sql, args);
                nums++;
                resultList.add(nums);
            }

            database.setTransactionSuccessful();
        } finally {
            // The transaction ends, the database is closed and the helper released whether or not
            // the batch succeeded.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            CloseUtil.close(database);
            release();
        }
        return resultList;
    }

    /**
     * Uses the same transaction pattern as batchDelete, but where takes two placeholders, bound as
     * module and local_id, as in SqlLanguage.getDeleteWhereByLocalId.
     */
    public List<Long> batchDeleteByLocalId(List<ContentValues> contentValuesList, String where) {
        List<Long> resultList = new ArrayList<>();
        if (contentValuesList == null) {
            LogUtil.d(TAG, "batchDeleteByLocalId contentValues is null");
            return resultList;
        }
        SQLiteDatabase database = null;
        try {
            database = mSyncDataBaseHelper.getWritableDatabase();
            database.beginTransaction();

            long nums = 0;
            for (ContentValues contentValue : contentValuesList) {
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_cache", where);
                String[] args = new String[2];
                args[0] = String.valueOf(contentValue.getAsInteger("module"));
                args[1] = contentValue.getAsString("local_id");
                database.execSQL(sql, args);
                nums++;
                resultList.add(nums);
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            CloseUtil.close(database);
            release();
        }
        LogUtil.i(TAG, "batchDeleteByLocalId, size: " + resultList.size());
        return resultList;
    }

    @Override
    public List<Long> batchInsert(ContentValues[] contentValuesList) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> resultList = new ArrayList<>();
        if (contentValuesList == null) {
            LogUtil.d(TAG, "batchInsert contentValues is null");
            return resultList;
        }
        SQLiteDatabase database = null;
        try {
            database = mSyncDataBaseHelper.getWritableDatabase();
            database.beginTransaction();
            for (ContentValues contentValue : contentValuesList) {
                List<Object> params = new ArrayList<>();
                String sql = SqlLanguage.getBatchInsertSql(contentValue,
                        "bbkcloud_cache", params);
                Object[] paramArray = params.toArray(new Object[0]);
                database.execSQL(sql, paramArray);
            }
            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            CloseUtil.close(database);
            release();
        }
        return resultList;
    }

    @Override
    public List<Long> batchUpdate(List<ContentValues> contentValuesList,
                                  String where, String id) {
        LogUtil.d(TAG, "batchInsert");
        List<Long> resultList = new ArrayList<>();
        if (contentValuesList == null) {
            LogUtil.d(TAG, "batchUpdate contentValues is null");
            return resultList;
        }
        SQLiteDatabase database = null;
        try {
            database = mSyncDataBaseHelper.getWritableDatabase();
            database.beginTransaction();
            long nums = 0;
            for (ContentValues contentValuesItem : contentValuesList) {
                List<Object> params = new ArrayList<>();
                String[] args = new String[3];
                args[0] = String.valueOf(contentValuesItem.getAsInteger("module"));
                args[1] = contentValuesItem.getAsString(id);
                args[2] = contentValuesItem.getAsString("uuid");
                String sql = SqlLanguage.getBatchUpdateSql(contentValuesItem,
                        "bbkcloud_cache", where, args, params);
                // The WHERE arguments go after the SET values that getBatchUpdateSql already put
                // in params, which matches the placeholder order in the statement.
                for (int i = 0; i < args.length; i++) {
                    params.add(args[i]);
                }
                Object[] paramArray = params.toArray(new Object[0]);
                database.execSQL(sql, paramArray);

                nums++;
                resultList.add(nums);
            }

            database.setTransactionSuccessful();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            CloseUtil.close(database);
            release();
        }
        return resultList;
    }

    @Override
    public int delete(String where, String[] selectionArgs) {
        LogUtil.d(TAG, "delete");
        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            int count = database.delete("bbkcloud_cache", where, selectionArgs);
            return count;
        } finally {
            release();
        }

    }

    /**
     * Runs DELETE FROM, so the rows are removed but the table and its schema remain.
     */
    @Override
    public void dropTable() {
        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            database.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_cache"));
        } finally {
            release();
        }

    }

    public SyncDataBaseHelper getSyncDataBaseHelper() {
        return mSyncDataBaseHelper;
    }

    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            return -1;
        }

        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            return database.insert("bbkcloud_cache", null, values);
        } finally {
            release();
        }

    }

    /**
     * Does not call release, so the database stays open while the caller reads the Cursor; the
     * caller is responsible for closing the Cursor.
     */
    @Override
    public Cursor query(String[] projection, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        LogUtil.d(TAG, "query");
        SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
        Cursor cursor = database.query("bbkcloud_cache", projection,
                selection, selectionArgs, groupBy, having, sortOrder);
        return cursor;
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (mSyncDataBaseHelper != null) {
            mSyncDataBaseHelper.close();
        }
    }

    @Override
    public int update(ContentValues values, String where, String[] selectionArgs) {
        LogUtil.d(TAG, "update");
        if (values == null) {
            LogUtil.w(TAG, "update contentValues is null");
            return -1;
        }

        try {
            SQLiteDatabase database = mSyncDataBaseHelper.getWritableDatabase();
            int count = database.update("bbkcloud_cache", values, where, selectionArgs);
            return count;
        } finally {
            release();
        }

    }

}
