/*
 * Backfills signing details for one autofill_table row. parseAppFillRow fills this task with the
 * caller's package, the sign and the row id, then hands it to the shared executor. run gathers the
 * package's label, version code, icon and signature hash, and updates the row whose _id matches.
 * This replaces the row's pkg_name and app_sign with the task's values.
 */
package app.autofill;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CommonUtil;

// 更新app sign
public final class SignUpdateTask implements Runnable {

    public final String appSign;

    public final CipherDataStore store;

    public final String pkgName;

    public final long rowId;

    public SignUpdateTask(CipherDataStore dataStore, String pkg, String sign, long id) {
        store = dataStore;
        pkgName = pkg;
        appSign = sign;
        rowId = id;
    }

    @Override
    public final void run() {
        CipherDataStore store = this.store;

        store.getClass();
        String str = pkgName;
        String str2 = appSign;
        CipherLog.debugWithTag("CipD", "updateSign pkgName=" + str + "|sign=" + str2);
        ContentValues contentValues = new ContentValues();
        contentValues.put("pkg_name", str);
        contentValues.put("app_sign", str2);
        contentValues.put("app_name", CommonUtil.getAppLabel(str));
        contentValues.put("app_version", CommonUtil.getAppVersionCode(str));
        contentValues.put("app_icon", CommonUtil.getAppIcon(str));
        contentValues.put("pkg_hash", CommonUtil.getAppSignatureHash(str));
        // The id is bound as text to the _id placeholder; if the row no longer exists, nothing is
        // updated and nothing is reported.
        String[] strArr = {String.valueOf(rowId)};
        ((SQLiteDatabase) store.writeDatabase).update("autofill_table", contentValues, "_id=?", strArr);
    }
}
