/*
 * Reports the host app's package and version details once per version combination to a separate
 * account command service, and shows short toasts. getInstance builds one shared reporter whose
 * holder is the application context and whose value starts as a Toast. reportEvents returns early
 * unless the encryption and unlock checks pass and no "reported" flag is stored under the version
 * key. Otherwise it builds a ReporterCommand and either runs it on the connected service or queues
 * it and binds the service. It then stores the flag so later calls for the same versions do
 * nothing.
 */
package com.vivo.lorlefen.utils;

import account.security.AccountUtils;
import account.security.AppUtils;
import app.account.info.AppPackageInfo;
import app.aidl.CommandServiceProxy;
import app.control.BackgroundTask;
import app.control.CommandServiceManager;
import app.control.ReporterCommand;
import app.control.ServiceConnectionHandler;
import app.control.SwitchViewWrapper;
import meltaza.autofill.AutofillDetector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One class serves several roles, and holder and value change meaning with the role. The singleton
 * keeps a context and a toast.
 */
public final class AccountEventReporter {

    /**
     * Picks the role of this instance; toString treats value as a Map only when kind is 2, and
     * getInstance always uses 0.
     */
    public final int kind;
    public Object holder;
    public Object value;
    public static volatile AccountEventReporter instance;

    public AccountEventReporter(int kind) {
        this.kind = kind;
    }

    /**
     * Double-checked locking on the volatile instance, so concurrent first callers still share one
     * reporter. The application context is kept rather than the caller's context, so the singleton
     * does not hold on to an activity.
     */
    public static AccountEventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountEventReporter.class) {
                if (instance == null) {
                    AccountEventReporter reporter = new AccountEventReporter(0);
                    reporter.holder = context.getApplicationContext();
                    Context context2 = (Context) reporter.holder;
                    // The empty text is replaced when showToast is
                    // called.
                    reporter.value = Toast.makeText(context2, "", Toast.LENGTH_SHORT);
                    instance = reporter;
                }
            }
        }
        return instance;
    }




    public void reportEvents() {
        if (holder == null) {
            return; // 空指针时直接返回
        }
        Context context = (Context) holder;

        // All three checks must pass before the SharedPreferences below are read or written; any
        // failing one skips reporting without storing a flag, so a later call tries again.
        if (!CipherUtils.isAccountSupportExtras() || !AccountUtils.isFbeEncrypted() || !AccountUtils.isFbeUserUnlocked(context)) {
            return;
        }


        // For example, package "com.example", versionCode 12 and meltaZaVersionCode 3 give
        // "com.example_12_3". A change to either version number gives a new key, so the report is
        // sent again.
        String key = AppPackageInfo.getInstance().packageName + "_" + AppPackageInfo.getInstance().versionCode + "_"
                + AppPackageInfo.getInstance().meltaZaVersionCode;
        // Replaces the Toast in value with the key, which is read back when the flag is written at
        // the end.
        value = key;


        // 检查之前是否已经存储过数据
        boolean b;
        // A failed read counts as "not reported", so the report is sent rather than silently
        // skipped.
        try {
            b = context.getSharedPreferences("meltaZa_shared_info", Context.MODE_PRIVATE).getBoolean(key, false);
        } catch (Exception e) {
            AutofillDetector.logError("AccountPreferencesHelper", "getBoolean failed key: " + key);
            b = false;
        }
        AutofillDetector.logInfo("ReporterPresenter", "hasReported: " + b);
        if (b) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdkAppPackage", AppPackageInfo.getInstance().packageName);
        bundle.putString("sdkAppVersionName", AppPackageInfo.getInstance().versionName);
        bundle.putString("sdkAppVersionCode", String.valueOf(AppPackageInfo.getInstance().versionCode));
        bundle.putString("meltaZaVersionCode", String.valueOf(AppPackageInfo.getInstance().meltaZaVersionCode));
        bundle.putString("passportSdkVersionCode", String.valueOf(AppPackageInfo.getInstance().passportSdkVersionCode));
        bundle.putString("sdkAppIsSystemApp", AppPackageInfo.getInstance().isSystemApp ? "system" : "non-system");

        // The current epoch time in milliseconds is passed to the command along with the bundle.
        String time = String.valueOf(System.currentTimeMillis());
        AutofillDetector.logDebug("CommandExecutor", "reporterEvents");
        ReporterCommand command = new ReporterCommand(time, bundle);
        String commandTag = command.TAG;
        AutofillDetector.logDebug(commandTag, "Command start");
        command.packageName = CipherUtils.getPackageAndProcess(AppUtils.getAppContext());
        CommandServiceManager manager = CommandServiceManager.getInstance();
        manager.currentCommand = command;
        AutofillDetector.logInfo("CommandServiceManager",
                new StringBuilder("bindCommandService  -- isBound:").append(manager.isConnected)
                .append(" -- aidl is null:").append((CommandServiceProxy) manager.commandService == null).toString());
        // Direct execution needs both the bound flag and a non-null service proxy; if either is
        // missing, the command is queued instead.
        if (manager.isConnected && (CommandServiceProxy) manager.commandService != null) {
            // 服务已连接，直接交给命令管理器执行
            AutofillDetector.logDebug("CommandServiceManager", "Service is Connected");
            command.createCommand();
            SwitchViewWrapper commandManager = SwitchViewWrapper.getInstance();
            AutofillDetector.logDebug("CommandManager", "addCommand commandID : " + command.commandId);
            ((CopyOnWriteArrayList) commandManager.target).add(command);
            AutofillDetector.logDebug(commandTag, "Command operation");
            command.execute();
        } else {
            // 服务未连接，先缓存命令再绑定服务
            AutofillDetector.logDebug("CommandServiceManager", "Service is not Connected");
            command.createCommand();
            ((CopyOnWriteArrayList) manager.pendingCommands).add(command);
            Context appContext = AppUtils.getAppContext();
            // bindService needs an explicit intent, hence setPackage.
            Intent intent = new Intent("com.evmerel.account.commandService");
            intent.setPackage("com.evmerel.account");
            AutofillDetector.logDebug("CommandServiceManager",
                    "bindServiceEnd = " + appContext.bindService(intent, (ServiceConnectionHandler) manager.serviceConnection, Context.BIND_AUTO_CREATE));
        }

        // The flag is written whether the command ran or was only queued, and even if binding
        // failed, so this key is not reported again.
        String savedKey = (String) value;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("meltaZa_shared_info", Context.MODE_PRIVATE).edit();
            editor.putBoolean(savedKey, true);
            editor.apply();
        } catch (Exception e) {
            AutofillDetector.logError("AccountPreferencesHelper", "setBoolean failed key: " + savedKey);
        }
    }

    /**
     * Creates the toast if value holds none, otherwise cancels the current one. The text is then
     * handed to a BackgroundTask posted 100 ms later. The no-argument Handler binds to the calling
     * thread's Looper, so this must be called on a thread that has one.
     */
    public void showToast(CharSequence charSequence) {
        if ((Toast) value == null) {
            value = Toast.makeText((Context) holder, charSequence, Toast.LENGTH_SHORT);
        } else {
            ((Toast) value).cancel();
        }
        new Handler().postDelayed(new BackgroundTask(this, 7, charSequence, false), 100L);
    }

    @Override
    public String toString() {
        // For kind 2, value must be a Map; every other kind falls back to Object.toString.
        switch (kind) {
            default:
                return super.toString();

            case 2: {
                return ((Map) value).toString();
            }
        }
    }





}
