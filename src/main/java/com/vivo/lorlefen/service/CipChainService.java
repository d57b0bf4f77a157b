/*
 * Implements an Android autofill service for saved app passwords. onFillRequest passes a request
 * through a chain of gates: fill contexts present, secure lock screen, a system property equal to
 * "yes", a built-in block list, the user block list, this app's own package and SafeLevelChecker.
 * It then finds the login and password nodes and answers with one authentication-gated dataset per
 * stored credential plus entry datasets, checking a timeout watcher along the way. onSaveRequest
 * finds the same nodes, builds a PwRow, encrypts the password to hex and posts an insert or update
 * dialog task that then owns the callback. Both methods share static caches on CompatTarget that
 * are loaded lazily.
 */
package com.vivo.lorlefen.service;

import app.account2.LoginPresenter;

import talralin.MenuItemComparator;

import browse.ipc.CredentialRecord;

import app.autofill.CipherDataStore;

import android.app.PendingIntent;
import android.app.assist.AssistStructure;
import android.app.assist.AssistStructure.ViewNode;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.service.autofill.AutofillService;
import android.service.autofill.Dataset;
import android.service.autofill.FillCallback;
import android.service.autofill.FillContext;
import android.service.autofill.FillRequest;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveCallback;
import android.service.autofill.SaveInfo;
import android.service.autofill.SaveRequest;
import android.text.TextUtils;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import com.google.common.reflect.UpdatePromptCallback;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.ui.auth.AuthActivity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.ui.main.MainActivity;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.ForbidInsertHelper;
import com.vivo.lorlefen.utils.SecureUtils;
import com.vivo.lorlefen.utils.TimeOutThread;
import com.vivo.lorlefen.utils.CipherLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.autofill2.DialogShowTask;
import app.autofill2.AutofillHelper;

import app.icon.SafeLevelChecker;
import app.icon.PasswordDao;

import forbid.UserForbidDao;

import app.topconfig.TopAppDao;

import meltaza.autofill.AutofillDetector;

import experience.util.FontSizeUtils;

import account.security.AccountUtils;

public class CipChainService extends AutofillService {
    /**
     * Set in onCreate and used by onFillRequest for the data store, dataset views and
     * PendingIntents, so it is only valid after onCreate has run.
     */
    public Context appContext;
    /**
     * Orders the stored credential list before datasets are built, which fixes the index passed to
     * each username view and intent.
     */
    public final MenuItemComparator sortComparator = new MenuItemComparator(4);

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public final void onFillRequest(FillRequest request, CancellationSignal cancellationSignal,
                                    FillCallback callback) {
        // Returns without calling the callback at all; every later rejection instead answers
        // onSuccess(null), meaning no fill is offered.
        if (request == null || callback == null)
            return;
        List<FillContext> fillContexts = request.getFillContexts();

        if (fillContexts == null || fillContexts.isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        // Autofill is only offered when the device has a secure lock screen.
        if (!SecureUtils.isDeviceSecure2()) {
            CipherLog.debug("has no LockScreenPassword ,return");
            callback.onSuccess(null);
            return;
        }

        // Only the exact string "yes" enables the service; a missing or different property value
        // rejects the request.
        boolean isSupport = "yes".equals(CommonUtil.getSystemProperty("ro.vivo.lorlefen.tee.support"));
        if (!isSupport) {
            CipherLog.debug("onFillRequest >> unsupport tee ,return");
            callback.onSuccess(null);
            return;
        }

        // Structure of the most recent fill context
        AssistStructure structure = request.getFillContexts().get(request.getFillContexts().size() - 1).getStructure();
        // The last fill context holds the newest structure, so the component comes from the screen
        // currently being filled.
        ComponentName component = structure.getActivityComponent();
        String componentName = component.toShortString();
        CipherLog.debug("onFillRequest component=" + componentName);
        // toShortString yields "{pkg/class}", so the substring skips the leading brace; for
        // "{com.example/.Login}" this gives "com.example".
        String pkgName = componentName.substring(1, componentName.indexOf("/"));
        String activityName = componentName.substring(componentName.indexOf("/") + 1);
        final String appName = CommonUtil.getAppLabel(pkgName);

        final Context context = getApplicationContext();
        // Loads the block list from the asset once into a static list; if the asset is missing the
        // list stays empty, so loading is retried on the next request.
        if (CompatTarget.sCache == null || CompatTarget.sCache.size() == 0) {
            CompatTarget.sCache = new ArrayList<>();
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("forbid.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    CompatTarget.sCache.add(line);
                }
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        CipherLog.errorThrowable(e);
                    }
                }
            }
        }
        boolean flag = false;
        if (CompatTarget.sCache != null) {
            // Entries are compared against the suffixed form from CompatTarget.withSuffix, not
            // against the raw package name.
            String pgkHash = CompatTarget.withSuffix(pkgName);
            flag = CompatTarget.sCache.contains(pgkHash);
        }

        if (flag) {
            CipherLog.debug("package " + pkgName + " forbiden");
            callback.onSuccess(null);
            return;
        }
        UserForbidDao dao = UserForbidDao.getInstance(getApplicationContext());
        CipherLog.debugWithTag("UserForbidDao", "queryForbidAppByPkgName");
        UserForbid userForbid = dao.queryByPkgName(pkgName);
        // A user block entry only stops filling when its autoFill flag is true; a row for the
        // package with autoFill false lets the request continue.
        if (userForbid != null && userForbid.autoFill) {
            CipherLog.debugWithTag("UserForbidDao", "queryForbidAppByPkgName isForbid");
            CipherLog.debug("package " + pkgName + " user forbiden");
            callback.onSuccess(null);
            return;
        }

        // Never offers credentials inside this app's own screens.
        if (TextUtils.equals(getPackageName(), pkgName)) {
            CipherLog.debug("package " + pkgName + " forbiden");
            callback.onSuccess(null);
            return;
        }
        // The request continues only when this checker returns true for the package.
        boolean isLegalApp = SafeLevelChecker.getInstance(getApplicationContext()).isPackageNotInSafeList(pkgName);
        CipherLog.debug("pkg=" + pkgName + "isLegalApp=" + isLegalApp);
        if (!isLegalApp) {
            callback.onSuccess(null);
            return;
        }

        // 超时回调
        TimeOutThread timeOutThread = new TimeOutThread();
        // The watcher is armed with a 1500 ms setting; its timedOut flag is polled after parsing,
        // after the database query and before answering, and a timeout at any of them drops the
        // response.
        timeOutThread.armed = true;
        timeOutThread.timedOut = false;
        timeOutThread.timeoutMillis = 1500L;
        timeOutThread.start();

        CipherLog.debug("CipChainService.onFillRequest VAutoFillPolicy parse start ------------------------");
        // The detector's result carries the username node in listeners and the password node in
        // accountSource, as the casts below show.
        LoginPresenter autofillResult = AutofillDetector.buildAutofillResult(this, structure);
        ViewNode loginViewNodeHolder = null;
        if (autofillResult != null) {
            loginViewNodeHolder = (ViewNode) autofillResult.listeners;
            ViewNode passwordViewNodeHolder = (ViewNode) autofillResult.accountSource;
            // A password node alone is enough to offer filling; without a password node the
            // request ends with no response.
            if (loginViewNodeHolder != null && passwordViewNodeHolder != null) {
                CipherLog.debug("save find account:" + loginViewNodeHolder.getHint()
                        + "\npassword:" + passwordViewNodeHolder.getHint());
            } else if (passwordViewNodeHolder != null) {
                CipherLog.debug("save find password:" + passwordViewNodeHolder.getHint());

            } else {
                CipherLog.debug("can not find autofill node");
                callback.onSuccess(null);
                return;
            }
        } else {
            CipherLog.debug("loginViewNodeHolder == null");
            callback.onSuccess(null);
            return;
        }
        CipherLog.debug("CipChainService.onFillRequest VAutoFillPolicy parse end ------------------------");

        FillResponse.Builder responseBuilder = new FillResponse.Builder();
        // With both nodes found there are two ids (username first, then password); with only a
        // password node there is one. The same ids receive the save info and every dataset.
        final AutofillId[] writableHeuristics = loginViewNodeHolder != null
                ? new AutofillId[]{((ViewNode) autofillResult.listeners).getAutofillId(),
                ((ViewNode) autofillResult.accountSource).getAutofillId()}
                : new AutofillId[]{((ViewNode) autofillResult.accountSource).getAutofillId()};

        // Asks the framework to offer saving a password once all of these views become invisible,
        // which later triggers onSaveRequest.
        responseBuilder.setSaveInfo(new SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_PASSWORD, writableHeuristics)
                .setFlags(SaveInfo.FLAG_SAVE_ON_ALL_VIEWS_INVISIBLE)
                .build());

        // Checked before the database query so a slow parse skips the query entirely; the log
        // event records the package and app label.
        if (timeOutThread.timedOut) {
            CipherUtils.reportFfpmLog(
                    4,
                    "10093_1",
                    "onFillRequest >> timeout than 1s, pkgName = "
                            + pkgName + ", appName = " + appName,
                    0);
            callback.onSuccess(null);
            return;
        }

        // 查询 DB 中匹配该 pkgName 的数据列表
        CipherDataStore dataStore = CipherDataStore.getInstance(appContext);
        // Credentials are matched by both package name and the app's signature hash, so a package
        // name alone does not match.
        List<CredentialRecord> records = dataStore.queryAppFillData(pkgName, CommonUtil.getAppSignatureHash(pkgName));
        records.sort(sortComparator);

        // Disarms the watcher after the query, but a timeout already flagged during the query
        // still drops the response.
        timeOutThread.armed = false;
        if (timeOutThread.timedOut) {
            callback.onSuccess(null);
            return;
        }

        int index = 0;
        for (CredentialRecord record : records) {
            // 创建 Dataset List
            final Dataset.Builder datasetBuilder = new Dataset.Builder();
            // Each id gets the username text and a row view built with the running index; the real
            // values are delivered later through the authentication intent.
            for (int i = 0; i < writableHeuristics.length; i++) {
                datasetBuilder.setValue(writableHeuristics[i], AutofillValue.forText(record.userName),
                        CompatTarget.createUsernameView(appContext, record.userName, index));
            }

            // AuthActivity receives the full credential and the row index as extras and performs
            // the actual fill after authentication.
            Intent intent = new Intent(appContext, AuthActivity.class);
            intent.putExtra("user_name", record.userName);
            intent.putExtra("pass_word", record.password);
            intent.putExtra("component_name", record.componentName);
            intent.putExtra("app_sign", record.appSign);
            intent.putExtra("pkg_name", pkgName);
            intent.putExtra("main_domain", record.mainDomain);
            intent.putExtra("username_index", index);
            // A fresh request code from ++AuthActivity.sCount keeps each PendingIntent distinct,
            // since extras do not count for PendingIntent identity and FLAG_CANCEL_CURRENT would
            // otherwise cancel earlier datasets' intents. From Android S a mutability flag is
            // required.
            PendingIntent pendingIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.getActivity(appContext, ++AuthActivity.sCount, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE)
                    : PendingIntent.getActivity(appContext, ++AuthActivity.sCount, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Dataset dataset = datasetBuilder
                    .setAuthentication(pendingIntent.getIntentSender())
                    .build();
            responseBuilder.addDataset(dataset);
            // Index counts datasets in sorted order: the first credential gets 0, the second 1.
            index++;
        }

        // 加 app 入口
        if (records.size() > 0) {
            for (AutofillId writableHeuristic : writableHeuristics) {
                Dataset.Builder datasetBuilder = new Dataset.Builder();
                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.autofill_list_setting_item);
                remoteViews.setImageViewResource(R.id.img_setting, R.drawable.ic_setting);
                remoteViews.setTextViewText(R.id.tv_codebook, getResources().getString(R.string.cipher_box));
                datasetBuilder.setValue(writableHeuristic,
                        AutofillValue.forText(getResources().getString(R.string.cipher_box)), remoteViews);
                // Choosing this entry starts MainActivity's authentication flow instead of filling
                // the field with the label text.
                datasetBuilder.setAuthentication(MainActivity.getIntentSenderForAutofill(appContext));
                responseBuilder.addDataset(datasetBuilder.build());
            }
        }

        CipherLog.debug("fillCallback onSuccess");
        // Last timeout check before the response is handed to the framework.
        if (timeOutThread.timedOut) {
            callback.onSuccess(null);
            return;
        }

        Bundle bundle = new Bundle();
        final Context context2 = appContext;
        // Same lazy, retry-on-empty asset loading as the block list, kept in a separate static
        // list.
        if (CompatTarget.sPending == null || CompatTarget.sPending.size() == 0) {
            CompatTarget.sPending = new ArrayList<>();
            InputStream inputStream = null;
            try {
                inputStream = context2.getAssets().open("appListFillDouble.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    CompatTarget.sPending.add(line);
                }
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        CipherLog.errorThrowable(e);
                    }
                }
            }
        }
        String pgkHash = CompatTarget.withSuffix(pkgName);
        CipherLog.debug("pkgName:" + pkgName + " ,pkgHash = " + pgkHash);
        // Packages on this list get fillType 1 in the client state; for all others the bundle
        // stays empty and is still attached.
        if (CompatTarget.sPending.contains(pgkHash)) {
            bundle.putInt("fillType", 1);
        }
        responseBuilder.setClientState(bundle);

        callback.onSuccess(responseBuilder.build());
    }

    @Override
    public final void onSaveRequest(SaveRequest request, SaveCallback callback) {
        // As in onFillRequest, a null argument returns without answering the callback.
        if (request == null || callback == null) {
            return;
        }
        List<FillContext> fillContexts = request.getFillContexts();
        if (fillContexts == null || fillContexts.isEmpty()) {
            callback.onFailure(null);
            return;
        }

        String VFP_TEE_SUPPORTED = "yes";
        boolean isSupport = VFP_TEE_SUPPORTED.equals(CommonUtil.getSystemProperty("ro.vivo.lorlefen.tee.support"));
        if (!isSupport) {
            CipherLog.debug("onSaveRequest >> unsupport tee ,return");
            callback.onFailure(null);
            return;
        }

        // Double-checked creation of the shared helper; its view field is used as a Context and
        // its scrollbar field as the Handler that shows dialogs.
        if (AutofillHelper.instance == null) {
            synchronized (AutofillHelper.class) {
                if (AutofillHelper.instance == null) {
                    AutofillHelper.instance = new AutofillHelper(getApplicationContext());
                }
            }
        }
        AutofillHelper helper = AutofillHelper.instance;
        List<FillContext> requestContexts = request.getFillContexts();
        AssistStructure structure = requestContexts.get(requestContexts.size() - 1).getStructure();
        String componentName = structure.getActivityComponent().toShortString();
        String packageName = structure.getActivityComponent().getPackageName();
        CipherLog.debug("handleRequest component=" + componentName + "|pkgName=" + packageName);
        Context context = (Context) helper.view;
        // The CompatTarget singleton keeps the application context of the helper's context and is
        // the context passed to the detector below.
        if (CompatTarget.sInstance == null) {
            synchronized (CompatTarget.class) {
                if (CompatTarget.sInstance == null) {
                    CompatTarget compatTarget = new CompatTarget();
                    compatTarget.target = context.getApplicationContext();
                    CompatTarget.sInstance = compatTarget;
                }
            }
        }
        LoginPresenter autofillResult = AutofillDetector.buildAutofillResult((Context) CompatTarget.sInstance.target, structure);
        PwRow row;
        // Saving needs both a username and a password node, unlike filling, which accepts a
        // password node alone.
        if (autofillResult != null && autofillResult.listeners != null
                && autofillResult.accountSource != null) {
            ViewNode usernameNode = (ViewNode) autofillResult.listeners;
            ViewNode passwordNode = (ViewNode) autofillResult.accountSource;
            CipherLog.debug("find account:" + usernameNode.getHint());
            CipherLog.debug("find password:" + passwordNode.getHint());
            row = new PwRow();
            String userName;
            if (usernameNode.getText() != null) {
                userName = usernameNode.getText().toString();
            } else {
                userName = null;
            }
            row.userName = userName;
            // Falls back to the node's autofill value when the node has no text, which covers
            // fields whose text is not exposed.
            if (TextUtils.isEmpty(userName)) {
                // Fall back to the autofill value when the node has no text
                AutofillValue autofillValue = usernameNode.getAutofillValue();
                if (autofillValue != null && autofillValue.isText()) {
                    row.userName = autofillValue.getTextValue() != null
                            ? autofillValue.getTextValue().toString() : null;
                }
            }
            // A username containing "*" drops the row, so masked usernames are never saved; an
            // empty username passes here but is rejected by the next check.
            if (TextUtils.isEmpty(row.userName) || !row.userName.contains("*")) {
                row.password = passwordNode.getText() != null
                        ? passwordNode.getText().toString() : null;
                row.time = System.currentTimeMillis();
                row.pkgName = packageName;
                // Stores the full ComponentName string, while the log and collectLoginSuccess use
                // the short form.
                row.componentName = structure.getActivityComponent().toString();
                row.appSign = CommonUtil.getAppSignatureHash(packageName);
                // Main domain and hosts are filled only when the config table knows the suffixed
                // package; otherwise they stay unset.
                TopAppConfigInfo info = TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix(row.pkgName));
                if (info != null) {
                    row.hosts = info.getMainDomain();
                    row.mainDomain = info.getMainDomain();
                }
            } else {
                row = null;
            }
        } else {
            row = null;
        }
        // Saving goes on only with a non-empty username and password and a password that
        // isTooLongUtf8 does not reject; any other row ends in onFailure.
        if (row != null && !TextUtils.isEmpty(row.userName) && !TextUtils.isEmpty(row.password)
                && !CipherUtils.isTooLongUtf8(row.password)) {
            // Strips every space from the username, so "a b" is saved as "ab".
            row.userName = row.userName.replaceAll(" ", "");
            // The secure flag is set only when the strength check returns exactly 2.
            row.isSecure = FontSizeUtils.checkPasswordStrength(App.appContext, row.password) == 2;
            try {
                // Encrypts the UTF-8 password in mode 1 and stores it as hex; a null or empty
                // result and any exception end with onFailure before anything is saved.
                byte[] bytes = AccountUtils.aesCipher(row.password.getBytes(StandardCharsets.UTF_8), 1);
                if (bytes == null || bytes.length <= 0) {
                    callback.onFailure(null);
                    return;
                }
                row.password = CommonUtil.bytesToHex(bytes);
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
                callback.onFailure(null);
                return;
            }
            try {
                // With no existing record an insert dialog task is posted; the callback moves into
                // that task, so the method returns here without answering it.
                if (!PasswordDao.getInstance().hasRecord(row, 0, Boolean.TRUE)) {
                    ForbidInsertHelper insertHelper = new ForbidInsertHelper(helper, row, callback);
                    ((Handler) helper.scrollbar).post(new DialogShowTask(helper, 1000, insertHelper));
                    AutofillHelper.collectLoginSuccess(componentName);
                    return;
                }
                // Otherwise it looks for a stored credential for the same package and signature
                // whose username matches the new row.
                List<CredentialRecord> records = CipherDataStore.getInstance((Context) helper.view)
                        .queryAppFillData(row.pkgName, row.appSign);
                if (records.size() != 0) {
                    for (CredentialRecord record : records) {
                        String savedUserName = record.userName;
                        if (savedUserName != null && savedUserName.equals(row.userName)) {
                            String savedPassword = record.password;
                            // Compares the stored password with the newly encrypted hex value;
                            // only a differing password posts the update dialog, which then owns
                            // the callback.
                            if (savedPassword != null && !savedPassword.equals(row.password)) {
                                UpdatePromptCallback updateTask = new UpdatePromptCallback(helper, 3, row, callback);
                                ((Handler) helper.scrollbar).post(new DialogShowTask(helper, 1001, updateTask));
                                AutofillHelper.collectLoginSuccess(componentName);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CipherLog.error("auto_fill_dialog: ", "handleRequest err:" + e.getMessage());
                callback.onFailure(null);
                return;
            }
        }
        // Reached whenever no dialog task took the callback, including an unchanged credential, so
        // every such path ends with a failure answer.
        callback.onFailure(null);
    }
}
