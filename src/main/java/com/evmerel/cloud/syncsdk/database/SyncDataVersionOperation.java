/*
 * Offers the same operations as SyncCacheOperation, but on the bbkcloud_data_version table.
 * Readable and writable handles are opened once in the constructor and kept in fields. insert,
 * update, delete, dropTable, batchInsert and query use those stored handles, while batchDelete and
 * batchUpdate fetch a handle from the helper. Every database operation except query ends with
 * release, which closes both stored handles and the helper. Batch methods run all their rows in
 * one transaction, which rolls back as a whole if any statement throws.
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

public class SyncDataVersionOperation implements ICacheDataBaseOperation,
        ICacheBatchDataBaseOperation {
    private static final String TAG = "SyncDataVersionOperation";
    private final SQLiteDatabase mWritableDatabase;
    private final SQLiteDatabase mReadableDatabase;
    private final SyncDataBaseHelper mSyncDataBaseHelper;

    /**
     * 获得对应操作数据库对象
     *
     * @param context Context
     */
    private SyncDataVersionOperation(Context context) {
        // Both handles are opened here, so the schema is created or upgraded when the instance is
        // built.
        mSyncDataBaseHelper = new SyncDataBaseHelper(context);
        mReadableDatabase = mSyncDataBaseHelper.getReadableDatabase();
        mWritableDatabase = mSyncDataBaseHelper.getWritableDatabase();
    }

    /**
     * 获得对应操作数据库对象
     *
     * @param context Context
     * @return SyncDataVersionOperation
     */
    public static SyncDataVersionOperation newInstance(Context context) {
        return new SyncDataVersionOperation(context);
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
                String sql = SqlLanguage.getBatchDeleteSql("bbkcloud_data_version", where);
                String[] args = new String[2];
                args[0] = String.valueOf(contentValue.getAsInteger("module"));
                args[1] = String.valueOf(contentValue.getAsLong("guid"));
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

        try {
            mWritableDatabase.beginTransaction();
            for (ContentValues vales : contentValuesList) {
                List<Object> params = new ArrayList<>();
                String sql = SqlLanguage.getBatchInsertSql(vales,
                        "bbkcloud_data_version", params);
                Object[] paramArray = params.toArray(new Object[0]);
                mWritableDatabase.execSQL(sql, paramArray);
            }
            mWritableDatabase.setTransactionSuccessful();
        } finally {
            if (mWritableDatabase.inTransaction()) {
                mWritableDatabase.endTransaction();
            }
            release();
        }
        return resultList;
    }

    @Override
    public List<Long> batchUpdate(List<ContentValues> contentValuesList,
                                  String where, String id) {
        LogUtil.d(TAG, "batchUpdate");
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
                List<Object> params = new ArrayList<>();
                String[] args = new String[2];
                args[0] = String.valueOf(contentValue.getAsInteger("module"));
                args[1] = String.valueOf(contentValue.getAsLong("guid"));

                // SET values are bound first, the WHERE arguments follow them
                String sql = SqlLanguage.getBatchUpdateSql(contentValue,
                        "bbkcloud_data_version", where, args, params);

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
            return mWritableDatabase.delete("bbkcloud_data_version",
                    where, selectionArgs);
        } finally {
            release();
        }

    }

    @Override
    public void dropTable() {
        try {
            mWritableDatabase.execSQL(SqlLanguage.getDeleteTableSql("bbkcloud_data_version"));
        } finally {
            release();
        }

    }

    @Override
    public long insert(ContentValues values) {
        LogUtil.d(TAG, "insert");
        if (values == null) {
            LogUtil.w(TAG, "insert contentValues is null");
            return -1;
        }

        try {
            return mWritableDatabase.insert("bbkcloud_data_version", null, values);
        } finally {
            release();
        }

    }

    @Override
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String sortOrder) {
        LogUtil.d(TAG, "query");
        // Reads through the stored readable handle without calling release, so the Cursor stays
        // usable until the caller closes it.
        return mReadableDatabase.query("bbkcloud_data_version", projection,
                selection, selectionArgs, groupBy, having, sortOrder);
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }

        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }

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
            return mWritableDatabase.update("bbkcloud_data_version",
                    values, where, selectionArgs);
        } finally {
            release();
        }

    }

}
