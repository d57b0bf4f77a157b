/*
 * Builds the ContentValues for one bbkcloud_cache row from a CacheData. The row is identified by
 * module, guid and uuid. For a delete only those three keys are filled; otherwise every column is
 * added, including the four that SyncDataBaseHelper adds after creating the table.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;

import com.evmerel.cloud.syncsdk.model.CacheData;

/**
 * A CacheData as a bbkcloud_cache row. A delete needs only the keys its where clause binds.
 */
public class CacheSqlAdapter {

    public ContentValues getContentValuesByDomain(CacheData data, boolean isDelete) {
        ContentValues values = new ContentValues();
        values.put("module", data.getModule());
        values.put("guid", data.getGuid());
        values.put("uuid", data.getUuid());
        // A delete needs only the identifying keys.
        if (isDelete) {
            return values;
        }
        values.put("cloud_version", data.getCloudVersion());
        values.put("local_id", data.getLocalId());
        values.put("local_version", data.getLocalVersion());
        values.put("operation_type", data.getOperationType());
        values.put("file_ids", data.getFileIds());
        values.put("content_hash", data.getContentHash());
        values.put("data_class", data.getDataClass());
        values.put("file_basic_infos", data.getFileBasicInfos());
        values.put("recycle", data.getRecycle());
        return values;
    }
}
