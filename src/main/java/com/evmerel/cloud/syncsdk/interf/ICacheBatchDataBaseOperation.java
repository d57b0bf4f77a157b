/*
 * Batch insert, update and delete over a list of ContentValues, each returning a list of Long
 * values.
 */
package com.evmerel.cloud.syncsdk.interf;

import android.content.ContentValues;

import java.util.List;

public interface ICacheBatchDataBaseOperation {
    List<Long> batchInsert(ContentValues[] contentValuesList);

    List<Long> batchUpdate(List<ContentValues> contentValuesList, String where, String id);

    List<Long> batchDelete(List<ContentValues> contentValuesList, String where);
}
