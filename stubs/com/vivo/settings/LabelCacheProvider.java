// Stand-in for the settings app's label-cache provider (content://com.vivo.settings.labelCache/): rows of pkg_name and label for the installed apps, for the locale named in the selection "locale=<locale>".
package com.vivo.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Locale;

public final class LabelCacheProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"pkg_name", "label"});
        // Labels are cached for the device's current locale only.
        if (selection == null || !selection.equals("locale=" + Locale.getDefault())) {
            return cursor;
        }
        PackageManager pm = getContext().getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            cursor.addRow(new Object[]{info.packageName, String.valueOf(info.loadLabel(pm))});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
