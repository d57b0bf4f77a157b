/*
 * Database access shaped like SQLiteDatabase's insert, update, delete and query, plus calls that
 * drop the table and release the handle.
 */
package com.evmerel.cloud.syncsdk.interf;

import android.content.ContentValues;
import android.database.Cursor;

public interface ICacheDataBaseOperation {
    long insert(ContentValues values);

    int update(ContentValues values, String where, String[] selectionArgs);

    int delete(String where, String[] selectionArgs);

    Cursor query(String[] projection, String selection, String[] selectionArgs, String groupBy,
            String having, String sortOrder);

    void dropTable();

    void release();
}
