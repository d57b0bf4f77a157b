/*
 * Front door of a tips and help-guide SDK whose state is a host Context and the host's
 * PackageInfo, both filled by init; getContext and getCurPackageInfo throw until then. Because of
 * that, init must run before the overloads without a Context and before
 * reportContainerExposureData. The parameter getters run a BackgroundTask either on the calling
 * thread, refused on the main thread, or on a shared executor that passes the result to a
 * callback. setDebugMode switches logging and setRunEnv sets TipsJumpHelper's environment and base
 * URL. Other methods delegate support checks, installs, jumps and click reports to TipsUtils,
 * TipsJumpHelper and ExperienceUtils, and getAppJumpCompletedVer reads a private preferences file.
 */
package com.vivo.tipshelper;

import experience.util.ExperienceUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.control.BackgroundTask;
import com.vivo.tipshelper.support.ExecutorHolder;
import com.vivo.tipshelper.support.TipsJumpHelper;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.util.HashMap;

import tips.TipsHelperHolder;
import tips.TipsSdkConfig;

import lorlefen.task.TipsReporterHolder;

import callback.TipsParamsCallback;

public class TipsHelperSdk {

    private static final String TAG = "TipsHelperSdk";
    /**
     * Filled once by init, or replaced at any time by setTestPackageInfo; a test value set before
     * init stops init from looking the package up.
     */
    private PackageInfo curPackageInfo;
    /**
     * Holds the application context, not the one passed to init, so it does not keep an Activity
     * alive.
     */
    private Context mContext;

    private TipsHelperSdk() {};

    public TipsHelperSdk(TipsSdkConfig config) {
        this();
    }

    /**
     * Returns the instance in TipsHelperHolder, so init and the setters must be called on that
     * object for the no-Context methods to see them.
     */
    public static TipsHelperSdk getInstance() {
        return TipsHelperHolder.tipsHelper;
    }

    public Context getContext() {
        if (mContext == null) {
            SLog.i(TAG, "mContext null");
            throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
        }

        return mContext;
    }

    public PackageInfo getCurPackageInfo() {
        if (curPackageInfo == null) {
            SLog.i(TAG, "getCurPackageInfo null");
            throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
        }

        return curPackageInfo;
    }

    public String getTipsParamsSync() {
        SLog.i(TAG, "getTipsParamsSync:");

        // Blocks the calling thread while the task runs, so the main thread is rejected by
        // comparing its Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call getTipsParamsSync on the main thread");
        }

        BackgroundTask task = new BackgroundTask();
        task.run();
        // payload is cast to String, so any other type fails here with ClassCastException.
        return (String) task.payload;
    }

    public String getTipsAppInfoSync() {
        SLog.i(TAG, "getTipsParamsSync:");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call getTipsAppInfoSync on the main thread");
        }

        BackgroundTask task = new BackgroundTask();
        task.run();
        // Same task as getTipsParamsSync but returns its extra field instead of payload.
        return (String) task.extra;
    }

    /**
     * Returns at once. The task runs on the shared executor, which then hands its payload to the
     * callback.
     */
    public void getTipsParams(TipsParamsCallback callback) {
        SLog.i(TAG, "getTipsParams:");

        BackgroundTask task = new BackgroundTask();
        // The lambda runs on the executor thread, so the callback is called there and not on the
        // caller's thread.
        ExecutorHolder.executor.execute(() -> {
            task.run();
            callback.onResult((String) task.payload);
        });
    }

    public TipsHelperSdk init(Context context) {
        // Lookup runs only while no package info is set; if it throws NameNotFoundException the
        // field stays null, getCurPackageInfo keeps throwing, and the next init tries again.
        if (this.curPackageInfo == null) {
            SLog.i(TAG, "init");
            try {
                String packageName = context.getPackageName();
                curPackageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                SLog.i(TAG, "curPackageInfo:" + curPackageInfo.packageName +" " + curPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, e);
            }
        }

        // Outside the try, so the context is stored even when the package lookup failed, and each
        // call replaces it.
        this.mContext = context.getApplicationContext();
        return this;
    }

    /**
     * 开启调试模式
     * @param debugMode
     */
    public void setDebugMode(boolean debugMode) {
        SLog.setDebugMode(debugMode);
    }


    public void setTestPackageInfo(PackageInfo testPackageInfo) {
        this.curPackageInfo = testPackageInfo;
    }

    /**
     * 设置环境
     * @param env
     */
    public void setRunEnv(NetEnv env) {
        // Overseas builds leave both netEnv and baseUrl as they were.
        if (!TipsUtils.isOverseas()) {
            TipsJumpHelper.netEnv = env;
            String baseUrl;
            // ENV_PRE and ENV_TEST get their own hosts; every other value falls back to the
            // default host.
            switch (env) {
                case ENV_PRE:
                    baseUrl = "https://tips-pre.example";
                    break;
                case ENV_TEST:
                    baseUrl = "https://tips-api-test.example";
                    break;
                default:
                    baseUrl = "https://tips.example";
                    break;
            }
            TipsJumpHelper.baseUrl = baseUrl;
        }
    }

    /**
     * 上报容器的曝光事件
     * 容器中的卡片曝光
     */
    public void reportContainerExposureData(Context context, int controlId) {
        SLog.v("LibUtil", "reportContainerExposureData");
        HashMap<String, String> map = new HashMap<>();
        map.put("control_id", String.valueOf(controlId));
        // The reported package is the host from init, not the one behind the context argument;
        // before init this throws RuntimeException.
        String packageName = getInstance().getCurPackageInfo().packageName;
        map.put("show_pkg", packageName);
        PackageManager packageManager = context.getPackageManager();
        String appLabel = "";
        try {
            // Any exception while resolving the label, not only a missing package, leaves the
            // empty string in place.
            appLabel = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            // keep the empty label when the package cannot be resolved
        }
        map.put("show_pkg_name", appLabel);
        TipsReporterHolder.reporter.reportEvent(context, "46|36|1|7", map);
    }

    public void reportContainerClickData(Context context, int controlId, int appId) {
        TipsJumpHelper.reportClick(context, controlId, appId);
    }

    public boolean isTipsSupport(Context context) {
        return TipsUtils.tipsHelpGuideSupport(context);
    }

    public boolean isTipsSupportInstall(Context context) {
        return TipsUtils.tipsHelpGuideSupportInstall(context);
    }

    public void installTips(Context context) {
        TipsJumpHelper.installTipsApp(context);
    }

    public boolean isTipsGatherSupport(Context context) {
        return TipsUtils.tipsGatheringsSupport(context);
    }

    public boolean isTipsGatherSupportInstall(Context context) {
        return TipsUtils.tipsGatheringsSupportInstall(context);
    }

    public boolean isShowJumpToExperience(String experienceName) {
        // Uses the stored context, so it throws RuntimeException if init has not run; the Context
        // overload below avoids that.
        return ExperienceUtils.checkIntentAvailable(TipsHelperSdk.getInstance().getContext(), experienceName);
    }

    public boolean isShowJumpToExperience(Context context,String experienceName) {
        return ExperienceUtils.checkIntentAvailable(context, experienceName);
    }


    public boolean jumpToExperience(String experienceName){
        return ExperienceUtils.startIntentTarget(TipsHelperSdk.getInstance().getContext(), experienceName);
    }

    public boolean jumpToExperience(Context context, String experienceName){
        return ExperienceUtils.startIntentTarget(context, experienceName);
    }

    /**
     * @param url 实验DeepLink
     */
    public boolean jumpByDeeplink(String url){
        return ExperienceUtils.openUrlInBrowser(TipsHelperSdk.getInstance().getContext(), url);
    }

    /**
     * @param url 实验DeepLink
     */
    public boolean jumpByDeeplink(Context context, String url){
        return ExperienceUtils.openUrlInBrowser(context, url);
    }

    public boolean isSupportTipsGather(Context context, boolean showOptionMenu, int optionMenuItemId) {
        return TipsUtils.helpGuideSupportTipsGather(context, showOptionMenu, optionMenuItemId);
    }

    /**
     * Takes the defaults of the three-argument jumpToTips, paySupport false and shellSupport true,
     * to the gatherings page as the other jumpToTipsSupportGather forms do. As in jumpToTips,
     * shellSupport goes to the launcher-based in-app page and paySupport to the web report.
     */
    public void jumpToTipsSupportGather(Context context, int itemId, boolean jumpAnimation) {
        TipsJumpHelper.jumpToGatherings(context, itemId, jumpAnimation, true, false);
    }

    public boolean isSupport(Context context, boolean showOptionMenu, int optionMenuItemId) {
        return TipsUtils.helpGuideSupport(context, showOptionMenu, optionMenuItemId);
    }

    /**
     * Defaults are paySupport false and shellSupport true. shellSupport lets the in-app page show
     * the guide when the Tips app can't.
     */
    public void jumpToTips(Context context, int itemId, boolean jumpAnimation) {
        TipsJumpHelper.jumpToHelpGuide(context, itemId, jumpAnimation, true, false);
    }

    /**
     * shellSupport stays fixed at true; only paySupport is taken from the caller.
     */
    public void jumpToTips(Context context, int itemId, boolean jumpAnimation, boolean paySupport) {
        TipsJumpHelper.jumpToHelpGuide(context, itemId, jumpAnimation, true, paySupport);
    }

    public void jumpToTipsSupportGather(Context context, int itemId, boolean jumpAnimation, boolean paySupport) {
        TipsJumpHelper.jumpToGatherings(context, itemId, jumpAnimation, true, paySupport);
    }

    public void jumpToTips(Context context, int itemId, boolean jumpAnimation, boolean paySupport, boolean shellSupport) {
        // TipsJumpHelper takes shellSupport before paySupport, the reverse of this method's
        // parameter order.
        TipsJumpHelper.jumpToHelpGuide(context, itemId, jumpAnimation, shellSupport, paySupport);
    }

    public void jumpToTipsSupportGather(Context context, int itemId, boolean jumpAnimation, boolean paySupport, boolean shellSupport) {
        // Arguments are swapped the same way as in the five-argument jumpToTips.
        TipsJumpHelper.jumpToGatherings(context, itemId, jumpAnimation, shellSupport, paySupport);
    }

    public int getAppJumpCompletedVer(Context context, int appId) {
        // Entries are keyed by the appId as a string, e.g. appId 12 reads key "12", and -1 comes
        // back when there is no entry.
        int completedVer = context.getSharedPreferences("tips_jump", Context.MODE_PRIVATE).getInt(String.valueOf(appId), -1);
        SLog.i("LibUtil", "isJumpCompleted:" + completedVer);
        return completedVer;
    }
}
