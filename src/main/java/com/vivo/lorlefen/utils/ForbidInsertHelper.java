/*
 * Multipurpose helper whose three fields hold different objects depending on which constructor
 * built it. The no-argument constructor, reached through the lazy singleton, wires a forwarder
 * into an activity observer chosen by SDK level. The autofill constructor serves the insert
 * dialog's confirm, cancel, shown, dismissed and no-tips callbacks, which report analytics and,
 * for no-tips, record the app in the user-forbid provider. The generic constructor serves
 * onBlurChanged. Callbacks cast the fields to the types they expect, so each callback may only be
 * used on an instance built for it.
 */
package com.vivo.lorlefen.utils;

import app.autofill2.AutofillHelper;
import app.autofill2.DialogCallback;
import forbid.UserForbidDao;
import app.autofill.UserForbidContract;
import zalrinix.BlurCallback;
import app.account.CallbackTask;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.service.autofill.SaveCallback;
import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ForbidInsertHelper implements BlurCallback, DialogCallback {
    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * helper.
     */
    public static volatile ForbidInsertHelper instance;
    /**
     * Compat observer or null in the singleton, PwRow for the dialog callbacks, NestedScrollLayout
     * for blur.
     */
    public final Object payload;
    /**
     * Legacy observer or null in the singleton, SaveCallback for the dialog callbacks, View array
     * for blur.
     */
    public final Object secondary;
    /**
     * CopyOnWriteArraySet in the singleton, AutofillHelper for the dialog callbacks, a
     * PickAppListener that may be null for blur.
     */
    public Object owner;

    /**
     * The arguments are stored untyped, so their types are only checked when onBlurChanged casts
     * them.
     */
    public ForbidInsertHelper(Object observable, Object target, Object context) {
        this.payload = observable;
        this.secondary = target;
        this.owner = context;
    }

    public ForbidInsertHelper() {
        TopActivityForwarder 转手对象 = new TopActivityForwarder(this);
        // Android 15 and later use the compat observer, older versions the legacy one
        CompatActivityObserver 兼容观察者 = null;
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            CompatActivityObserver 观察壳 = new CompatActivityObserver();
            观察壳.dispatcher = 转手对象;
            兼容观察者 = 观察壳;
        }

        // Exactly one of payload and secondary ends up non-null. On SDK 35 the compat observer
        // goes to payload and secondary stays null; on SDK 34 payload is null and secondary gets
        // the legacy observer.
        payload = 兼容观察者;
        LegacyActivityObserver 旧观察壳 = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            LegacyActivityObserver 旧观察者 = new LegacyActivityObserver();
            旧观察者.dispatcher = 转手对象;
            旧观察壳 = 旧观察者;
        }

        secondary = 旧观察壳;
        owner = new CopyOnWriteArraySet<>();
    }

    /**
     * The dialog callbacks later cast these three fields back to AutofillHelper, PwRow and
     * SaveCallback.
     */
    public ForbidInsertHelper(AutofillHelper helper, PwRow row, SaveCallback callback) {
        this.owner = helper;
        this.payload = row;
        this.secondary = callback;
    }

    //单例
    public static ForbidInsertHelper getInstance() {
        // The first check skips locking once the instance exists. The second, under the class
        // lock, stops two threads that both saw null from each building a helper.
        if (instance == null) {
            synchronized (ForbidInsertHelper.class) {
                if (instance == null) {
                    instance = new ForbidInsertHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void onConfirm() {
        com.google.gson.internal.SharedExecutorConfig sharedConfig = CipherUtils.getSharedConfig();
        CallbackTask task = new CallbackTask(this, 23);
        // ensureExecutor runs before the executor field is read, and the task receives this helper
        // together with the code 23.
        sharedConfig.ensureExecutor();
        sharedConfig.executor.execute(task);
    }

    @Override
    public void onCancelClick() {
        // Cancel reports value "0" under this button id, while onNoTips reports "2".
        AutofillHelper.reportButtonClick((AutofillHelper)owner, "A563|10021", "0");

        PwRow pwRow = (PwRow)payload;
        // The label and icon are reloaded from the package name and written back into the row, so
        // later readers of the row see the refreshed values.
        pwRow.appName = CommonUtil.getAppLabel(pwRow.pkgName);
        pwRow.icon = CommonUtil.getAppIcon(pwRow.pkgName);
        String pkgName = pwRow.pkgName;
        String appName = pwRow.appName;
        HashMap map = new HashMap<>();
        map.put("pkgName", pkgName);
        map.put("appName", appName);
        CollectDataUtils.uploadEvent("A563|10027", map);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10027 ,pkgName = " + pkgName + " ,appName = " + appName);
    }

    @Override
    public void onShown() {
        CipherLog.debugAutoFill("showInsertDialog");
        CollectDataUtils.reportExposure("A563|10020");
    }

    @Override
    public void onBlurChanged(float radius) {
        // Blur alpha is applied only while the scroll layout is shown.
        // Toolbars need their own setter; other views go through VBlurUtils.
        if (((NestedScrollLayout) payload).getVisibility() == View.VISIBLE) {
            for (View view : (View[]) secondary) {
                if (view instanceof VToolbar) {
                    ((VToolbar) view).setVToolbarBlureAlpha(radius);
                } else {
                    VBlurUtils.setMaterialAlpha(view, radius);
                }
            }
        }
        // The activity's scrollProgress is updated even when the layout is hidden, and a null
        // owner skips this step.
        com.vivo.lorlefen.ui.pickapp.PickAppListener listener = (com.vivo.lorlefen.ui.pickapp.PickAppListener) owner;
        if (listener != null) {
            listener.getActivity().scrollProgress = radius;
        }
    }

    @Override
    public void onDismissed() {
        AutofillHelper helper = (AutofillHelper)owner;
        // The field is cleared before onSuccess, so a second dismissal finds it null and does not
        // report success twice.
        if ((Dialog)helper.rect != null) {
            helper.rect = null;
            ((SaveCallback)secondary).onSuccess();
            CipherLog.debugAutoFill("insert >> onDialogDismissListener >> saveCallback.onSuccess");
        }
    }

    @Override
    public void onNoTips() {
        AutofillHelper helper = (AutofillHelper)owner;
        AutofillHelper.reportButtonClick(helper, "A563|10021", "2");
        PwRow pwRow = (PwRow)payload;
        // Only the label is refreshed here. The icon keeps whatever the row already holds and is
        // stored as it is.
        String appName = CommonUtil.getAppLabel(pwRow.pkgName);
        pwRow.appName = appName;
        String pkgName = pwRow.pkgName;
        HashMap map = new HashMap<>();
        map.put("pkgName", pkgName);
        map.put("appName", appName);
        CollectDataUtils.uploadEvent("A563|10028", map);
        CipherLog.debugWithTag("CollectDataUtils", "ID = A563|10028 ,pkgName = " + pkgName + " ,appName = " + appName);

        // The writes below go through this DAO's resolver, taken from the helper's adapter field.
        UserForbidDao dao = (UserForbidDao)helper.adapter;
        CipherLog.debugWithTag("UserForbidDao", "insertOrUpdateUserCancelApp");
        UserForbid forbid = new UserForbid();
        forbid.packageName = pwRow.pkgName;
        forbid.appName = pwRow.appName;
        forbid.label = pwRow.appSign;
        forbid.userId = pwRow.hosts;
        forbid.account = pwRow.mainDomain;
        forbid.iconBytes = pwRow.icon;
        forbid.createTime = System.currentTimeMillis();
        forbid.autoFill = true;
        String forbidPkgName = forbid.packageName;
        // An entity without a package name is never persisted, because both the lookup and the
        // update key on it.
        if (forbidPkgName != null) {
            UserForbid userForbid = dao.queryByPkgName(forbidPkgName);
            UserForbidDao daoInstance = UserForbidDao.instance;
            Uri contentUri = UserForbidContract.CONTENT_URI;
            ContentResolver contentResolver = dao.resolver;

            // An existing entry only has is_forbid set to 1 and ts refreshed, and its name, icon
            // and other columns keep their stored values.
            if (userForbid != null) {
                String targetPkgName = forbid.packageName;
                CipherLog.debugWithTag("UserForbidDao", "updateUserForbid isForbid = true");
                try {
                    if (!TextUtils.isEmpty(targetPkgName)) {
                        ContentValues values = new ContentValues();
                        values.put("is_forbid", 1);
                        values.put("ts", System.currentTimeMillis());
                        contentResolver.update(contentUri, values, "pkg_name =?", new String[]{targetPkgName});
                    }
                } catch (Exception e) {
                    // Provider errors are logged, not rethrown, so the callback returns normally.
                    CipherLog.errorThrowable(e);
                }
            } else {
                CipherLog.debugWithTag("UserForbidDao", "insert");
                try {
                    ContentValues values = new ContentValues();
                    values.put("pkg_name", forbid.packageName);
                    values.put("app_name", forbid.appName);
                    values.put("app_sign", forbid.label);
                    values.put("hosts", forbid.userId);
                    values.put("main_domain", forbid.account);
                    values.put("app_icon", forbid.iconBytes);
                    values.put("is_cancel", (forbid.forbidden ? 1 : 0));
                    values.put("is_forbid", (forbid.autoFill ? 1 : 0));
                    values.put("ts", forbid.createTime);
                    contentResolver.insert(contentUri, values);
                } catch (Exception e2) {
                    CipherLog.errorThrowable(e2);
                }
            }
        }
    }

}
