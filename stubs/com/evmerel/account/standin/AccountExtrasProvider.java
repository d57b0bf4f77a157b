// Stand-in for the account app's account-extras provider (content://com.evmerel.account.accounts.extras):
// the signed-in account's values as key/value rows.
package com.evmerel.account.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public final class AccountExtrasProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "accounts".equals(uri.getLastPathSegment()) ? "vnd.android.cursor.dir/vnd.account.entries" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        if ("extras".equals(uri.getLastPathSegment())) {
            synchronized (AccountAppStandIn.account) {
                for (Map.Entry<String, String> entry : AccountAppStandIn.account.entrySet()) {
                    cursor.addRow(new Object[] {entry.getKey(), entry.getValue()});
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
