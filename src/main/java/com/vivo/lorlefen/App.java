/*
 * Sets up process-wide state when the application process starts and tears it down again on
 * termination. onCreate publishes the instance in static fields and registers an activity
 * lifecycle tracker. It adds a top-activity listener to a shared listener set, registering a
 * system activity observer through reflection when that set was empty, and it registers broadcast
 * receivers and applies the global blur flag. It enables or disables CipChainService from a system
 * property, and only when that property is "yes" it schedules deferred work on background
 * executors. onTerminate undoes the registrations, unregistering the system observer once the
 * listener set becomes empty, and onConfigurationChanged recomputes the blur flag.
 */
package com.vivo.lorlefen;

import app.account2.AccountRecoveryTask;

import account.security.AppUtils;

import app.dialog.DialogUtils;

import app.core.ActivityTrackingCallback;
import app.core.AppInfoLoader;
import app.core.BbkLogChangedReceiver;
import app.core.DelayedTaskRunnable;
import app.core.ScreenStateReceiver;

import activity.lifecycle.ActivityLifecycleTracker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.google.gson.internal.SharedExecutorConfig;
import com.torviria.core.utils.VBlurUtils;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.service.CipChainService;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.ClearSceneRunnable;
import com.vivo.lorlefen.utils.CollectionFactory;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatActivityObserver;
import com.vivo.lorlefen.utils.ForbidInsertHelper;
import com.vivo.lorlefen.utils.LegacyActivityObserver;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.ReflectUtils;
import com.vivo.tipshelper.TipsHelperSdk;

import app.control.BackgroundTask;

import app.icon.ExecutorManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadPoolExecutor;

import vivo.accessibilityenhance.IActivityObserverCompat;
import vivo.contentcatcher.IActivityObserver;
import vivo.util.VLog;

/**
 * The static fields let other code reach this instance without a Context; they are assigned in
 * onCreate, so they stay null until the process has finished starting.
 */
public class App extends Application {

    /**
     * Both this field and appContext are set to the same instance at the top of onCreate.
     */
    public static App application;
    public static App appContext;
    /**
     * Created and registered for locale changes near the end of onCreate; onTerminate unregisters
     * it only when it is non-null, which covers an onCreate that did not get that far.
     */
    public ScreenStateReceiver localeReceiver;
    /**
     * Built when the instance is constructed, so it already exists when onCreate registers it for
     * the two log-state actions.
     */
    public final BbkLogChangedReceiver logReceiver = new BbkLogChangedReceiver();

    public static ComponentName lastComponentName;
    public static ComponentName componentName;
    /**
     * Bound to the main looper in onCreate, so work posted through it runs on the UI thread.
     */
    public static Handler mainHandler;

    public static final Uri labelCacheUri = Uri.parse("content://com.vivo.settings.labelCache/");
    public volatile HashMap mapCache;
    /**
     * A non-null value means the listener has been added to the shared listener set; onCreate
     * creates it only when null and onTerminate removes it and resets it, so a repeated onCreate
     * does not add a second listener.
     */
    public static ActivityTrackingCallback topActivityListener;

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Blur is enabled only when both the OS style check and the system blur support check
        // pass; the combined result is stored in the shared flag and then applied globally. Any
        // exception is logged and swallowed so a configuration change cannot crash the process; if
        // it is thrown before the assignment, the flag keeps its previous value.
        super.onConfigurationChanged(newConfig);
        try {
            TorviRiaCompatKt.supportBlur = TorviRiaCompatKt.isOs5Style()
                    && VBlurUtils.isSystemSupportBlur(appContext);
            VLog.d("TorviRiaCompatKt", "notifySpaceSystem = " + TorviRiaCompatKt.supportBlur);
            VBlurUtils.setGlobalViewBlurEnabled(TorviRiaCompatKt.supportBlur);
        } catch (Exception e) {
            VLog.e("TorviRiaCompatKt", "notifySpaceSystem ERROR = " + e.getMessage());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The statics and AppUtils.context are assigned before anything else so that every later
        // step in this method, including the AppUtils preference reads, already has a context.
        appContext = this;
        application = this;
        AppUtils.context = this;
        CipherLog.info("LorleFen versionName = 2.5.0.5, versionCode = 250005, git commit = 16ab84e5, area = demestic");
        mainHandler = new Handler(Looper.getMainLooper());
        // Activity生命周期监听
        ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.getInstance();
        // The same singleton instance is passed to unregisterActivityLifecycleCallbacks in
        // onTerminate, which is what lets that call match this registration.
        registerActivityLifecycleCallbacks(lifecycleTracker);

        // 监听TopActivity信息
        CipherLog.debug("registerTopActivityObserver");
        if (topActivityListener == null) {
            topActivityListener = new ActivityTrackingCallback();
            ForbidInsertHelper helper = ForbidInsertHelper.getInstance();
            ActivityTrackingCallback listener = topActivityListener;
            CipherLog.debugWithTag("LowTopActivityManager", "addListener");
            if (listener == null) {
                VLog.e("LowTopActivityManager", "addListener >> listener is null");
            } else {
                // The owner field is used as the shared listener set; copy-on-write allows it to
                // be iterated while listeners are added or removed.
                CopyOnWriteArraySet listeners = (CopyOnWriteArraySet) helper.owner;
                // 第一个监听者加入时，通过反射向系统注册Activity观察者
                if (listeners.isEmpty()) {
                    // The compat observer in payload is preferred; the legacy observer in
                    // secondary is tried only when payload is null.
                    CompatActivityObserver compatObserver = (CompatActivityObserver) helper.payload;
                    if (compatObserver != null) {
                        VLog.d("LowTopActivityManager", "registerActivityObserverCompat");
                        try {
                            // The activity manager is fetched through the static getDefault
                            // method, and registerActivityObserverCompat is looked up on the
                            // interface type and invoked on that object with the compat observer.
                            Class<?> activityManagerNative = ReflectUtils.loadClass("android.app.ActivityManagerNative");
                            Class<?> activityManagerInterface = ReflectUtils.loadClass("android.app.IActivityManager");
                            Method getDefault = activityManagerNative.getDeclaredMethod("getDefault");
                            getDefault.setAccessible(true);
                            Object activityManager = getDefault.invoke(null);
                            if (activityManager != null) {
                                Method register = activityManagerInterface.getMethod("registerActivityObserverCompat",
                                        IActivityObserverCompat.class);
                                register.setAccessible(true);
                                register.invoke(activityManager, compatObserver);
                            } else {
                                VLog.e("LowTopActivityManager",
                                        "[registerActivityObserverCompat] ActivityManagerService is null, registerActivityObserver failed");
                            }
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                            VLog.e("LowTopActivityManager", "[registerActivityObserverCompat] Exception = ", e);
                        }
                    } else {
                        LegacyActivityObserver legacyObserver = (LegacyActivityObserver) helper.secondary;
                        if (legacyObserver != null) {
                            VLog.d("LowTopActivityManager", "registerActivityObserver");
                            try {
                                // This path reaches the activity manager by reading the
                                // IActivityManagerSingleton static field of ActivityManager and
                                // then the cached mInstance held by that Singleton, instead of
                                // calling a getter.
                                Field singletonField = ActivityManager.class
                                        .getDeclaredField("IActivityManagerSingleton");
                                singletonField.setAccessible(true);
                                Object singleton = singletonField.get(null);
                                Field instanceField = Class.forName("android.util.Singleton")
                                        .getDeclaredField("mInstance");
                                instanceField.setAccessible(true);
                                Object activityManager = instanceField.get(singleton);
                                // The method is looked up on the runtime class of the cached
                                // instance, not on an interface, so getDeclaredMethod must find it
                                // declared on that class itself.
                                Method register = activityManager.getClass()
                                        .getDeclaredMethod("registerActivityObserver", IActivityObserver.class);
                                register.setAccessible(true);
                                register.invoke(activityManager, legacyObserver);
                                CipherLog.debugWithTag("LowTopActivityManager", "registerActivityObserver >> success");
                            } catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e);
                            } catch (InvocationTargetException e) {
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e);
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e.getTargetException());
                            }
                        }
                    }
                }
                listeners.add(listener);
            }
        }

        // Both actions report that device logging was switched; the receiver created with this
        // object is unregistered in onTerminate.
        IntentFilter filters = new IntentFilter("android.vivo.bbklog.action.CHANGED");
        filters.addAction("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED");
        registerReceiver(logReceiver, filters);

        DialogUtils.sSplitLayout = true;
        // 全局模糊开关
        if (TorviRiaCompatKt.supportBlur) {
            VBlurUtils.setGlobalViewBlurEnabled(true);
        } else {
            // 降级处理
            VBlurUtils.setGlobalViewBlurEnabled(false);
        }
        // Any value other than exactly "yes", including an absent property, disables
        // CipChainService. DONT_KILL_APP keeps this process running while the component state
        // changes, and all the deferred work below runs only in the supported branch.
        if (!"yes".equals(CommonUtil.getSystemProperty("ro.vivo.lorlefen.tee.support"))) {
            CipherLog.debug("Application onCreate >> UnSupport Tee");
            getPackageManager().setComponentEnabledSetting(new ComponentName(appContext, CipChainService.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            CipherLog.debug("Application onCreate >> Support Tee");
            getPackageManager().setComponentEnabledSetting(new ComponentName(appContext, CipChainService.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            // Log control is on only when the persisted property equals "yes"; the default "no"
            // applies when it is unset.
            CipherLog.logControlEnabled = kotlin.reflect.SystemPropertyReader.get("persist.sys.log.ctrl", "no").equals("yes");
            VLog.i("LORLEFEN", " IS_LOG_CTRL_OPEN: " + CipherLog.logControlEnabled);

            Context context = appContext;
            if (context != null) {
                // The default of -1 marks an unset value; only a value of 1 skips the setup wizard
                // check below.
                int provisioned = Settings.Global.getInt(context.getContentResolver(), "device_provisioned", -1);
                VLog.d("CommonUtil", "Settings.Global.DEVICE_PROVISIONED = " + provisioned);
                // 未完成开机引导时，以开机向导组件被禁用作为已运行的判断
                boolean setupWizardHasRun = true;
                if (provisioned != 1) {
                    ComponentName setupWizard = new ComponentName("com.vivo.setupwizard",
                            "com.vivo.setupwizard.LaunchActivity");
                    try {
                        int state = context.getPackageManager().getComponentEnabledSetting(setupWizard);
                        VLog.d("CommonUtil", "setupWizardHasRun state:" + state);
                        if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            setupWizardHasRun = false;
                        } else {
                            VLog.e("CommonUtil", "setupwizard component disabled");
                        }
                    } catch (IllegalArgumentException e) {
                        // 开机向导组件不存在，视为已运行
                    }
                }
                if (setupWizardHasRun) {
                    VLog.i("LORLEFEN", "isSetupWizardHasRun pass.");
                    // A clearScene of -1 (also the default when absent) means no clear result is
                    // pending. Any other value posts a ClearSceneRunnable with the stored scene,
                    // code and time after 3 * 60 * 1000 = 180000 ms, on the looper of the thread
                    // running onCreate.
                    int sceene = AppUtils.getMainPrefs().getInt("clearScene", -1);
                    int code = AppUtils.getMainPrefs().getInt("clearCode", -3000);
                    long time = AppUtils.getLongPref("clearRealTime");
                    if (-1 == sceene) {
                        VLog.d("CollectDataUtils", "toCollectCipherClearResult >> not need to vcode clear cipher");
                    } else {
                        VLog.d("CollectDataUtils", "toCollectCipherClearResult >> 3minutes to vcode");
                        new Handler().postDelayed(new ClearSceneRunnable(sceene, code, time), 3 * 60 * 1000);
                    }
                }
            }
            // The loader runs when init_top_app_info is true (the default when absent) or when
            // update_top_app_info is below 5 (default 0), so a fresh install satisfies both tests.
            if (AppUtils.getMainPrefs().getBoolean("init_top_app_info", true) || (AppUtils.getMainPrefs().getInt("update_top_app_info", 0) < 5)) {
                ExecutorManager.getInstance().execute(new AppInfoLoader(this));
            }
            // These getInstance calls are made for the side effect of creating the singletons;
            // their results are discarded.
            E2EECompat.getInstance();
            CloudSyncManager.getInstance();
            ExecutorManager.getInstance().execute(new DelayedTaskRunnable(0));

            // Creates the CollectionFactory instance at most once, under the class lock.
            if (CollectionFactory.instance == null) {
                synchronized (CollectionFactory.class) {
                    if (CollectionFactory.instance == null) {
                        CollectionFactory.instance = new CollectionFactory(0);
                    }
                }
            }
            // 每周刷新一次
            long lastShowTime = application.getSharedPreferences("app_info_last_update_time", MODE_PRIVATE)
                    .getLong("app_info_last_update_time_timestamp", 0);
            long currentTime = System.currentTimeMillis();
            // 604800000 ms is 7 * 24 * 60 * 60 * 1000, one week. Math.abs makes a stored time more
            // than a week in the future, as after a clock change, trigger a refresh too. On the
            // first run the stored value is 0, so the refresh fires.
            if (Math.abs(currentTime - lastShowTime) > 604800000L) {
                // The new timestamp is written before the task is submitted, so a crash in the
                // task does not cause it to repeat on every launch within the week.
                application.getSharedPreferences("app_info_last_update_time", Context.MODE_PRIVATE).edit()
                        .putLong("app_info_last_update_time_timestamp", currentTime).apply();
                ExecutorManager.getInstance().execute(new AccountRecoveryTask(3));
            }
        }

        // The pool is created before it is read.
        SharedExecutorConfig executorHolder = CipherUtils.getSharedConfig();
        BackgroundTask backgroundTask = new BackgroundTask(this, 5, this, false);
        executorHolder.ensureExecutor();
        // Submitted on every start, whether or not the property check above passed.
        executorHolder.executor.submit(backgroundTask);

        final IntentFilter inf = new IntentFilter();
        inf.addAction(Intent.ACTION_LOCALE_CHANGED);
        localeReceiver = new ScreenStateReceiver(this, 0);
        // Kept in the field so onTerminate can unregister the same receiver object.
        registerReceiver(localeReceiver, inf);
        //TipsHelper
        TipsHelperSdk.getInstance().init(this);
    }

    @Override
    public final void onTerminate() {
        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
        if (logReceiver != null) {
            unregisterReceiver(logReceiver);
        }
        CipherLog.debug("unregisterTopActivityObserver");
        if (topActivityListener != null) {
            ForbidInsertHelper helper = ForbidInsertHelper.getInstance();
            ActivityTrackingCallback listener = topActivityListener;
            CipherLog.debugWithTag("LowTopActivityManager", "removeListener");
            if (listener == null) {
                VLog.e("LowTopActivityManager", "removeListener >> listener is null");
            } else {
                CopyOnWriteArraySet listeners = (CopyOnWriteArraySet) helper.owner;
                // Removal happens before the emptiness test, mirroring onCreate: the system
                // observer is unregistered only when this was the last listener in the set.
                listeners.remove(listener);
                // 最后一个监听者移除后，通过反射向系统注销Activity观察者
                if (listeners.isEmpty()) {
                    // The compat or legacy path is chosen by the same null test on payload as in
                    // onCreate.
                    CompatActivityObserver compatObserver = (CompatActivityObserver) helper.payload;
                    if (compatObserver != null) {
                        VLog.d("LowTopActivityManager", "unregisterActivityObserverCompat");
                        try {
                            Class<?> activityManagerNative = ReflectUtils.loadClass("android.app.ActivityManagerNative");
                            Class<?> activityManagerInterface = ReflectUtils.loadClass("android.app.IActivityManager");
                            Method getDefault = activityManagerNative.getDeclaredMethod("getDefault");
                            getDefault.setAccessible(true);
                            Object activityManager = getDefault.invoke(null);
                            if (activityManager != null) {
                                Method unregister = activityManagerInterface.getMethod("unregisterActivityObserverCompat",
                                        IActivityObserverCompat.class);
                                unregister.setAccessible(true);
                                unregister.invoke(activityManager, compatObserver);
                            } else {
                                VLog.e("LowTopActivityManager",
                                        "[unregisterActivityObserverCompat] ActivityManagerService is null, unregisterActivityObserverCompat failed");
                            }
                        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                            VLog.e("LowTopActivityManager", "[unregisterActivityObserverCompat] Exception = ", e);
                        }
                    } else {
                        LegacyActivityObserver legacyObserver = (LegacyActivityObserver) helper.secondary;
                        if (legacyObserver != null) {
                            VLog.d("LowTopActivityManager", "unregisterActivityObserver");
                            try {
                                Field singletonField = ActivityManager.class
                                        .getDeclaredField("IActivityManagerSingleton");
                                singletonField.setAccessible(true);
                                Object singleton = singletonField.get(null);
                                Field instanceField = Class.forName("android.util.Singleton")
                                        .getDeclaredField("mInstance");
                                instanceField.setAccessible(true);
                                Object activityManager = instanceField.get(singleton);
                                Method unregister = activityManager.getClass()
                                        .getDeclaredMethod("unregisterActivityObserver", IActivityObserver.class);
                                unregister.setAccessible(true);
                                unregister.invoke(activityManager, legacyObserver);
                                CipherLog.debugWithTag("LowTopActivityManager", "unregisterActivityObserver >> success");
                            } catch (ClassNotFoundException | SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e);
                            } catch (InvocationTargetException e) {
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e);
                                CipherLog.debugWithTag("LowTopActivityManager", "" + e.getTargetException());
                            }
                        }
                    }
                }
            }
            // Reset so that a later onCreate creates and adds a fresh listener.
            topActivityListener = null;
        }

        ActivityLifecycleTracker lifecycleTracker = ActivityLifecycleTracker.getInstance();
        unregisterActivityLifecycleCallbacks(lifecycleTracker);
        E2EECompat.getInstance();
        CloudSyncManager.getInstance();
        // 注销账号删除监听
        if (PasswordModule.ready) {
            SyncSdk.getInstance().unRegisterAccountRemoveListener();
            SyncSdk.getInstance().unRegisterSyncCallback(PasswordModule.dispatcher);
        }
        // The passkey sync callback is removed only when that manager reports it was initialized.
        if (PasskeySyncManager.initialized) {
            SyncSdk.getInstance().unRegisterSyncCallback(PasskeySyncManager.syncCallback);
        }

        // The superclass callback runs last, after all of this class's own cleanup.
        super.onTerminate();
    }
}
