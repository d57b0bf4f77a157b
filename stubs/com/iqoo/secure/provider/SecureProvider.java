// Stand-in for the security centre's safe-level provider (content://com.iqoo.secure.provider.secureprovider/fm_cache_table): one row per scanned app, packagename and safelevel (2 = judged unsafe).
package com.iqoo.secure.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class SecureProvider extends ContentProvider {
    public static final String AUTHORITY = "com.iqoo.secure.provider.secureprovider";
    public static final Uri FM_CACHE_URI = Uri.parse("content://" + AUTHORITY + "/fm_cache_table");
    private static final String TABLE = "fm_cache_table";

    private SQLiteDatabase db;

    /**
     * Installs the security centre on the Robolectric device: its provider answers under AUTHORITY,
     * with an empty cache (no app scanned yet).
     */
    public static void install(Context context) {
        try {
            Class.forName("org.robolectric.Robolectric")
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, SecureProvider.class, AUTHORITY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the security centre stand-in", e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, packagename TEXT, safelevel INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            return null;
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The scan result for one app: packagename and safelevel.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            return null;
        }
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
