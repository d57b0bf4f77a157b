/*
 * Creates and migrates a SQLite database file, cipchain.db, that holds saved autofill credentials,
 * browse records, platform names, app-to-domain relations and the user_forbid_table. getInstance
 * gives one lazily built helper per process, bound to the application context. SQLiteOpenHelper
 * calls onCreate for a new file and onUpgrade when the stored version is below
 * CURRENT_DATABASE_VERSION. onCreate chains onCreate2, which runs onCreate1 and then
 * upgradeToVersion2, and then runs steps 3 and 4. A new database therefore ends with the same
 * schema as one upgraded step by step. Steps 3 and 4 add a column to autofill_table only when
 * hasColumn reports that it is missing, so they can run twice without error.
 */
package com.vivo.lorlefen.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.lorlefen.utils.CipherLog;

public class CipChainDbHelper extends SQLiteOpenHelper {
    /**
     * Volatile is required for the double-checked locking in getInstance, so other threads never
     * see a reference to a helper that is only partly constructed.
     */
    public static volatile CipChainDbHelper instance = null;
    private static final String TAG = "AufillDbHelper";
    /**
     * Raising this number requires a matching upgradeToVersionN call in both onCreate and
     * onUpgrade, or new and upgraded databases end up with different schemas.
     */
    private static final int CURRENT_DATABASE_VERSION = 4;

    public CipChainDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    public static CipChainDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CipChainDbHelper.class) {
                if (instance == null) {
                    // The application context is used so the singleton does not keep the caller's
                    // context alive, and only the first caller's context is ever used.
                    instance = new CipChainDbHelper(context.getApplicationContext(),
                            "cipchain.db", null, CURRENT_DATABASE_VERSION);
                }
            }
        }
        return instance;
    }

    // A fresh database gets the base tables plus every later upgrade step.
    @Override
    public final void onCreate(SQLiteDatabase db) {
        CipherLog.verbose(TAG, "onCreate4()");
        // Order matters: onCreate2 must create autofill_table before steps 3 and 4 run ALTER TABLE
        // on it.
        onCreate2(db);
        upgradeToVersion3(db);
        upgradeToVersion4(db);
    }

    private void onCreate2(SQLiteDatabase db) {
        CipherLog.verbose(TAG, "onCreate2()");
        onCreate1(db);
        upgradeToVersion2(db);
    }

    private void onCreate1(SQLiteDatabase db) {
        CipherLog.debugWithTag(TAG, "onCreate1()");
        // This base schema has no save_scene or order_priority column; those columns are added
        // later by steps 3 and 4.
        db.execSQL("CREATE TABLE autofill_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg_name TEXT,username TEXT NOT NULL,password TEXT NOT NULL,app_sign TEXT,app_name TEXT,app_version TEXT,component_name TEXT,hosts TEXT,app_icon BLOB,is_secure INTEGER DEFAULT 0,ts REAL DEFAULT 0,main_domain TEXT,pkg_hash TEXT,from_browser INTEGER DEFAULT 0,main_domain_hash TEXT);");
        db.execSQL("CREATE TABLE browse_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,browse_id TEXT NOT NULL UNIQUE, browse_ext TEXT,browse_url TEXT NOT NULL,borwse_host TEXT NOT NULL,main_domain TEXT NOT NULL,ts REAL DEFAULT 0);");
        db.execSQL("CREATE TABLE platform_table (platform_id INTEGER PRIMARY KEY, platform_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE top_relation_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,app_name TEXT NOT NULL,pkg_name TEXT NOT NULL,main_domain TEXT NOT NULL,component_name TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CipherLog.debugWithTag(TAG, "onUpgrade() currentVersion : " + db.getVersion() + ", oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        // Each block raises oldVersion, so the later blocks run in sequence. For example, from
        // version 2 only steps 3 and 4 run, and each runs in its own transaction.
        if (oldVersion < 1) {
            try {
                onCreate1(db);
                // If onCreate1 throws, oldVersion stays below 1, but the next block still runs
                // because that value is also below 2.
                oldVersion = 1;
            } catch (SQLiteException e) {
                CipherLog.error(TAG, "SQLiteException: " + e.getMessage());
            }
        }

        if (oldVersion < 2) {
            // A failing step rolls back only its own statements, because setTransactionSuccessful
            // is skipped; the exception is logged and not rethrown.
            db.beginTransaction();
            try {
                upgradeToVersion2(db);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                CipherLog.error(TAG, "SQLiteException: " + e.getMessage());
                CipherLog.error(TAG, "onUpgrade() to version 2 error : " + e.getMessage());
            } finally {
                db.endTransaction();
            }
            // This assignment comes after the finally block, so oldVersion moves to 2 even when
            // the step failed, and steps 3 and 4 still run.
            oldVersion = 2;
        }

        if (oldVersion < 3) {
            db.beginTransaction();
            try {
                upgradeToVersion3(db);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                CipherLog.error(TAG, "SQLiteException: " + e.getMessage());
                CipherLog.error(TAG, "onUpgrade() to version 3 error : " + e.getMessage());
            } finally {
                db.endTransaction();
            }
            oldVersion = 3;
        }
        if (oldVersion < 4) {
            db.beginTransaction();
            try {
                upgradeToVersion4(db);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                CipherLog.error(TAG, "SQLiteException: " + e.getMessage());
                CipherLog.error(TAG, "onUpgrade() to version 4 error : " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade only logs and leaves the schema as it is; overriding it replaces
        // SQLiteOpenHelper's default behavior, which throws on a downgrade.
        CipherLog.debugWithTag(TAG, "onDowngrade() currentVersion : " + db.getVersion() + ", oldVersion : " + oldVersion + ", newVersion : " + newVersion);
    }

    private void upgradeToVersion2(SQLiteDatabase db) {
        CipherLog.debugWithTag(TAG, "upgradeToVersion2() >> createTable = user_forbid_table");
        // Dropping the table first means that any existing user_forbid_table rows are lost when
        // this step runs, and the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS user_forbid_table");
        db.execSQL("CREATE TABLE user_forbid_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,app_name TEXT NOT NULL,pkg_name TEXT NOT NULL,app_sign TEXT,hosts TEXT,main_domain TEXT,app_icon BLOB,is_cancel INTEGER DEFAULT 0,is_forbid INTEGER DEFAULT 0,ts REAL DEFAULT 0);");
    }

    private void upgradeToVersion3(SQLiteDatabase db) {
        CipherLog.debugWithTag(TAG, "upgradeToVersion3() ");
        if (!hasColumn(db, "save_scene")) {
            // Existing rows take the default value 3 for save_scene.
            db.execSQL("ALTER TABLE autofill_table add column save_scene INTEGER DEFAULT 3");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        CipherLog.debugWithTag(TAG, "upgradeToVersion4() ");
        if (!hasColumn(db, "order_priority")) {
            // Existing rows take the default value 0 for order_priority.
            db.execSQL("ALTER TABLE autofill_table add column order_priority LONG DEFAULT 0");
        }
    }

    // Checks whether autofill_table already has the given column.
    public static boolean hasColumn(SQLiteDatabase db, String columnName) {
        boolean isExistColumn = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, so
            // getColumnIndex can test for the column without reading any data; it returns -1 when
            // the column is absent. Any exception, such as a missing table, is logged and the
            // method returns false.
            cursor = db.rawQuery("SELECT * FROM autofill_table LIMIT 0", null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(columnName);
                if (columnIndex != -1) {
                    isExistColumn = true;
                }
            }
        } catch (Exception e) {
            CipherLog.error(TAG, "checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isExistColumn;
    }
}
