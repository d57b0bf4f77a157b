/*
 * Reads rows from the content provider at UserForbidContract.CONTENT_URI and maps each one to a
 * UserForbid. getInstance builds one shared instance that holds the application's ContentResolver.
 * queryAllForbidden returns the rows whose is_forbid is 1, and queryByPkgName returns one row for
 * a package. Both queries log and swallow failures, and they close any cursor they opened.
 */
package forbid;

import app.autofill.UserForbidContract;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.utils.CipherLog;

import java.util.ArrayList;

public final class UserForbidDao {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile UserForbidDao instance;

    public ContentResolver resolver;

    private static final Uri CONTENT_URI = UserForbidContract.CONTENT_URI;

    /**
     * Each field is read from the exact column named here, and the pairing does not follow the
     * names: for example, _id fills forbidTime and app_sign fills label. Check this mapping before
     * renaming either side.
     */
    public static UserForbid fromCursor(Cursor cursor) {
        UserForbid bean = new UserForbid();
        bean.forbidTime = getLongColumn(cursor, "_id");
        bean.appName = getStringColumn(cursor, "app_name");
        bean.packageName = getStringColumn(cursor, "pkg_name");
        bean.label = getStringColumn(cursor, "app_sign");
        bean.userId = getStringColumn(cursor, "hosts");
        bean.account = getStringColumn(cursor, "main_domain");
        bean.iconBytes = getBlobColumn(cursor, "app_icon");
        // Only a stored 1 gives true; 0, any other value or a missing column give false.
        bean.forbidden = getIntColumn(cursor, "is_cancel") == 1;
        bean.autoFill = getIntColumn(cursor, "is_forbid") == 1;
        bean.createTime = getLongColumn(cursor, "ts");
        return bean;
    }

    public static String getStringColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        // A missing column gives an empty string here, 0 in the number readers and null in the
        // blob reader.
        return index != -1 ? cursor.getString(index) : "";
    }

    private static int getIntColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index != -1 ? cursor.getInt(index) : 0;
    }

    private static long getLongColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index != -1 ? cursor.getLong(index) : 0L;
    }

    private static byte[] getBlobColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index != -1 ? cursor.getBlob(index) : null;
    }

    public static UserForbidDao getInstance(Context context) {
        if (instance == null) {
            synchronized (UserForbidDao.class) {
                if (instance == null) {
                    UserForbidDao dao = new UserForbidDao();
                    // Taking the resolver from the application context keeps the shared instance
                    // from holding on to the caller's context.
                    dao.resolver = context.getApplicationContext().getContentResolver();
                    instance = dao;
                }
            }
        }
        return instance;
    }

    public final ArrayList<UserForbid> queryAllForbidden() {
        CipherLog.debugWithTag("UserForbidDao", "queryAllUserForbidApp");
        ArrayList<UserForbid> list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.resolver.query(CONTENT_URI, null, "is_forbid=?", new String[]{"1"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UserForbid u2 = fromCursor(cursor);
                    list.add(u2);
                }
            }
        } catch (Exception ex) {
            // Rows read before a failure stay in the returned list.
            CipherLog.error("UserForbidDao", ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public final UserForbid queryByPkgName(String pkgName) {
        UserForbid u = null;
        Cursor cursor = null;
        CipherLog.debugWithTag("UserForbidDao", "queryAppByPkgName");
        try {
            cursor = this.resolver.query(CONTENT_URI, null, "pkg_name=?", new String[]{pkgName}, null);
            if (cursor != null) {
                // Every matching row overwrites u, so the last one wins. No match, or a failure,
                // returns null.
                while (cursor.moveToNext()) {
                    u = fromCursor(cursor);
                }
            }
        } catch (Exception ex) {
            CipherLog.error("UserForbidDao", ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return u;
    }

}
