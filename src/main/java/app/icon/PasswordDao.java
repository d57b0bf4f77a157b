/*
 * Stores saved logins in autofill_table and a per-app exclusion list in user_forbid_table, all
 * through one lazily built instance that holds a readable and a writable handle from the same
 * database helper. Saving runs hasRecord first, which rejects rows missing required fields and
 * detects duplicates. insertOrUpdateRecord or insertOrUpdateBrowserRecord then either inserts a
 * row or merges into one keyed by username and main domain, keeping host lists as JSON arrays that
 * parseHostList reads back. The save paths and updatePassword notify the cloud sync manager with
 * "2" after an insert and "3" after an update. The restore methods rewrite the exclusion table and
 * merge backup rows inside transactions, and the copy with the newer timestamp wins.
 */
package app.icon;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.lorlefen.utils.DomainUtil;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import account.security.AccountUtils;
import experience.util.FontSizeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import app.topconfig.TopAppDao;

import vivo.util.VLog;

/**
 * Every instance method reads or writes through readDb and writeDb, so callers obtain the object
 * through getInstance, which fills both handles before publishing it.
 */
public final class PasswordDao {

    /**
     * Both handles are assigned once in getInstance and come from the same helper, so writes made
     * through writeDb are visible to queries run on readDb.
     */
    public SQLiteDatabase readDb;
    public SQLiteDatabase writeDb;
    /**
     * Declared volatile so the unsynchronized null check in getInstance sees a fully built object
     * once another thread has published it.
     */
    public static volatile PasswordDao instance;
    private static final String TAG = "PwDao";

    public static PasswordDao getInstance() {
        if (instance == null) {
            synchronized (PasswordDao.class) {
                if (instance == null) {
                    // The handles are set on a local object and assigned to instance last, so a
                    // thread passing the outer null check never gets an instance whose handles are
                    // still null.
                    PasswordDao dao = new PasswordDao();
                    dao.readDb = CipChainDbHelper.getInstance(App.appContext).getReadableDatabase();
                    dao.writeDb = CipChainDbHelper.getInstance(App.appContext).getWritableDatabase();
                    instance = dao;
                }
            }
        }
        return instance;
    }

    /**
     * 获取所有app排斥的记录
     * @return
     */
    public ArrayList<UserForbid> getUserForbids() {
        // Returns an empty list both for an empty table and for any query error, because the
        // exception is only logged.
        ArrayList<UserForbid> list = new ArrayList<UserForbid>();
        Cursor cursor = null;

        try {
            cursor = readDb.query(
                    "user_forbid_table",
                    new String[]{
                            "app_name", "pkg_name", "app_sign",
                            "hosts", "main_domain", "is_cancel",
                            "is_forbid"},
                    null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UserForbid row = new UserForbid();
                    // Columns map to fields as app_sign to label, hosts to userId, main_domain to
                    // account, is_cancel to forbidden and is_forbid to autoFill.
                    // replaceUserForbids writes them back with the same mapping, so a save and
                    // restore round trip keeps each value in place.
                    row.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    row.packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                    row.label = cursor.getString(cursor.getColumnIndex("app_sign"));
                    row.userId = cursor.getString(cursor.getColumnIndex("hosts"));
                    row.account = cursor.getString(cursor.getColumnIndex("main_domain"));
                    // The flags are stored as integers and only 1 reads as true, so a NULL or any
                    // other number reads as false.
                    row.forbidden = (cursor.getInt(cursor.getColumnIndex("is_cancel")) == 1);
                    row.autoFill = (cursor.getInt(cursor.getColumnIndex("is_forbid")) == 1);
                    list.add(row);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            com.vivo.lorlefen.utils.CipherLog.errorThrowable(e);
        } finally {
            // Closed in finally so the cursor is released even when reading a column throws
            // partway through the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 获取 autofill_table 的所有记录
     * @return
     */
    public ArrayList<PwRow> getAutofillRows() {
        // Returns an empty list for an empty table or on any error. Absent columns are read
        // through the by-name helpers, which fall back to defaults instead of throwing.
        ArrayList<PwRow> list = new ArrayList<PwRow>();
        Cursor cursor = null;

        try {
            cursor = readDb.query(
                    "autofill_table",
                    new String[]{
                            "username",
                            "password",
                            "pkg_name",
                            "app_sign",
                            "app_name",
                            "app_version",
                            "component_name",
                            "hosts",
                            "ts",
                            "main_domain",
                            "is_secure",
                            "save_scene",
                            "from_browser"
                    },
                    null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PwRow row = new PwRow();
                    row.userName = getStringByName(cursor, "username");
                    row.password = getStringByName(cursor, "password");
                    row.pkgName = getStringByName(cursor, "pkg_name");
                    row.appSign = getStringByName(cursor, "app_sign");
                    row.appName = getStringByName(cursor, "app_name");
                    row.appVersion = getStringByName(cursor, "app_version");
                    row.componentName = getStringByName(cursor, "component_name");
                    row.hosts = getStringByName(cursor, "hosts");
                    int index = cursor.getColumnIndex("ts");
                    // A missing ts column yields 0 instead of an exception, the same rule
                    // getIntByName applies to int columns.
                    row.time = (index != -1) ? cursor.getLong(index) : 0;
                    row.mainDomain = getStringByName(cursor, "main_domain");
                    // Only 2 counts as secure, matching toContentValuesCopy, which writes 2 for
                    // secure rows and 0 for the rest.
                    row.isSecure = (getIntByName(cursor, "is_secure") == 2);
                    row.saveScene = getIntByName(cursor, "save_scene");
                    row.isFromBrowser = (getIntByName(cursor, "from_browser") == 1);
                    list.add(row);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * getColumnIndex returns -1 for a column the cursor does not project, and in that case this
     * returns 0 instead of letting getInt fail on a bad index.
     */
    public static int getIntByName(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        int result = 0;
        if (columnIndex != -1) {
            result = cursor.getInt(columnIndex);
        }
        return result;
    }

    /**
     * Returns an empty string only when the column is absent from the cursor. A present column
     * that holds SQL NULL is passed through from getString as is.
     */
    public static String getStringByName(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        String result = "";
        if (columnIndex != -1) {
            result = cursor.getString(columnIndex);
        }
        return result;
    }


    /**
     * 查询是否已经存在该username和packageName的密码记录
     *
     * @param userName
     * @param pkgName
     * @param mainDomain
     * @return
     */
    public boolean existsForUser(String userName, String pkgName, String mainDomain) {
        // Used as a plain existence test. Any query error is logged and reported as false.
        boolean exists = false;
        Cursor cursor = null;
        try {
            String whereClause;
            String[] whereArgs;

            // Picks the filter from which keys are present. With both a package and a domain, a
            // row matching either one counts. With only a package, just pkg_name is compared.
            // Otherwise main_domain is compared.
            if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(mainDomain)) {
                whereClause = "username=? and ( pkg_name=? or main_domain=? )";
                whereArgs = new String[]{userName, pkgName, mainDomain};
            } else if (!TextUtils.isEmpty(pkgName)) {
                whereClause = "username=? and pkg_name=?";
                whereArgs = new String[]{userName, pkgName};
            } else {
                whereClause = "username=? and main_domain=?";
                whereArgs = new String[]{userName, mainDomain};
            }
            // The limit of "1" fetches at most one row because only whether any row matches is
            // needed.
            cursor = readDb.query(
                    "autofill_table",
                    null,
                    whereClause,
                    whereArgs,
                    null, null, null,
                    "1");
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            com.vivo.lorlefen.utils.CipherLog.errorThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exists;
    }

    // 以域名为key
    public int insertOrUpdateBrowserRecord(PwRow row) {
        // Removing spaces makes "a b" and "ab" look up the same record. This runs before the query
        // so the lookup and the stored value use the same normalized name.
        if (row.userName != null) {
            row.userName = row.userName.replaceAll(" ", "");
        }
        // Set on the row before either branch, so both the update and the insert store 2 in
        // save_scene.
        row.saveScene = 2;
        // Returns -1 on success and -4 on any failure. A host that yields no domain returns -4
        // before the database is touched.
        String mainDomain = DomainUtil.getUrlHostIncludeIp(row.hosts);
        if (TextUtils.isEmpty(mainDomain)) {
            return -4;
        }
        final String[] userNameAndDomain = {row.userName, mainDomain};
        Cursor cursor = null;
        String condition = "username=? and main_domain=?";
        try {
            cursor = writeDb.query(
                    "autofill_table", null, condition,
                    userNameAndDomain, null, null, null);
            // For an existing username and domain, only password, save_scene and ts are
            // overwritten. The stored host list and app fields stay as they were.
            if (cursor != null && cursor.moveToFirst()) {
                CipherLog.debug("insertOrUpdateBrowserRecord: TYPE_WEBSITE find exist user name");
                final ContentValues values = new ContentValues();
                values.put("password", row.password);
                values.put("save_scene", row.saveScene);
                values.put("ts", row.time);
                int updateResult = writeDb.update("autofill_table", values, condition, userNameAndDomain);
                if (updateResult > 0) {
                    CloudSyncManager.getInstance().queryPasswordSwitch("3");
                } else {
                    // A zero-row update is reported as a failure and skips the sync notification.
                    return -4;
                }
            } else {
                // A new record stores the submitted host as a one-element JSON array, for example
                // ["m.example.com"]. The caller's row object is changed here, and its hosts and
                // mainDomain keep the new values after the call.
                final ArrayList<String> newHostList = new ArrayList<>();
                newHostList.add(row.hosts);
                final String hosts = new Gson().toJson(newHostList);
                row.mainDomain = mainDomain;
                row.hosts = hosts;
                final ContentValues newRowValues = toContentValuesCopy(row);
                long insertResult = writeDb.insert("autofill_table", null, newRowValues);
                if (insertResult == -1) {
                    return -4;
                }
                CloudSyncManager.getInstance().queryPasswordSwitch("2");
            }
        } catch (Exception e) {
            // Any exception from the query, update or insert becomes -4. The cursor is still
            // closed in finally.
            CipherLog.errorThrowable(e);
            return -4;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Builds the full column set for inserts and updates. Several columns are written only under
     * conditions, so on an update the stored value survives when its condition is false.
     */
    public static ContentValues toContentValuesCopy(PwRow row) {
        ContentValues values = new ContentValues();
        values.put("username", row.userName);
        values.put("password", row.password);
        values.put("pkg_name", row.pkgName);
        values.put("app_sign", row.appSign);
        values.put("app_name", row.appName);
        values.put("app_version", row.appVersion);
        values.put("hosts", row.hosts);
        values.put("main_domain", row.mainDomain);
        // A null icon is stored as an empty blob.
        values.put("app_icon", row.icon == null ? new byte[]{} : row.icon);
        values.put("is_secure", row.isSecure ? 2 : 0);
        values.put("ts", row.time);
        // order_priority starts out equal to the save time. setOrderPriorityByUserName and
        // updatePassword later move it to the current time.
        values.put("order_priority", row.time);
        // The hash columns are written only for non-empty package or domain values, so on an
        // update an empty value leaves the stored hash unchanged.
        if (!TextUtils.isEmpty(row.pkgName)) {
            String pkgHash = CompatTarget.withSuffix(row.pkgName);
            values.put("pkg_hash", pkgHash);
        }
        if (!TextUtils.isEmpty(row.mainDomain)) {
            String pkgHash = CompatTarget.withSuffix(row.mainDomain);
            values.put("main_domain_hash", pkgHash);
        }
        // Written only when true, so updating with a row whose flag is false never clears a stored
        // true.
        if (row.isFromBrowser) {
            values.put("from_browser", row.isFromBrowser);
        }
        // A negative saveScene omits the column, leaving the stored or default value in place.
        if (row.saveScene >= 0) {
            values.put("save_scene", row.saveScene);
        }
        return values;
    }

    /**
     * Applies the same columns and conditions as toContentValuesCopy.
     */
    public static ContentValues toContentValues(PwRow row) {
        ContentValues values = new ContentValues();
        values.put("username", row.userName);
        values.put("password", row.password);
        values.put("pkg_name", row.pkgName);
        values.put("app_sign", row.appSign);
        values.put("app_name", row.appName);
        values.put("app_version", row.appVersion);
        values.put("hosts", row.hosts);
        values.put("main_domain", row.mainDomain);
        values.put("app_icon", row.icon == null ? new byte[]{} : row.icon);
        values.put("is_secure", row.isSecure ? 2 : 0);
        values.put("ts", row.time);
        values.put("order_priority", row.time);
        if (!TextUtils.isEmpty(row.pkgName)) {
            String pkgHash = CompatTarget.withSuffix(row.pkgName);
            values.put("pkg_hash", pkgHash);
        }
        if (!TextUtils.isEmpty(row.mainDomain)) {
            String pkgHash = CompatTarget.withSuffix(row.mainDomain);
            values.put("main_domain_hash", pkgHash);
        }
        if (row.isFromBrowser) {
            values.put("from_browser", row.isFromBrowser);
        }
        if (row.saveScene >= 0) {
            values.put("save_scene", row.saveScene);
        }
        return values;
    }

    /**
     * 将一条密码记录插入到库中
     *
     * @param row
     * @param type 0 应用, 1 网站, 2 应用和网站
     * @return 成功返回-1，参数缺失返回-2，重复或失败返回-3，更新失败返回-4
     */
    public int insertOrUpdateRecord(PwRow row, int type) {
        // Result codes are -1 for success, -2 when hasRecord throws for missing fields, and -3 for
        // a duplicate, an unknown type or a failed write. -4 is returned only when the in-place
        // update of an app-less record in the type 0 branch changes no row.
        boolean exists = false;
        if (row.userName != null) {
            // Spaces are stripped before hasRecord so the duplicate check and every later query
            // use the same username.
            row.userName = row.userName.replaceAll(" ", "");
        }

        try {
            // Called with checkOfProvider false, so hasRecord only tests for duplicates and never
            // copies stored fields into row.
            exists = hasRecord(row, type, false);
            CipherLog.debug("hasRecord=" + exists);
        } catch (IllegalArgumentException e) {
            return -2;
        }
        if (exists) {
            return -3;
        }

        final SQLiteDatabase db = writeDb;
        Cursor cursor = null;
        // For type 0, hasRecord has already ensured that userName, password, pkgName and appSign
        // are non-empty, which is why pkgName can be dereferenced below.
        if (type == 0) {
            // When a main domain can be derived, the row's hosts become a one-element JSON array
            // holding that domain rather than the raw host, and the row is matched against records
            // with the same username and domain.
            String mainDomain = DomainUtil.getMainDomain(row.hosts);
            if (!TextUtils.isEmpty(mainDomain)) {
                ArrayList<String> hostList = new ArrayList<>();
                hostList.add(mainDomain);
                String hosts = new Gson().toJson(hostList);
                row.mainDomain = mainDomain;
                row.hosts = hosts;
                String selection = "username=? and main_domain=?";
                String[] selectionArgs = {row.userName, mainDomain};

                try {
                    cursor = writeDb.query(
                            "autofill_table", null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String sqlPkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                        String sqlAppSign = cursor.getString(cursor.getColumnIndex("app_sign"));
                        // 已有记录不属于任何应用时，直接更新该记录
                        if (TextUtils.isEmpty(sqlPkgName) && TextUtils.isEmpty(sqlAppSign)) {
                            ContentValues values = toContentValuesCopy(row);
                            values.remove("hosts");
                            int updateResult = db.update("autofill_table", values, selection, selectionArgs);
                            if (updateResult > 0) {
                                CloudSyncManager.getInstance().queryPasswordSwitch("3");
                                return -1;
                            }
                            return -4;
                        }
                        // The same username and domain already saved for this package is treated
                        // as a duplicate.
                        if (row.pkgName.equals(sqlPkgName)) {
                            return -3;
                        }
                        // A record for the same username and domain owned by a different app stays
                        // in place, and this app gets its own row.
                        ContentValues newRowValues = toContentValuesCopy(row);
                        try {
                            long insertResult = db.insert("autofill_table", null, newRowValues);
                            if (insertResult != -1) {
                                CloudSyncManager.getInstance().queryPasswordSwitch("2");
                                return -1;
                            }
                        } catch (Exception e) {
                            CipherLog.errorThrowable(e);
                        }
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }

            // Reached when no main domain was derived, when no record matched username and domain,
            // or when the insert above did not return. The row is inserted as it stands, and a
            // failed insert returns -3.
            ContentValues values = toContentValuesCopy(row);
            try {
                long insertResult = db.insert("autofill_table", null, values);
                if (insertResult == -1) {
                    return -3;
                }
                CloudSyncManager.getInstance().queryPasswordSwitch("2");
                return -1;
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            }
        } else if (type == 1) {
            // For type 1, a matching record gets the new host appended to its list, and otherwise
            // a new record is created.
            String mainDomain = DomainUtil.getMainDomainIncludeIp(row.hosts);
            if (!TextUtils.isEmpty(mainDomain)) {
                String selection = "username=? and main_domain=?";
                String[] selectionArgs = {row.userName, mainDomain};

                try {
                    cursor = writeDb.query(
                            "autofill_table", null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        CipherLog.debug("hasRecord: TYPE_WEBSITE find exist record");
                        // row.hosts is still the single raw host here, so the test compares one
                        // host against the stored list. For example, stored ["a.example.com"] plus
                        // "b.example.com" becomes ["a.example.com","b.example.com"].
                        List<String> list = parseHostList(getStringByName(cursor, "hosts"));
                        if (!list.contains(row.hosts)) {
                            list.add(row.hosts);
                            String hosts = new Gson().toJson(list);
                            ContentValues values = new ContentValues();
                            values.put("hosts", hosts);
                            // Only hosts and save_scene change. The stored password and other
                            // fields are kept.
                            values.put("save_scene", row.saveScene);
                            int updateResult = db.update("autofill_table", values, selection, selectionArgs);
                            if (updateResult > 0) {
                                CloudSyncManager.getInstance().queryPasswordSwitch("3");
                            } else {
                                return -3;
                            }
                        } else {
                            // A host already in the list is a duplicate, and nothing is written.
                            return -3;
                        }
                    } else {
                        // A new website record stores the raw host as a one-element JSON array and
                        // records the derived main domain.
                        ArrayList<String> newHostList = new ArrayList<>();
                        newHostList.add(row.hosts);
                        String hosts = new Gson().toJson(newHostList);
                        row.mainDomain = mainDomain;
                        row.hosts = hosts;
                        ContentValues newRowValues = toContentValuesCopy(row);
                        long insertResult = db.insert("autofill_table", null, newRowValues);
                        if (insertResult == -1) {
                            return -3;
                        }
                        CloudSyncManager.getInstance().queryPasswordSwitch("2");
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    return -3;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return -1;
            } else {
                // An empty derived domain gives -3 without a query.
                return -3;
            }
        } else if (type == 2) {
            // For type 2, mainDomain is written to the row before the empty check, so the caller's
            // row holds it whichever path follows.
            String mainDomain = DomainUtil.getMainDomain(row.hosts);
            row.mainDomain = mainDomain;
            if (!TextUtils.isEmpty(mainDomain)) {
                String selection = "username=? and main_domain=?";
                String[] selectionArgs = {row.userName, mainDomain};

                try {
                    cursor = writeDb.query(
                            "autofill_table", null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String oldHosts = getStringByName(cursor, "hosts");
                        ContentValues values = null;
                        // The new host joins the stored list only when absent, and the whole row,
                        // including the merged list, then overwrites the record. A matching record
                        // with no stored hosts returns -3 instead.
                        if (!TextUtils.isEmpty(oldHosts)) {
                            List<String> oldList = parseHostList(oldHosts);
                            if (!oldList.contains(row.hosts)) {
                                oldList.add(row.hosts);
                            }
                            row.hosts = new Gson().toJson(oldList);
                            values = toContentValuesCopy(row);
                        } else {
                            return -3;
                        }
                        int updateResult = db.update("autofill_table", values, selection, selectionArgs);
                        if (updateResult != -1) {
                            CloudSyncManager.getInstance().queryPasswordSwitch("3");
                        } else {
                            return -3;
                        }
                    } else {
                        if (!TextUtils.isEmpty(mainDomain)) {
                            ArrayList<String> newHostList = new ArrayList<>();
                            // A new combined record stores the main domain, not the raw host, as
                            // its only host entry, the same as the type 0 path.
                            newHostList.add(mainDomain);
                            String hosts = new Gson().toJson(newHostList);
                            row.mainDomain = mainDomain;
                            row.hosts = hosts;
                        }
                        ContentValues newRowValues = toContentValuesCopy(row);
                        long insertResult = db.insert("autofill_table", null, newRowValues);
                        if (insertResult == -1) {
                            return -3;
                        }
                        CloudSyncManager.getInstance().queryPasswordSwitch("2");
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    return -3;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return -1;
            } else {
                return -3;
            }
        }

        // Reached for a type other than 0, 1 or 2, and for type 0 when the final insert threw.
        return -3;
    }


    /**
     * 检查数据库中是否已经存在该记录
     *
     * @param row
     * @param type 0 应用, 1 网站, 2 应用和网站
     * @param checkOfProvider 为true时再按用户名和主域名查找，并用找到的记录回填row
     */
    public boolean hasRecord(PwRow row, int type, Boolean checkOfProvider) {
        // Throws IllegalArgumentException when fields required for the type are missing, which
        // insertOrUpdateRecord turns into -2. A query error is only logged and counts as not
        // found. A type other than 0, 1 or 2 returns false without any check.
        boolean exists = false;
        Cursor cursor = null;
        if (type == 0) {
            if (TextUtils.isEmpty(row.userName) || TextUtils.isEmpty(row.password) || TextUtils.isEmpty(row.pkgName) || TextUtils.isEmpty(row.appSign)) {
                CipherLog.debug("hasRecord: TYPE_APP Required fields are missing");
                CipherUtils.reportFfpmLog(2, "10093_4",
                        "hasRecord >> TYPE_APP Required fields are missing", 1);
                throw new IllegalArgumentException("hasRecord: TYPE_APP Required fields are missing");
            }
            // The config is looked up by the same suffixed package value that toContentValuesCopy
            // stores in pkg_hash.
            TopAppConfigInfo topAppConfigInfo = TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix(row.pkgName));
            if (topAppConfigInfo != null && !TextUtils.isEmpty(topAppConfigInfo.getMainDomain())) {
                CipherLog.debug("topAppConfigInfo not null");
                String mainDomain = topAppConfigInfo.getMainDomain();
                // With a configured main domain, a duplicate must match username, domain, package
                // and signature together.
                String selection = "username=? and main_domain=? and pkg_name=? and app_sign=?";
                String[] selectionArgs = {row.userName, mainDomain, row.pkgName, row.appSign};
                CipherLog.debug("topAppConfigInfo >> mainDomain = " + mainDomain + " ,pkgName = " + row.pkgName + " ,appSign = " + row.appSign);

                try {
                    cursor = readDb.query(
                            "autofill_table", null, selection, selectionArgs, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        CipherLog.debug("hasRecord: TYPE_APP find exist record from mainDomain");
                        exists = true;
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // checkOfProvider is unboxed here. When no exact match exists, a record with the
                // same username and domain counts as existing, and its stored fields are copied
                // into the caller's row, replacing the submitted package, signature, hosts and the
                // other fields read below.
                if (checkOfProvider && !exists) {
                    final String[] userNameAndDomain = {row.userName, mainDomain};
                    try {
                        cursor = readDb.query(
                                "autofill_table", null, "username=? and main_domain=?",
                                userNameAndDomain, null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            row.pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                            row.userName = cursor.getString(cursor.getColumnIndex("username"));
                            row.appSign = cursor.getString(cursor.getColumnIndex("app_sign"));
                            row.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                            row.appVersion = cursor.getString(cursor.getColumnIndex("app_version"));
                            row.componentName = cursor.getString(cursor.getColumnIndex("component_name"));
                            row.hosts = cursor.getString(cursor.getColumnIndex("hosts"));
                            row.icon = cursor.getBlob(cursor.getColumnIndex("app_icon"));
                            row.isSecure = (cursor.getInt(cursor.getColumnIndex("is_secure")) == 2);
                            row.time = cursor.getLong(cursor.getColumnIndex("ts"));
                            row.mainDomain = cursor.getString(cursor.getColumnIndex("main_domain"));
                            row.isFromBrowser = (cursor.getInt(cursor.getColumnIndex("from_browser")) == 1);
                            exists = true;
                        }
                    } catch (Exception e) {
                        CipherLog.errorThrowable(e);
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            } else {
                CipherLog.debug("topAppConfigInfo null");
                // Without a usable config, a duplicate is a record with the same username, package
                // and signature.
                final String[] userNameAndPkgName = {row.userName, row.pkgName, row.appSign};
                try {
                    cursor = readDb.query(
                            "autofill_table", null, "username=? and pkg_name=? and app_sign=?",
                            userNameAndPkgName, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        CipherLog.debug("hasRecord: TYPE_APP find exist record from appinfo");
                        exists = true;
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } else if (type == 1) {
            // Type 1 needs userName, password and hosts. Password is checked even though it is not
            // used in the lookup.
            if (TextUtils.isEmpty(row.userName) || TextUtils.isEmpty(row.password) || TextUtils.isEmpty(row.hosts)) {
                CipherLog.debug("hasRecord: TYPE_WEBSITE Required fields are missing");
                throw new IllegalArgumentException("hasRecord: TYPE_WEBSITE Required fields are missing");
            }
            String mainDomain = DomainUtil.getUrlHostIncludeIp(row.hosts);
            if (!TextUtils.isEmpty(mainDomain)) {
                final String[] userNameAndDomain = {row.userName, mainDomain};
                try {
                    cursor = writeDb.query(
                            "autofill_table", null, "username=? and main_domain=?",
                            userNameAndDomain, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        CipherLog.debug("hasRecord: TYPE_WEBSITE find exist record");
                        List<String> list = parseHostList(cursor.getString(cursor.getColumnIndex("hosts")));
                        // A record with the same username and domain but without this exact host
                        // is not a duplicate, which lets insertOrUpdateRecord append the host.
                        exists = list.contains(row.hosts);
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                throw new IllegalArgumentException("hasRecord: TYPE_APP_AND_WEBSITE parse main domain fail");
            }

        } else if (type == 2) {
            // Type 2 needs all of userName, password, pkgName, appSign and hosts.
            if (TextUtils.isEmpty(row.userName) || TextUtils.isEmpty(row.password) || TextUtils.isEmpty(row.pkgName) || TextUtils.isEmpty(row.appSign) || TextUtils.isEmpty(row.hosts)) {
                CipherLog.debug("hasRecord: TYPE_APP_AND_WEBSITE Required fields are missing");
                throw new IllegalArgumentException("hasRecord: TYPE_APP_AND_WEBSITE Required fields are missing");
            }
            String mainDomain = DomainUtil.getMainDomain(row.hosts);
            if (!TextUtils.isEmpty(mainDomain)) {
                // Rows are matched by username plus either the package or the main domain, so one
                // query covers both the app side and the website side.
                final String[] queryKey = {row.userName, row.pkgName, mainDomain};
                try {
                    cursor = writeDb.query(
                            "autofill_table", null, "username=? and (pkg_name=? or main_domain=?)",
                            queryKey, null, null, null);
                    if (cursor != null) {
                        // moveToNext from the initial position lands on the first row, so every
                        // matching row is visited.
                        while (cursor.moveToNext()) {
                            CipherLog.debug("hasRecord: TYPE_APP_AND_WEBSITE find exist record");
                            String sqlPkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                            String sqlMainDomain = cursor.getString(cursor.getColumnIndex("main_domain"));
                            // Any matching row that carries a package name counts as a duplicate.
                            // The return inside try still runs the finally block, so the cursor is
                            // closed.
                            if (!TextUtils.isEmpty(sqlPkgName)) {
                                CipherLog.debug("hasRecord: TYPE_APP_AND_WEBSITE find exist record from packagename");
                                return true;
                            } else if (mainDomain.equals(sqlMainDomain)) {
                                List<String> list = parseHostList(cursor.getString(cursor.getColumnIndex("hosts")));
                                if (list.contains(row.hosts)) {
                                    CipherLog.debug("hasRecord: TYPE_APP_AND_WEBSITE find exist record from hosts");
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                CipherLog.debugWithTag(TAG, "hasRecord: TYPE_APP_AND_WEBSITE parse main domain fail");
                throw new IllegalArgumentException("hasRecord: TYPE_APP_AND_WEBSITE parse main domain fail");
            }
        }
        return exists;
    }

    /**
     * 根据id查询密码记录
     *
     * @param id
     * @return
     */
    public PwRow findById(long id) {
        try {
            // The projection order must match the positional reads in readRow, from _id first to
            // ts last.
            try (Cursor cursor = readDb.query("autofill_table",
                    new String[]{"_id", "username", "password", "pkg_name",
                            "app_sign", "app_name", "app_version",
                            "component_name", "hosts", "main_domain",
                            "app_icon", "is_secure", "ts"},
                    "_id=?",
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null)) {
                // Returns null both when no row has this id and when the query throws.
                if (cursor != null && cursor.moveToFirst()) {
                    return readRow(cursor);
                }
            }
        } catch (Exception e) {
            VLog.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 恢复用户操作排斥
     * @param forbids
     * @param callback
     * @param prefix
     * @param count
     */
    public void replaceUserForbids(List<UserForbid> forbids, ProgressCallBack callback, int prefix, int count) {
        // For example, with count 5 and three rows, the callback receives 5, 6 and 7. The prefix
        // is passed through unchanged.
        SQLiteDatabase db = writeDb;
        // The table is emptied even when forbids is null or empty. Otherwise the delete runs
        // inside the transaction, so it rolls back together with the inserts if they fail.
        if (forbids == null || forbids.size() <= 0) {
            db.execSQL("DELETE FROM user_forbid_table");
            return;
        }
        db.beginTransaction();
        try {// 批量插入数据
            db.execSQL("DELETE FROM user_forbid_table");
            // An insert that returns -1 does not stop the loop. Only a thrown exception skips
            // setTransactionSuccessful and rolls back the delete and every insert.
            for (int i = 0; i < forbids.size(); i++) {
                ContentValues values = new ContentValues();
                UserForbid forbid = forbids.get(i);
                values.put("app_name", forbid.appName);
                values.put("pkg_name", forbid.packageName);
                values.put("app_sign", forbid.label);
                values.put("hosts", forbid.userId);
                values.put("main_domain", forbid.account);
                // The Boolean flags are stored as 1 or 0, which getUserForbids reads back with its
                // check for 1.
                values.put("is_cancel", forbid.forbidden);
                values.put("is_forbid", forbid.autoFill);
                db.insert("user_forbid_table", null, values);
                callback.onProgressCount(prefix, count);
                count++;
            }

            //需要标记事务成功 否则内容不会更改到数据库
            db.setTransactionSuccessful();
        } catch (Exception e) {
            com.vivo.lorlefen.utils.CipherLog.errorThrowable(e);
        } finally {
            // endTransaction always runs and commits only when setTransactionSuccessful was
            // reached.
            db.endTransaction();
        }
    }

    /**
     * 解析Host列表 <br/>
     * host采用json数组保存，解析失败时返回空列表
     * @param hosts
     * @return
     */
    public static List<String> parseHostList(String hosts) {
        // Host lists are stored as JSON arrays such as ["a.example.com","b.example.com"]. Null,
        // empty or malformed input yields a new empty list instead of an exception.
        if (TextUtils.isEmpty(hosts)) {
            return new ArrayList<>();
        }
        final Gson gson = new Gson();
        // The generic element type comes from StringListHolder, since Gson cannot recover a
        // parameterized list type from the class object alone.
        final Type tokenType = new StringListHolder().getType();
        try {
            return gson.fromJson(hosts, tokenType);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 恢复全部的记录，出现异常时回滚整个事务
     *
     * @param rows
     */
    public void restoreAllRecords(ArrayList<PwRow> rows) {
        CipherLog.debug("restoreAllRecord begin");
        // An empty list returns before a transaction is opened.
        if (rows.isEmpty()) {
            return;
        }
        SQLiteDatabase db = writeDb;
        db.beginTransaction();
        try {// 批量插入数据
            for (int i = 0; i < rows.size(); i++) {
                Cursor cursor = null;
                try {
                    // 查询是否有重名且时间戳较新的数据
                    PwRow row = rows.get(i);
                    String selection;
                    String[] selectionArgs;
                    // Rows with package, username and signature are matched on those three. Any
                    // other row needs username and main domain, and rows missing either are logged
                    // and skipped.
                    if (TextUtils.isEmpty(row.pkgName) || TextUtils.isEmpty(row.userName) || TextUtils.isEmpty(row.appSign)) {
                        if (TextUtils.isEmpty(row.userName) || TextUtils.isEmpty(row.mainDomain)) {
                            CipherLog.error(TAG, "restoreAllRecord format exception  i = " + i);
                            continue;
                        }
                        selection = "username=? and main_domain=?";
                        selectionArgs = new String[]{row.userName, row.mainDomain};
                    } else {
                        selection = "pkg_name=? and username=? and app_sign=?";
                        selectionArgs = new String[]{row.pkgName, row.userName, row.appSign};
                    }
                    cursor = writeDb.query("autofill_table",
                            new String[]{"ts"},
                            selection,
                            selectionArgs,
                            null, null, null);
                    // The stored ts of the first match is compared with the backup. For example,
                    // stored 100 and backup 200 updates the record, while stored 200 and backup
                    // 100, or equal values, leave it unchanged.
                    if (cursor.moveToFirst()) {// 如果数据库内有同名记录
                        int index = cursor.getColumnIndex("ts");
                        long time = index != -1 ? cursor.getLong(index) : 0;
                        if (time < row.time) { // 用时间戳较新的一条覆盖之前的
                            // Every row matching the selection is overwritten with the backup's
                            // values, subject to toContentValuesCopy's conditional columns.
                            int count = db.update("autofill_table", toContentValuesCopy(row), selection, selectionArgs);
                            if (count <= 0) {
                                CipherLog.warn(TAG, "restoreAllRecord insert failed i = " + i);
                            } else {
                                CipherLog.info("restoreAllRecord update success  i = " + i + "count = " + count);
                            }
                        }
                    } else {// 没有同名记录则插入
                        long count = db.insert("autofill_table", null, toContentValuesCopy(row));
                        if (count == -1) {
                            CipherLog.warn(TAG, "restoreAllRecord insert failed i = " + i);
                        } else {
                            CipherLog.infoWithTag(TAG, "restoreAllRecord insert success  i = " + i);
                        }
                    }
                } finally {
                    // Runs for each row, including skipped ones, so no cursor stays open across
                    // iterations.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Any exception thrown in the loop skips this line, so the whole restore, including
            // rows already written, is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CipherLog.errorThrowable(e);
        } finally {
            db.endTransaction();
        }
        CipherLog.debug("restoreAllRecord end");
    }

    /**
     * 根据行号读取行
     *
     * @param cur
     * @return
     */
    public static PwRow readRow(Cursor cur) {
        // Reads by position, so the cursor must project its columns in findById's order. For
        // example, index 10 is the app_icon blob and index 11 is is_secure.
        int columnIndex = 0;
        PwRow row = new PwRow();
        row.id = cur.getLong(columnIndex++);
        row.userName = cur.getString(columnIndex++);
        row.password = cur.getString(columnIndex++);
        row.pkgName = cur.getString(columnIndex++);
        row.appSign = cur.getString(columnIndex++);
        row.appName = cur.getString(columnIndex++);
        row.appVersion = cur.getString(columnIndex++);
        row.componentName = cur.getString(columnIndex++);
        row.hosts = cur.getString(columnIndex++);
        row.mainDomain = cur.getString(columnIndex++);
        row.icon = cur.getBlob(columnIndex++);
        row.isSecure = (cur.getInt(columnIndex++) == 2);
        // ts is the last column, so the index is not advanced after it.
        row.time = cur.getLong(columnIndex);
        return row;
    }

    /**
     * 更新应用的名称和图标
     * @param row
     */
    public void updateAppRelatedRecords(PwRow row) {
        CipherLog.debug("updateAppRelatedRecords");
        ContentValues values = new ContentValues();
        // An empty name or an empty icon is left out, so existing values are not blanked.
        if (!TextUtils.isEmpty(row.appName)) {
            values.put("app_name", row.appName);
        }
        if (row.icon != null && row.icon.length > 0) {
            values.put("app_icon", row.icon);
        }

        try {
            // The change applies to every record with this package name. If both fields were left
            // out, the values are empty and Android's update throws, which the catch below logs.
            writeDb.update("autofill_table", values, "pkg_name=?",
                    new String[]{row.pkgName});
        } catch (Exception e) {
            CipherLog.debug("updateAppRelatedRecords err:" + e.getMessage());
        }
    }


    public void setOrderPriorityByUserName(String pkgName, String userName) {
        CipherLog.debug("setOrderPriorityByUserName");
        String selection = "pkg_name=? and username=?";
        String[] selectionArgs = {pkgName, userName};
        ContentValues values = new ContentValues();
        // Sets the current time on every record matching the package and username, placing it
        // above priorities that came from earlier save times.
        values.put("order_priority", System.currentTimeMillis());
        try {
            int count = writeDb.update("autofill_table", values, selection, selectionArgs);
            // No matching record is only logged.
            if (count <= 0) {
                CipherLog.debug("setOrderPriorityByUserName fail");
            }
        } catch (Exception e) {
            CipherLog.error(TAG, "updateUserNameFromApp err:" + e.getMessage());
        }
    }

    /**
     * 更新密码
     *
     * @param userName
     * @param password
     * @param id
     * @return
     */
    public boolean updatePassword(String userName, String password, long id) {
        ContentValues values = new ContentValues();
        values.put("username", userName);
        // The strength score is stored directly, and readers treat only the value 2 as secure.
        int isSecure = FontSizeUtils.checkPasswordStrength(App.appContext, password);
        values.put("is_secure", isSecure);
        byte[] encryptedPassword;
        try {
            // The password is AES-encrypted from its UTF-8 bytes and stored as hex. A null or
            // empty result, or any exception, returns false before anything is written.
            encryptedPassword = AccountUtils.aesCipher(password.getBytes("UTF-8"), Cipher.ENCRYPT_MODE);
            if (encryptedPassword == null || encryptedPassword.length <= 0) {
                return false;
            }
            password = CommonUtil.bytesToHex(encryptedPassword);
        } catch (Exception e) {
            com.vivo.lorlefen.utils.CipherLog.errorThrowable(e);
            return false;
        }
        values.put("password", password);
        // ts and order_priority each take the current time from separate calls, and save_scene is
        // reset to 0.
        values.put("ts", System.currentTimeMillis());
        values.put("save_scene", 0);
        values.put("order_priority", System.currentTimeMillis());
        try {
            // Returns true only when a record with this id was changed, and only then notifies the
            // cloud sync manager.
            int count = writeDb.update("autofill_table", values, "_id=?", new String[]{String.valueOf(id)});
            if (count > 0) {// 更新成功
                CloudSyncManager.getInstance().queryPasswordSwitch("3");
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

}
