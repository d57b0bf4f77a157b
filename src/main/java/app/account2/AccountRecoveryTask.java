/*
 * Runs one of several background jobs, chosen by the task type fixed at construction. One job
 * gathers masked account recovery details into a Bundle, taken either from a content provider or
 * from stored account user data. It then posts that Bundle to the main thread through a callback
 * task. Another job sets the global log-control flag from a system property. A third refreshes the
 * app names and icons stored in the autofill table from what the system reports now. Any other
 * type asks a hover helper to recompute its layout region.
 */
package app.account2;

import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.widget.hover.core.MultiShadowHelper;

import meltaza.autofill.AutofillDetector;

import app.account.CallbackTask;

import app.icon.PasswordDao;

import hover.debug.HoverDebugLog;

import account.security.AppUtils;

import account.security.AccountUtils;

import java.util.ArrayList;
import java.util.Arrays;

import com.torviria.core.utils.VSystemPropertiesUtils;

import vivo.util.VLog;

public final class AccountRecoveryTask implements Runnable {
    /**
     * Selects the switch branch in run; values 0 to 3 have their own cases and every other value
     * takes the hover branch.
     */
    public final int taskType;
    /**
     * Read only by the hover branch; the int constructor leaves it unset.
     */
    public MultiShadowHelper helper;

    public AccountRecoveryTask(int taskType) {
        this.taskType = taskType;
    }

    // Hover-region task for the given helper.
    public AccountRecoveryTask(MultiShadowHelper helper) {
        // There is no case 4, so this value always reaches the default hover branch.
        this.taskType = 4;
        this.helper = helper;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        // Each recovery path assigns a fresh Bundle here, so the callback always receives a
        // Bundle, possibly empty.
        BaseBundle baseBundle;
        int rowIndex = 0;
        // 0: collect account recovery info, 1: read the log control flag,
        // 2: nothing, 3: refresh stored app labels and icons, other: hover region update
        switch (taskType) {
            case 0:
                Uri uri = AccountRecoveryUris.recoveryUri;
                AutofillDetector.logInfo("AccountRecoveryPresenter", "getAccountRecovery");
                // Chooses the source: the account provider when the check passes, otherwise user
                // data stored on the logged-in account.
                if (CipherUtils.isAccountAidlVerifySupported()) {
                    AutofillDetector.logInfo("AccountRecoveryPresenter", "isAccountSupportAIDLVerifyPassword");
                    AutofillDetector.logDebug("AccountRecoveryPresenter", "getAccountNewRecovery");
                    baseBundle = new Bundle();
                    Cursor cursor = null;
                    try {
                        // Null projection, selection and sort ask for every row; each row is read
                        // as column 0 key and column 1 value.
                        cursor = AppUtils.getAppContext().getContentResolver().query(AccountRecoveryUris.recoveryUri, null, null, null, null);
                        boolean cursorIsNull = true;
                        StringBuilder sb = new StringBuilder("cursor is null ");
                        if (cursor != null) {
                            cursorIsNull = false;
                        }
                        sb.append(cursorIsNull);
                        AutofillDetector.logInfo("AccountRecoveryPresenter", sb.toString());
                        // A null or empty cursor leaves the Bundle empty, and the empty Bundle is
                        // still posted below.
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        } else {
                            AutofillDetector.logInfo("AccountRecoveryPresenter", "cursor has data");
                            do {
                                String key = cursor.getString(0);
                                String value = cursor.getString(1);
                                // A row with an empty key or value is dropped rather than stored
                                // as an empty entry.
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                    baseBundle.putString(key, value);
                                }
                            } while (cursor.moveToNext());
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // After a failed query or read, the entries gathered so far are still
                        // posted, since control falls through to the post.
                        AutofillDetector.logException("AccountRecoveryPresenter", e);
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    } catch (Throwable th) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        // Errors that are not Exceptions close the cursor and propagate, so no
                        // callback is posted for them.
                        throw th;
                    }
                } else {
                    AutofillDetector.logDebug("AccountRecoveryPresenter", "getAccountOldRecovery");
                    baseBundle = new Bundle();
                    // When not logged in, the Bundle stays empty and is posted as is.
                    if (AccountInfoSysAppImpl.getInstance().isLogin()) {
                        AutofillDetector.logDebug("AccountRecoveryPresenter", "isLogin true");
                        AccountInfoSysAppImpl phoneAccountInfo = AccountInfoSysAppImpl.getInstance();
                        String phoneNumber = phoneAccountInfo.getAccountUserData("phonenum");
                        String maskedPhone = phoneAccountInfo.getAccountUserData("encryptPhone");
                        // A stored masked value wins; only when it is empty is the raw number
                        // masked locally.
                        if (TextUtils.isEmpty(maskedPhone)) {
                            maskedPhone = AccountUtils.maskMiddle(phoneNumber);
                        }
                        AccountInfoSysAppImpl emailAccountInfo = AccountInfoSysAppImpl.getInstance();
                        String email = emailAccountInfo.getAccountUserData("email");
                        String maskedEmail = emailAccountInfo.getAccountUserData("encryptEmail");
                        if (TextUtils.isEmpty(maskedEmail)) {
                            maskedEmail = AccountUtils.maskEmail(email);
                        }
                        String userName = AccountInfoSysAppImpl.getInstance().getUserName(true);
                        String openId = AccountInfoSysAppImpl.getInstance().getAccountUserData("openid");
                        if (!TextUtils.isEmpty(maskedPhone)) {
                            AutofillDetector.logDebug("AccountRecoveryPresenter", "encryptPhone not empty");
                            baseBundle.putString("encryptPhone", maskedPhone);
                        }
                        if (!TextUtils.isEmpty(maskedEmail)) {
                            AutofillDetector.logDebug("AccountRecoveryPresenter", "encryptEmail not empty");
                            baseBundle.putString("encryptEmail", maskedEmail);
                        }
                        if (!TextUtils.isEmpty(userName)) {
                            AutofillDetector.logDebug("AccountRecoveryPresenter", "name not empty");
                            baseBundle.putString("name", userName);
                        }
                        if (!TextUtils.isEmpty(openId)) {
                            baseBundle.putString("openid", openId);
                        }
                    }
                }
                // The callback runs later on the main thread with type 2, after this method has
                // returned.
                AppUtils.getMainHandler().post(new CallbackTask(baseBundle, 2));
                return;
            case 1:
                // Only the exact string "yes" enables the flag; an unset property reads as "no",
                // and "YES" also gives false because equals is case-sensitive.
                CipherLog.logControlEnabled = VSystemPropertiesUtils.get("persist.sys.log.ctrl", "no").equals("yes");
                VLog.i("LORLEFEN", " IS_LOG_CTRL_OPEN: " + CipherLog.logControlEnabled);
                break;
            case 2:
                break;
            case 3:
                PasswordDao passwordDao = PasswordDao.getInstance();
                passwordDao.getClass();
                ArrayList arrayList = new ArrayList();
                Cursor appCursor = null;
                try {
                    try {
                        String[] columns = {"pkg_name", "app_name", "app_icon"};
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("pkg_name IS NOT NULL ");
                        // Loads every row with a package name, keeping only the three columns
                        // needed for the comparison below.
                        appCursor = passwordDao.writeDb.query("autofill_table", columns, stringBuilder.toString(), null, null, null, null);
                        if (appCursor != null && appCursor.getCount() > 0) {
                            appCursor.moveToFirst();
                            while (!appCursor.isAfterLast()) {
                                PwRow pwRow = new PwRow();
                                pwRow.pkgName = PasswordDao.getStringByName(appCursor, "pkg_name");
                                pwRow.appName = PasswordDao.getStringByName(appCursor, "app_name");
                                int columnIndex = appCursor.getColumnIndex("app_icon");
                                // A missing icon column yields a null icon, which any non-null
                                // current icon then counts as changed.
                                pwRow.icon = (columnIndex == -1 ? null : appCursor.getBlob(columnIndex));
                                arrayList.add(pwRow);
                                appCursor.moveToNext();
                            }
                        }
                        // The cursor is closed before any update runs, so the comparison works on
                        // a full snapshot taken before any rows are rewritten.
                        if (appCursor != null && !appCursor.isClosed()) {
                            appCursor.close();
                        }
                    } catch (Exception e2) {
                        // Rows read before the failure are kept and still compared below.
                        CipherLog.errorThrowable(e2);
                        if (appCursor != null && !appCursor.isClosed()) {
                            appCursor.close();
                        }
                    }
                    // Each stored row is compared with the label and icon the system reports now;
                    // changedRow carries only the changed fields plus the package name.
                    while (rowIndex < arrayList.size()) {
                        PwRow storedRow = (PwRow) arrayList.get(rowIndex);
                        try {
                            String appLabel = CommonUtil.getAppLabel(storedRow.pkgName);
                            byte[] appIcon = CommonUtil.getAppIcon(storedRow.pkgName);
                            PwRow changedRow = null;
                            // An empty current label never replaces the stored name; only a
                            // non-empty, different label counts as a change.
                            if (!TextUtils.isEmpty(appLabel) && !TextUtils.equals(appLabel, storedRow.appName)) {
                                changedRow = new PwRow();
                                changedRow.appName = appLabel;
                            }
                            // Arrays.equals compares byte content, so an identical icon in a new
                            // array is not treated as changed.
                            if (appIcon != null && !Arrays.equals(appIcon, storedRow.icon)) {
                                if (changedRow == null) {
                                    changedRow = new PwRow();
                                }
                                changedRow.icon = appIcon;
                            }
                            if (changedRow != null) {
                                changedRow.pkgName = storedRow.pkgName;
                                PasswordDao.getInstance().updateAppRelatedRecords(changedRow);
                            }
                        } catch (Exception e3) {
                            // A failure for one package is logged and the loop moves on to the
                            // next row.
                            CipherLog.error("AppInfoUpdateManager", "updateAll: " + e3.getMessage());
                        }
                        rowIndex++;
                    }
                    break;
                } catch (Throwable th2) {
                    // Closes the cursor on errors that are not Exceptions before rethrowing them.
                    if (appCursor != null && !appCursor.isClosed()) {
                        appCursor.close();
                    }
                    throw th2;
                }
            default:
                HoverDebugLog.logDebug("doUpdateHoverEffectRegion");
                // Assumes helper was set by the helper constructor.
                helper.onLayoutUpdate();
                break;
        }
    }
}
