package com.evmerel.cloud.syncsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: bbkcloud_cache (what the cloud holds of each record) and
 * bbkcloud_data_version (the highest cloud version applied, per module and account).
 */
public class SyncDataBaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sync_sdk.db";
    private static final int DB_VERSION = 1;

    public SyncDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SqlLanguage.getCacheTableSql());
        // CacheData.dbToCacheData reads these four columns too.
        db.execSQL("ALTER TABLE bbkcloud_cache ADD COLUMN content_hash TEXT");
        db.execSQL("ALTER TABLE bbkcloud_cache ADD COLUMN data_class INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE bbkcloud_cache ADD COLUMN file_basic_infos TEXT");
        db.execSQL("ALTER TABLE bbkcloud_cache ADD COLUMN recycle INTEGER DEFAULT 0");
        db.execSQL(SqlLanguage.getDataVersionTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
