/*
 * Opens help-guide or gathering content for the host app. If the installed tips app supports the
 * feature, it sends that app an explicit LOAD_SDK_CONTENT intent. Otherwise, from a launcher
 * context it starts TipsJumperActivity, and in other cases it may prompt installing a bundled APK.
 * After a jump succeeds, it stores the host's versionCode under the jumpId in the "tips_jump"
 * preferences. Launcher requests coming from web are reported as a click event through
 * TipsReporterHolder. netEnv and baseUrl are public static fields that any code can reassign.
 */
package com.vivo.tipshelper.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import account.security.AppUtils;
import lorlefen.task.TipsReporterHolder;
import com.vivo.lorlefen.R;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.ui.TipsJumperActivity;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.io.File;
import java.util.HashMap;

public abstract class TipsJumpHelper {
    /**
     * Starts as ENV_USER; getNetEnv returns whatever value is current.
     */
    public static NetEnv netEnv = NetEnv.ENV_USER;
    public static String baseUrl = "https://content.example";

    /**
     * Takes the first applicable route: direct SDK content, then the launcher jumper activity,
     * then the install prompt. Only the first two can set jump, so the install path never writes
     * preferences.
     */
    public static void jumpToHelpGuide(Context context, int jumpId, boolean needFilter, boolean isBaseOnLauncher, boolean isFromWeb) {
        boolean jump = false;
        if (TipsUtils.tipsHelpGuideSupport(context)) {
            jump = loadSdkContent(context, jumpId, needFilter);
        } else if (isBaseOnLauncher) {
            Intent intent = new Intent(context, TipsJumperActivity.class);
            intent.putExtra("jumpId", jumpId);
            intent.putExtra("needFilter", needFilter);
            jump = AppUtils.tryStartActivity(context, intent);
        } else {
            if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
                // installTipsApp's result is ignored, so jump stays false on this path.
                installTipsApp(context);
            }
        }

        if (jump) {
            // The key is the jumpId as text and the value is the host versionCode; for example,
            // jumpId 12 with versionCode 300 stores "12" → 300.
            SharedPreferences preferences = context.getSharedPreferences("tips_jump", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.valueOf(jumpId), TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
            editor.apply();
        }

        // Reports with clickId 0 whether or not the jump succeeded.
        if (isBaseOnLauncher && isFromWeb) {
            reportClick(context, jumpId, 0);
        }
    }

    /**
     * Same flow as jumpToHelpGuide, but gated by tipsGatheringsSupport; the install fallback still
     * checks tipsHelpGuideSupportInstall.
     */
    public static void jumpToGatherings(Context context, int jumpId, boolean needFilter, boolean isBaseOnLauncher, boolean isFromWeb) {
        boolean jump = false;
        if (TipsUtils.tipsGatheringsSupport(context)) {
            jump = loadSdkContent(context, jumpId, needFilter);
        } else if (isBaseOnLauncher) {
            Intent intent = new Intent(context, TipsJumperActivity.class);
            intent.putExtra("jumpId", jumpId);
            intent.putExtra("needFilter", needFilter);
            jump = AppUtils.tryStartActivity(context, intent);
        } else {
            if (TipsUtils.tipsHelpGuideSupportInstall(context)) {
                installTipsApp(context);
            }
        }

        if (jump) {
            SharedPreferences preferences = context.getSharedPreferences("tips_jump", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(String.valueOf(jumpId), TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
            editor.apply();
        }

        if (isBaseOnLauncher && isFromWeb) {
            reportClick(context, jumpId, 0);
        }
    }

    /**
     * Sends control_id, the host package and its label, and click_id as strings. If the label
     * lookup throws, show_pkg_name is sent as an empty string.
     */
    public static void reportClick(Context context, int controlId, int clickId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("control_id", String.valueOf(controlId));
        String packageName = TipsHelperSdk.getInstance().getCurPackageInfo().packageName;
        params.put("show_pkg", packageName);
        String label = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            label = pm.getApplicationLabel(ai).toString();
        } catch (final Exception ignored) {
        }
        params.put("show_pkg_name", label);
        params.put("click_id", String.valueOf(clickId));
        TipsReporterHolder.reporter.reportEvent(context, "46|37|1|10", params);
    }

    /**
     * Opens an ACTION_VIEW intent on a fixed system APK path, typed with the MIME type that
     * MimeTypeMap maps to "apk".
     */
    public static void installTipsApp(final Context context) {
        File file = new File("/system/custom/app/VivoTips/VivoTips.apk");
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        promptInstall.putExtra("install_tip", context.getResources().getString(R.string.tips_sdk_install_tip));
        promptInstall.putExtra("system_install", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            promptInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        promptInstall.setDataAndType(Uri.fromFile(file),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
        AppUtils.tryStartActivity(context, promptInstall);
    }

    /**
     * The intent is pinned to the com.vivo.Tips package, so only that app can receive it. It
     * returns AppUtils.tryStartActivity's result, which the jump methods use as their success
     * flag.
     */
    public static boolean loadSdkContent(Context context, int jumpId, boolean needFilter) {
        Intent intent = new Intent("com.vivo.Tips.action.LOAD_SDK_CONTENT");
        intent.setPackage("com.vivo.Tips");
        intent.putExtra("jumpId", jumpId);
        intent.putExtra("appPkg", TipsHelperSdk.getInstance().getCurPackageInfo().packageName);
        intent.putExtra("appVersion", TipsHelperSdk.getInstance().getCurPackageInfo().versionCode);
        intent.putExtra("needFilter", needFilter);
        return AppUtils.tryStartActivity(context, intent);
    }

    public static NetEnv getNetEnv() {
        return netEnv;
    }
}
