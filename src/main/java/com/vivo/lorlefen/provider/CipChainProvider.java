/*
 * Exposes autofill_table and user_forbid_table through a ContentProvider, using uriMatcher to
 * route each Uri to a table and, for paths ending in a number, to a single row id. onCreate gets
 * the shared CipChainDbHelper and opens a writable database, which it keeps in the database field.
 * insert reopens that field on each call, while update and delete reopen it only when it is null.
 * query calls getReadableDatabase on each call. Any write that changes at least one row notifies
 * observers of the Uri that was written. update and delete accept only user_forbid_table Uris and
 * throw IllegalArgumentException for any other Uri. Exceptions from the database calls are logged,
 * and the caller gets 0 or null instead.
 */
package com.vivo.lorlefen.provider;

import app.autofill.AutofillContract;
import app.autofill.UserForbidContract;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.vivo.lorlefen.utils.CipherLog;

import java.util.HashMap;

public class CipChainProvider extends ContentProvider {

    public Context context;
    /**
     * Set in onCreate and used by notifyChange; a change notification needs onCreate to have
     * succeeded first.
     */
    public ContentResolver contentResolver;
    public CipChainDbHelper dbHelper;
    /**
     * Shared by insert, update and delete; it can be null if onCreate failed to open the database.
     */
    public SQLiteDatabase database;
    /**
     * Filled in the static block; its match codes AUTOFILL through USER_FORBID_ID choose the table
     * and whether a row id is read from the Uri.
     */
    public static final UriMatcher uriMatcher;
    private static final int AUTOFILL = 11;
    private static final int AUTOFILL_ID = 12;
    private static final int USER_FORBID = 13;
    private static final int USER_FORBID_ID = 14;
    /**
     * Both maps send each public column name to itself. With setStrict(true) in query, a requested
     * column that is not in the map makes the query builder throw, and query then logs the error
     * and returns null.
     */
    public static final HashMap autofillProjectionMap;
    public static final HashMap forbidProjectionMap;

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        // USER_FORBID deletes by the caller's selection. USER_FORBID_ID ignores that selection and
        // deletes only the row whose _id is the last path segment.
        switch (uriMatcher.match(uri)) {
            case USER_FORBID:
                try {
                    count = database.delete("user_forbid_table", selection, selectionArgs);
                    if (count > 0) {
                        notifyChange(uri);
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
            case USER_FORBID_ID:
                try {
                    // parseId reads the last path segment; for example, .../user_forbid_table/7
                    // gives 7, which is bound as "7" to _id=?.
                    long id = ContentUris.parseId(uri);
                    count = database.delete("user_forbid_table", "_id=?", new String[]{String.valueOf(id)});
                    if (count > 0) {
                        notifyChange(uri);
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
            default:
                // Autofill Uris cannot be deleted through this provider, so a caller passing one
                // gets an exception rather than a count of 0.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return count;
    }

    @Override
    public final String getType(Uri uri) {
        // The switch has only a default branch, so null is returned as the MIME type for every
        // Uri.
        switch (uriMatcher.match(uri)) {
            default:
                return null;
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        // The caller's ContentValues are copied, and only the copy goes to the database.
        ContentValues values2 = new ContentValues(values);
        Uri retUri = null;
        int type = uriMatcher.match(uri);
        try {
            // Each insert fetches the helper again and reopens the writable database, replacing
            // the values set in onCreate.
            dbHelper = CipChainDbHelper.getInstance(context.getApplicationContext());
            database = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            // When opening fails, the insert returns null at once for the two contract base Uris;
            // any other Uri continues into the switch.
            if (uri.equals(AutofillContract.CONTENT_URI) || uri.equals(UserForbidContract.CONTENT_URI)) {
                return null;
            }
        }

        CipherLog.debugWithTag("CipChainProvider", "insert = " + uri);
        // Only the two base Uris insert rows; id Uris and unmatched Uris fall through and the
        // method returns null.
        switch (type) {
            case AUTOFILL:
                long rowId;
                try {
                    rowId = database.insert("autofill_table", null, values2);
                    CipherLog.debugWithTag("CipChainProvider", "insert id = " + rowId + " , matcher = " + type);
                    // SQLiteDatabase.insert returns -1 on failure. On success the returned Uri is
                    // the table Uri that was passed in, with no row id appended.
                    if (rowId != -1) {
                        notifyChange(uri);
                        retUri = uri;
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
            case USER_FORBID:
                try {
                    rowId = database.insert("user_forbid_table", null, values2);
                    CipherLog.debugWithTag("CipChainProvider", "insert id = " + rowId + " , matcher = " + type);
                    if (rowId != -1) {
                        notifyChange(uri);
                        retUri = uri;
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
        }

        return retUri;
    }

    @Override
    public final boolean onCreate() {
        // Returning false when the database cannot be opened reports to the platform that the
        // provider failed to start.
        boolean onCreate = true;
        try {
            CipherLog.debugWithTag("CipChainProvider", "initialize");
            context = getContext();
            contentResolver = context.getContentResolver();
            dbHelper = CipChainDbHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            CipherLog.error("CipChainProvider", "Cannot start CipChainProvider :" + e);
            onCreate = false;
        }
        return onCreate;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the projection and selection, so a column outside
        // the projection map is rejected instead of being passed through to SQLite.
        qb.setStrict(true);

        Cursor cursor = null;
        CipherLog.debugWithTag("CipChainProvider", "query = " + uri);

        switch (uriMatcher.match(uri)) {
            case AUTOFILL:
                qb.setTables("autofill_table");
                qb.setProjectionMap(autofillProjectionMap);
                break;
            case AUTOFILL_ID:
                qb.setTables("autofill_table");
                qb.setProjectionMap(autofillProjectionMap);
                // The row id from the uri becomes the first selection argument.
                String id = uri.getPathSegments().get(1);
                if (selectionArgs == null) {
                    selectionArgs = new String[]{id};
                } else {
                    // appendWhere puts _id=? ahead of the caller's selection, so the id must be
                    // the first argument. For example, /autofill_table/5 with selection pkg_name=?
                    // and args ["a"] becomes (_id=?) AND (pkg_name=?) with args ["5","a"].
                    String[] newSelectionArgs = new String[selectionArgs.length + 1];
                    newSelectionArgs[0] = id;
                    System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
                    selectionArgs = newSelectionArgs;
                }
                qb.appendWhere("_id=?");
                break;
            case USER_FORBID:
                qb.setTables("user_forbid_table");
                qb.setProjectionMap(forbidProjectionMap);
                break;
            case USER_FORBID_ID:
                qb.setTables("user_forbid_table");
                qb.setProjectionMap(forbidProjectionMap);
                // The same id-first argument order is used for the forbidden-app table.
                id = uri.getPathSegments().get(1);
                if (selectionArgs == null) {
                    selectionArgs = new String[]{id};
                } else {
                    String[] newSelectionArgs = new String[selectionArgs.length + 1];
                    newSelectionArgs[0] = id;
                    System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
                    selectionArgs = newSelectionArgs;
                }
                qb.appendWhere("_id=?");
                break;
        }

        try {
            // Any exception from the query, including a rejected column, is logged, and the caller
            // receives a null cursor.
            cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        }
        return cursor;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
        int count = 0;
        // update uses the same routing as delete: the caller's selection applies to USER_FORBID,
        // while USER_FORBID_ID is limited to the single row with the id from the Uri.
        switch (uriMatcher.match(uri)) {
            case USER_FORBID:
                try {
                    count = database.update("user_forbid_table", values, selection, selectionArgs);
                    if (count > 0) {
                        notifyChange(uri);
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
            case USER_FORBID_ID:
                try {
                    String id = String.valueOf(ContentUris.parseId(uri));
                    // The id Uri ignores the caller's selection and selectionArgs and updates only
                    // that row.
                    count = database.update("user_forbid_table", values, "_id=?", new String[]{id});
                    if (count > 0) {
                        notifyChange(uri);
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }
                break;
            default:
                // Autofill Uris cannot be updated through this provider, and they raise
                // IllegalArgumentException.
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        return count;
    }

    public final void notifyChange(Uri uri) {
        CipherLog.debugWithTag("CipChainProvider", "uri = " + uri);
        // Passing null as the observer means no registered observer is skipped, including the one
        // that made the change.
        contentResolver.notifyChange(uri, null);
    }

    static {
        // With NO_MATCH, an unknown Uri matches -1 and reaches the default branches; the # pattern
        // matches only a numeric last segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.vivo.lorlefen.provider.cipchainprovider", "autofill_table", AUTOFILL);
        uriMatcher.addURI("com.vivo.lorlefen.provider.cipchainprovider", "autofill_table/#", AUTOFILL_ID);
        uriMatcher.addURI("com.vivo.lorlefen.provider.cipchainprovider", "user_forbid_table", USER_FORBID);
        uriMatcher.addURI("com.vivo.lorlefen.provider.cipchainprovider", "user_forbid_table/#", USER_FORBID_ID);

        autofillProjectionMap = new HashMap();
        autofillProjectionMap.put("_id", "_id");
        autofillProjectionMap.put("pkg_name", "pkg_name");
        autofillProjectionMap.put("app_sign", "app_sign");
        autofillProjectionMap.put("app_name", "app_name");
        autofillProjectionMap.put("app_version", "app_version");
        autofillProjectionMap.put("pkg_hash", "pkg_hash");
        autofillProjectionMap.put("app_icon", "app_icon");
        autofillProjectionMap.put("component_name", "component_name");
        autofillProjectionMap.put("username", "username");
        autofillProjectionMap.put("password", "password");
        autofillProjectionMap.put("main_domain", "main_domain");
        autofillProjectionMap.put("hosts", "hosts");
        autofillProjectionMap.put("is_secure", "is_secure");
        autofillProjectionMap.put("from_browser", "from_browser");
        autofillProjectionMap.put("ts", "ts");
        autofillProjectionMap.put("save_scene", "save_scene");
        autofillProjectionMap.put("order_priority", "order_priority");
        autofillProjectionMap.put("main_domain_hash", "main_domain_hash");

        forbidProjectionMap = new HashMap();
        forbidProjectionMap.put("_id", "_id");
        forbidProjectionMap.put("app_name", "app_name");
        forbidProjectionMap.put("pkg_name", "pkg_name");
        forbidProjectionMap.put("app_sign", "app_sign");
        forbidProjectionMap.put("hosts", "hosts");
        forbidProjectionMap.put("main_domain", "main_domain");
        forbidProjectionMap.put("app_icon", "app_icon");
        forbidProjectionMap.put("is_cancel", "is_cancel");
        forbidProjectionMap.put("is_forbid", "is_forbid");
        forbidProjectionMap.put("ts", "ts");
    }
}
