/*
 * Reads and writes saved logins in the local SQLite database for two callers. App autofill matches
 * autofill_table rows by package name and signing signature. Browser autofill pairs browse_table
 * page records with autofill_table usernames and passwords by main domain. The shared instance
 * from getInstance holds the application context and a readable and a writable database handle;
 * every lookup here goes through the readable one, while insertBrowserData and SignUpdateTask
 * write through the writable one. Query methods log exceptions and return the list built so far,
 * so an error looks like fewer results.
 */
package app.autofill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Choreographer;

import meltaza.autofill.AutofillDetector;
import account.security.AccountUtils;
import experience.util.FontSizeUtils;
import app.dialog.DialogFrameCallback;
import app.icon.PasswordDao;
import app.topconfig.TopAppDao;
import browse.ipc.CredentialRecord;
import dialog.motion.FrameHost;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.SharedExecutorConfig;
import com.google.gson.internal.UnsafeAllocator;
import com.vivo.cipherchain.aidl.CipherChainBrowseInfo;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatTarget;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Data manager layer
 */
public class CipherDataStore implements ObjectConstructor {
    /**
     * In the singleton this is the application Context, used by the password strength check; the
     * other constructors store other objects here, hence the casts at each use.
     */
    public Object context;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built store to
     * other threads.
     */
    public static volatile CipherDataStore instance;

    /**
     * In the singleton, the helper's writable SQLiteDatabase.
     */
    public Object writeDatabase;

    /**
     * In the singleton, the helper's readable SQLiteDatabase; every query in this class uses it.
     */
    public Object readDatabase;

    // The three fields hold different objects depending on which constructor was used
    public CipherDataStore(Method method, Method method1, Method method2) {
        context = method;
        readDatabase = method1;
        writeDatabase = method2;
    }

    /**
     * Gives the three fields a frame-callback role: the host, the thread's Choreographer, and a
     * DialogFrameCallback bound to this object with argument 1; Choreographer.getInstance needs a
     * thread with a Looper.
     */
    public CipherDataStore(FrameHost frameHost) {
        context = frameHost;
        readDatabase = Choreographer.getInstance();
        writeDatabase = new DialogFrameCallback(this, 1);
    }

    /**
     * Keeps the list unique by userName: a null record is ignored and a record whose name is
     * already present is dropped, so the first one wins. TextUtils.equals treats two null names as
     * equal. For example, adding "bob" to ["amy","bob"] leaves the list unchanged.
     */
    public static void addUniqueAppInfo(ArrayList arrayList, CredentialRecord credentialRecord) {
        if (credentialRecord == null) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(((CredentialRecord) it.next()).userName, credentialRecord.userName)) {
                return;
            }
        }
        arrayList.add(credentialRecord);
    }

    /**
     * The unlocked check keeps the common path cheap; the second check inside the lock stops two
     * threads that both saw null from building two stores. Storing the application context means a
     * caller's Activity is not retained, and instance is assigned only after all three fields are
     * set.
     */
    public static CipherDataStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CipherDataStore.class) {
                if (instance == null) {
                    Context applicationContext = context.getApplicationContext();
                    CipherDataStore dataStore = new CipherDataStore();
                    Context appContext = applicationContext.getApplicationContext();
                    dataStore.context = appContext;
                    dataStore.readDatabase = CipChainDbHelper.getInstance(appContext).getReadableDatabase();
                    dataStore.writeDatabase = CipChainDbHelper.getInstance(appContext).getWritableDatabase();
                    instance = dataStore;
                }
            }
        }
        return instance;
    }

    /**
     * Returns "" when the column is absent, but null when the column holds SQL NULL, which
     * parseAppFillRow relies on.
     */
    public static String getStringColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index != -1) {
            return cursor.getString(index);
        }
        return "";
    }

    /**
     * Builds one entry per pair of browse row and username, copying the page fields and setting
     * the username; for example, two stored pages and three usernames give six entries. The
     * username list is queried again for each browse row, and isRelation false limits it to
     * browser-saved logins.
     */
    public ArrayList queryBrowserUsernames(String mainDomain, boolean isRelation) {
        CipherLog.debugWithTag("CipD", "queryBrowserUsername domain:" + mainDomain + "|isRelation:" + isRelation);
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) readDatabase).query("browse_table", null, "main_domain =?", new String[]{mainDomain}, null, null, null);
            if (cursor != null) {
                boolean notRecord = true;
                while (cursor.moveToNext()) {
                    CipherLog.debugWithTag("CipD", "cursor.moveToNext() ");
                    Iterator it = queryUserNameList(mainDomain, isRelation).iterator();
                    while (it.hasNext()) {
                        String username = (String) it.next();
                        CipherChainBrowseInfo botDBBrowseInfo = new CipherChainBrowseInfo();
                        botDBBrowseInfo.setMainDomain(getStringColumn(cursor, "main_domain"));
                        botDBBrowseInfo.setBrowseUrl(getStringColumn(cursor, "browse_url"));
                        botDBBrowseInfo.setBrowseHost(getStringColumn(cursor, "borwse_host"));
                        botDBBrowseInfo.setBrowseId(getStringColumn(cursor, "browse_id"));
                        botDBBrowseInfo.setTimestamp(getLongColumn(cursor, "ts"));
                        // If parsing browse_ext or converting it to an object throws, the catch
                        // below ends the query and returns the entries built so far.
                        botDBBrowseInfo.setBrowseExt(AutofillDetector.parseJsonTree(getStringColumn(cursor, "browse_ext")).getAsJsonObject());
                        botDBBrowseInfo.setUsername(username);
                        arrayList.add(botDBBrowseInfo);
                    }
                    notRecord = false;
                }
                // notRecord stays true only when the domain has no browse row; only then, and only
                // with isRelation, are bare entries that carry just a username returned.
                if (isRelation && notRecord) {
                    Iterator it2 = queryUserNameList(mainDomain, isRelation).iterator();
                    while (it2.hasNext()) {
                        String relatedUsername = (String) it2.next();
                        CipherChainBrowseInfo relatedInfo = new CipherChainBrowseInfo();
                        relatedInfo.setUsername(relatedUsername);
                        arrayList.add(relatedInfo);
                    }
                }
            }
        } catch (Exception e) {
            CipherLog.debugWithTag("CipD", "queryBrowserUsername err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CipherLog.debugWithTag("CipD", "queryBrowserUsername :" + arrayList.size());
        return arrayList;
    }

    /**
     * Maps one autofill_table row to a CredentialRecord, with order_priority stored as
     * lastUsedTime. A NULL app_sign returns the credentials and hands a SignUpdateTask to the
     * shared executor, which writes the caller's package and sign into this row by _id. A sign
     * equal to appSign ignoring case, or any sign when isRelation is true, returns the
     * credentials. Any other sign returns null, which addUniqueAppInfo skips; for example, row
     * sign "AB12" matches appSign "ab12".
     */
    public CredentialRecord parseAppFillRow(boolean isRelation, String packageName, String appSign, Cursor cursor) {
        CredentialRecord autoFillInfo = new CredentialRecord();
        long longColumn = getLongColumn(cursor, "_id");
        String stringColumn = getStringColumn(cursor, "app_sign");
        autoFillInfo.componentName = getStringColumn(cursor, "component_name");
        autoFillInfo.appSign = stringColumn;
        getStringColumn(cursor, "pkg_name");
        autoFillInfo.mainDomain = getStringColumn(cursor, "main_domain");
        autoFillInfo.lastUsedTime = getLongColumn(cursor, "order_priority");
        // A missing app_sign column gives "" rather than null, so that case goes to the sign
        // comparison instead.
        if (stringColumn == null) {
            autoFillInfo.userName = getStringColumn(cursor, "username");
            autoFillInfo.password = getStringColumn(cursor, "password");
            SharedExecutorConfig sharedConfig = CipherUtils.getSharedConfig();
            SignUpdateTask signUpdateTask = new SignUpdateTask(this, packageName, appSign, longColumn);
            sharedConfig.ensureExecutor();
            sharedConfig.executor.execute(signUpdateTask);
        } else if (isRelation || stringColumn.equalsIgnoreCase(appSign)) {
            autoFillInfo.userName = getStringColumn(cursor, "username");
            autoFillInfo.password = getStringColumn(cursor, "password");
        } else {
            CipherLog.debugWithTag("CipD", "App sign is not compare");
            return null;
        }
        return autoFillInfo;
    }

    /**
     * Writes the page details into browse_table keyed by main domain and passes the credential to
     * PasswordDao as a PwRow. Returns -1 when username, password, domain or host is empty, or when
     * the password fails the UTF-8 length check; otherwise it returns PasswordDao's result.
     */
    public int insertBrowserData(CipherChainBrowseInfo botDBBrowseInfo) {
        CipherLog.debugWithTag("CipD", "insertBrowserData:" + botDBBrowseInfo.toString());
        Cursor cursor = null;
        int result = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("browse_id", botDBBrowseInfo.getBrowseId());
            contentValues.put("browse_url", botDBBrowseInfo.getBrowseUrl());
            contentValues.put("borwse_host", botDBBrowseInfo.getBrowseHost());
            // getBrowseExt is read before the checks below, so a record without an ext object
            // throws here and takes the catch path, which returns -1.
            contentValues.put("browse_ext", botDBBrowseInfo.getBrowseExt().toString());
            contentValues.put("main_domain", botDBBrowseInfo.getMainDomain());
            contentValues.put("ts", Long.valueOf(botDBBrowseInfo.getTimestamp()));
            // The password is required even though browse_table gets no password column; it goes
            // only to the PwRow.
            if (TextUtils.isEmpty(botDBBrowseInfo.getUsername()) || TextUtils.isEmpty(botDBBrowseInfo.getPassword()) || TextUtils.isEmpty(botDBBrowseInfo.getMainDomain()) || TextUtils.isEmpty(botDBBrowseInfo.getBrowseHost())) {
                CipherLog.debugWithTag("CipD", "insertBrowserData >> userName or password or maindomain or browsehost is null");
                return -1;
            }
            if (CipherUtils.isTooLongUtf8(botDBBrowseInfo.getPassword())) {
                CipherLog.debugWithTag("CipD", "insertBrowserData >> password length exceeds the limit");
                return -1;
            }
            PwRow pwRow = new PwRow();
            pwRow.userName = botDBBrowseInfo.getUsername();
            pwRow.password = botDBBrowseInfo.getPassword();
            pwRow.mainDomain = botDBBrowseInfo.getMainDomain();
            pwRow.hosts = botDBBrowseInfo.getBrowseHost();
            try {
                // The password is treated as hex and passed through AccountUtils.aesCipher with
                // mode 2; isSecure is set only when the strength check of the resulting text
                // returns 2. A failure in any of these steps is only logged, and the save
                // continues.
                byte[] hexToBytes = CommonUtil.hexToBytes(pwRow.password);
                if (hexToBytes != null && hexToBytes.length > 0) {
                    byte[] decrypted = AccountUtils.aesCipher(hexToBytes, 2);
                    if (decrypted != null) {
                        pwRow.isSecure = FontSizeUtils.checkPasswordStrength((Context) context, new String(decrypted, StandardCharsets.UTF_8)) == 2;
                    }
                }
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            }
            pwRow.isFromBrowser = true;
            pwRow.time = System.currentTimeMillis();
            if (TextUtils.isEmpty(botDBBrowseInfo.getMainDomain())) {
                return result;
            }
            // Any existing row for the domain means update; the update changes every row with that
            // domain, so inserts here never add a second row for a domain.
            cursor = ((SQLiteDatabase) readDatabase).query("browse_table", null, "main_domain=?", new String[]{botDBBrowseInfo.getMainDomain()}, null, null, null);
            CipherLog.debugWithTag("CipD", "query BrowserData");
            if (cursor == null || cursor.getCount() <= 0) {
                CipherLog.debugWithTag("CipD", "insert BrowserData");
                // This insert id is replaced on the next line, so the caller sees only
                // PasswordDao's result.
                result = (int) ((SQLiteDatabase) writeDatabase).insert("browse_table", null, contentValues);
                result = PasswordDao.getInstance().insertOrUpdateBrowserRecord(pwRow);
            } else {
                cursor.moveToFirst();
                result = ((SQLiteDatabase) writeDatabase).update("browse_table", contentValues, "main_domain=?", new String[]{botDBBrowseInfo.getMainDomain()});
                result = PasswordDao.getInstance().insertOrUpdateBrowserRecord(pwRow);
                CipherLog.debugWithTag("CipD", "update BrowserData");
            }
            return result;
        } catch (Exception e) {
            CipherLog.error("CipD", "insertBrowserData error :" + e.getMessage());
            CipherUtils.reportFfpmLog(2, "10093_6", "insertBrowserData error  >> " + e.getMessage(), 1);
            return result;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Collects app credentials in two passes. The first reads rows saved under packageName, with
     * sign checking. The second runs only when TopAppDao has a config for the suffixed package,
     * and reads rows under that config's main domain with isRelation true, so signs are not
     * compared. Deduplication by username spans both passes, so a first-pass record wins over a
     * related record with the same name. Each pass has its own catch, so a failure in one does not
     * stop the other.
     */
    public ArrayList queryAppFillData(String packageName, String appSign) {
        ArrayList arrayList = new ArrayList();
        String[] strArr = new String[1];
        strArr[0] = packageName;
        try {
            // The inner catch closes the cursor and attaches any close failure as suppressed
            // before rethrowing, as try-with-resources would.
            Cursor cursor = ((SQLiteDatabase) readDatabase).query("autofill_table", null, "pkg_name=?", strArr, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        addUniqueAppInfo(arrayList, parseAppFillRow(false, packageName, appSign, cursor));
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            CipherLog.error("CipD", "queryAppFillData err:" + e.getMessage());
        }
        TopAppConfigInfo queryByPackage = TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix(packageName));
        if (queryByPackage != null) {
            String[] strArr2 = new String[1];
            strArr2[0] = queryByPackage.getMainDomain();
            try {
                Cursor cursor2 = ((SQLiteDatabase) readDatabase).query("autofill_table", null, "main_domain=?", strArr2, null, null, null);
                if (cursor2 != null) {
                    try {
                        while (cursor2.moveToNext()) {
                            // Here too a row with a NULL app_sign schedules the backfill, using
                            // this caller's package and sign.
                            addUniqueAppInfo(arrayList, parseAppFillRow(true, packageName, appSign, cursor2));
                        }
                    } catch (Throwable th3) {
                        try {
                            cursor2.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            } catch (Exception e2) {
                CipherLog.error("CipD", "queryAppFillData err:" + e2.getMessage());
            }
        }
        CipherLog.debugWithTag("CipD", "queryAppFillData :" + arrayList.size());
        return arrayList;
    }

    /**
     * Pairs each browse row for the domain with every non-empty password stored for this domain
     * and username; for example, one page and two passwords give two entries. With no browse row,
     * the fallback always runs and returns entries that carry only domain, username and password.
     */
    public ArrayList queryBrowserPasswords(String mainDomain, String username) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) readDatabase).query("browse_table", null, "main_domain=?", new String[]{mainDomain}, null, null, null);
            if (cursor != null) {
                boolean notRecord = true;
                while (cursor.moveToNext()) {
                    Iterator it = queryPasswordList(mainDomain, username).iterator();
                    while (it.hasNext()) {
                        String password = (String) it.next();
                        CipherChainBrowseInfo botDBBrowseInfo = new CipherChainBrowseInfo();
                        botDBBrowseInfo.setMainDomain(getStringColumn(cursor, "main_domain"));
                        botDBBrowseInfo.setBrowseUrl(getStringColumn(cursor, "browse_url"));
                        botDBBrowseInfo.setBrowseHost(getStringColumn(cursor, "borwse_host"));
                        botDBBrowseInfo.setBrowseId(getStringColumn(cursor, "browse_id"));
                        botDBBrowseInfo.setTimestamp(getLongColumn(cursor, "ts"));
                        botDBBrowseInfo.setBrowseExt(AutofillDetector.parseJsonTree(getStringColumn(cursor, "browse_ext")).getAsJsonObject());
                        botDBBrowseInfo.setUsername(username);
                        botDBBrowseInfo.setPassword(password);
                        arrayList.add(botDBBrowseInfo);
                    }
                    notRecord = false;
                }
                if (notRecord) {
                    CipherLog.debugWithTag("CipD", "queryBrowserPassword needRelation");
                    Iterator it2 = queryPasswordList(mainDomain, username).iterator();
                    while (it2.hasNext()) {
                        String relatedPassword = (String) it2.next();
                        CipherChainBrowseInfo relatedInfo = new CipherChainBrowseInfo();
                        relatedInfo.setMainDomain(mainDomain);
                        relatedInfo.setUsername(username);
                        relatedInfo.setPassword(relatedPassword);
                        arrayList.add(relatedInfo);
                    }
                }
            }
            return arrayList;
        } catch (Exception e) {
            CipherLog.error("CipD", "queryBrowserPassword err:" + e.getMessage());
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns non-empty passwords for the exact domain and username, in cursor order, keeping
     * duplicates; from_browser is not checked.
     */
    public ArrayList queryPasswordList(String mainDomain, String username) {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) readDatabase).query("autofill_table", null, "main_domain=? AND username=?", new String[]{mainDomain, username}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String stringColumn = getStringColumn(cursor, "password");
                    CipherLog.debugWithTag("CipD", "TextUtils.isEmpty(encryptedPWD) = " + TextUtils.isEmpty(stringColumn));
                    if (!TextUtils.isEmpty(stringColumn)) {
                        arrayList.add(getStringColumn(cursor, "password"));
                    }
                }
            }
        } catch (Exception e) {
            CipherLog.error("CipD", "queryPasswordList err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CipherLog.debugWithTag("CipD", "queryPasswordList :" + arrayList.size());
        return arrayList;
    }

    /**
     * The selection uses placeholders, so values are bound rather than spliced into the SQL. With
     * isRelation false it becomes "main_domain=? AND from_browser=?" with arguments [domain, "1"];
     * with isRelation true, every login for the domain is listed. Empty names are skipped and
     * duplicates are kept.
     */
    public ArrayList queryUserNameList(String mainDomain, boolean isRelation) {
        CipherLog.debugWithTag("CipD", "queryUserNameList :" + mainDomain + "|isRelation:" + isRelation);
        StringBuilder sb = new StringBuilder();
        sb.append("main_domain=?");
        String[] selectionArgs;
        if (!isRelation) {
            sb.append(" AND from_browser=?");
            selectionArgs = new String[]{mainDomain, "1"};
        } else {
            selectionArgs = new String[]{mainDomain};
        }
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = ((SQLiteDatabase) readDatabase).query("autofill_table", null, sb.toString(), selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String stringColumn = getStringColumn(cursor, "username");
                    CipherLog.debugWithTag("CipD", "queryUserNameList username:" + stringColumn);
                    if (!TextUtils.isEmpty(stringColumn)) {
                        arrayList.add(getStringColumn(cursor, "username"));
                    }
                }
            }
        } catch (Exception e) {
            CipherLog.error("CipD", "queryUserNameList err:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CipherLog.debugWithTag("CipD", "queryUserNameList :" + arrayList.size());
        return arrayList;
    }

    /**
     * Returns 0 when the column is absent, which cannot be told apart from a stored 0.
     */
    public static long getLongColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        if (index != -1) {
            return cursor.getLong(index);
        }
        return 0;
    }

    /**
     * Gson ObjectConstructor hook: it uses context as an UnsafeAllocator to allocate readDatabase
     * as a Class without running a constructor. The error message names writeDatabase as the type,
     * and the original exception is kept as the cause.
     */
    @Override
    public Object construct() {
        try {
            return ((UnsafeAllocator) context).newInstance((Class) readDatabase);
        } catch (Exception e) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + (Type) writeDatabase + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }

    /**
     * getInstance uses this and then sets all three fields; a store built here directly has all
     * three null.
     */
    public CipherDataStore() {
    }
}
