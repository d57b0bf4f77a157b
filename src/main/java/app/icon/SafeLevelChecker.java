/*
 * Asks a content provider's cache table whether a package has a record with safelevel 2. One
 * process-wide checker keeps the ContentResolver from the first context it is given.
 */
package app.icon;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.lorlefen.utils.CipherLog;

public final class SafeLevelChecker {
    public static volatile SafeLevelChecker instance;

    public static final Uri cacheTableUri = Uri.parse(
            "content://com.iqoo.secure.provider.secureprovider/fm_cache_table"
    );

    public ContentResolver resolver;

    /**
     * Synchronized on the class, so only one checker is ever created; later contexts are ignored.
     */
    public static synchronized SafeLevelChecker getInstance(Context context) {
        if (instance == null) {
            SafeLevelChecker checker = new SafeLevelChecker();
            checker.resolver = context.getContentResolver();
            instance = checker;
        }
        return instance;
    }

    /**
     * 查询包名是否有 safelevel 为 2 的记录
     * 没有记录、无法连接或查询失败时返回 true，否则返回 false
     */
    public boolean isPackageNotInSafeList(String pkgName) {
        Cursor cursor = null;
        boolean isNotInList = true;
        // Uses an unstable client, so if the provider process dies, the failure surfaces here as
        // an exception that is caught below instead of ending this process.
        ContentProviderClient client = resolver.acquireUnstableContentProviderClient(cacheTableUri);
        try {
            if (client != null) {
                cursor = client.query(
                        cacheTableUri,
                        null,
                        "packagename=? and safelevel=?",
                        new String[]{pkgName, String.valueOf(2)},
                        null
                );
                // A null cursor or zero rows counts as not listed; for example, one matching row
                // gives false.
                isNotInList = cursor == null || cursor.getCount() <= 0;
            }
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        } finally {
            // Closing in finally releases the cursor and the client even when the query throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (client != null) {
                client.close();
            }
        }
        return isNotInList;
    }


}
