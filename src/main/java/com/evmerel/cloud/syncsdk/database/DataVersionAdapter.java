/*
 * Builds the ContentValues and where clause for one bbkcloud_data_version row. The row is
 * identified by module and uuid. cloud_max_version is added only when the row is not being
 * deleted.
 */
package com.evmerel.cloud.syncsdk.database;

import android.content.ContentValues;

import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;

/**
 * A DataVersionDataBase as a bbkcloud_data_version row, keyed by module and uuid.
 */
public class DataVersionAdapter {

    public ContentValues getContentValuesByDomain(DataVersionDataBase data, boolean isDelete) {
        ContentValues values = new ContentValues();
        values.put("module", data.getModule());
        values.put("uuid", data.getUuid());
        if (!isDelete) {
            values.put("cloud_max_version", data.getCloudMaxVersion());
        }
        return values;
    }

    public String getUpdateSqlWhere(DataVersionDataBase data) {
        return SqlLanguage.getCloudMaxVersionWhere();
    }

    public String[] getUpdateSqlWhereArgs(DataVersionDataBase data) {
        // The arguments are bound in this order to the placeholders of the where clause; module 3
        // becomes "3".
        return new String[]{String.valueOf(data.getModule()), data.getUuid()};
    }
}
