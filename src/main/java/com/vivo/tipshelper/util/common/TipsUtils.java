/*
 * Decides whether the help-guide and tips-gathering features are available by inspecting the
 * system Tips package. Each public support check tries three sources in order: a class-path probe
 * when isAddShell is set, the installed package's manifest meta-data flags, then the version code
 * of an APK archive at a fixed system path, with separate rules for tablet and phone. Tablet
 * status comes from AutofillDetector.isTablet, and lookup failures become false or -1 instead of
 * propagating.
 */
package com.vivo.tipshelper.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.tipshelper.annotation.NonNull;

import meltaza.autofill.AutofillDetector;

public final class TipsUtils
{
    private static final String META_TIPS_GATHERING_SUPPORT = "tips_help_guide_tips_gathering_sdk_support";

    private static final String META_TIPS_SUPPORT = "tips_help_guide_sdk_support";

    private static final String META_TIPS_SUPPORT_PAD = "tips_help_guide_sdk_support_pad";

    private static final String TAG = "TipsUtils";

    /**
     * Returns the package's versionCode, or -1 when getPackageInfo throws for any reason, such as
     * the package not being installed.
     */
    public static int getTipsVersionCode(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            PackageInfo info = pm.getPackageInfo("com.vivo.Tips", 256);
            version = info.versionCode;
        } catch (Exception e) {
            return version;
        }
        return version;
    }

    /**
     * The first source that says yes wins, so the archive check runs only when the probe is
     * skipped or fails and the installed package lacks the meta-data flag.
     */
    public static boolean helpGuideSupport(Context context, boolean isAddShell, int screenState) {
        // Both probe classes must load; when isAddShell is false the probe is skipped entirely.
        if ((isAddShell) && (jarCheck())){
            return true;
        }

        if (tipsHelpGuideSupport(context)) {
            return true;
        }
        return tipsHelpGuideSupportInstall(context);
    }

    /**
     * Same three-step order as helpGuideSupport, but using the gathering meta-data key and the
     * gathering archive threshold.
     */
    public static boolean helpGuideSupportTipsGather(Context context, boolean isAddShell, int screenState) {
        if ((isAddShell) && (jarCheck())){
            return true;
        }

        if (tipsGatheringsSupport(context)) {
            return true;
        }
        return tipsGatheringsSupportInstall(context);
    }

    public static boolean isOverseas() {
        // True only when the property is exactly "yes"; TextUtils.equals returns false for a null
        // value.
        return TextUtils.equals("yes", ReflectUtil.getSystemProperties("ro.vivo.product.overseas"));
    }

    private static boolean jarCheck() {
        // The first class that fails to resolve ends the check, logs at info level and yields
        // false.
        try {
            Class.forName("com.vivo.ic.webview.CommonWebView");
            Class.forName("com.google.gson.Gson");
        } catch (ClassNotFoundException e) {
            SLog.i(TAG, "CommonWebView or Gson not found.");
            return false;
        }
        return true;
    }

    public static boolean tipsExist(@NonNull Context context) {
        // Overseas builds report no Tips app without querying the package manager.
        if (isOverseas()) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.vivo.Tips", 0);
            return applicationInfo != null;
        } catch (Exception e) {
            // Any lookup failure, including a missing package, is logged through SLog.e and yields
            // false.
            SLog.e(TAG, e);
        }
        return false;
    }

    public static boolean tipsGatheringsSupport(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            int flags = PackageManager.GET_META_DATA;
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.Tips", flags);
            // Missing meta-data and a missing key both count as unsupported.
            return info.metaData != null && info.metaData.getBoolean(META_TIPS_GATHERING_SUPPORT, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean tipsGatheringsSupportInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String str = "/system/custom/app/VivoTips/VivoTips.apk";
            // Reads the archive file rather than the installed package; if it can't be parsed,
            // info is null and the resulting exception on versionCode is caught as false.
            PackageInfo info = pm.getPackageArchiveInfo(str, PackageManager.GET_ACTIVITIES);
            boolean isTablet = AutofillDetector.isTablet();

            // Tablets never qualify here; a phone archive at 11810 or higher does, e.g. 11810
            // returns true and 11809 false.
            if (!isTablet && info.versionCode >= 11810) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean tipsHelpGuideSupport(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            int flags = PackageManager.GET_META_DATA;
            ApplicationInfo info = pm.getApplicationInfo("com.vivo.Tips", flags);
            if (info.metaData == null) {
                return false;
            }
            // Tablets read the pad-specific key and phones the plain one, so each device type is
            // enabled separately.
            return AutofillDetector.isTablet() ?
                    info.metaData.getBoolean(META_TIPS_SUPPORT_PAD, false) :
                    info.metaData.getBoolean(META_TIPS_SUPPORT, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean tipsHelpGuideSupportInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String str = "/system/custom/app/VivoTips/VivoTips.apk";
            PackageInfo info = pm.getPackageArchiveInfo(str, PackageManager.GET_ACTIVITIES);
            boolean isTabletDevice = AutofillDetector.isTablet();

            // Unlike the gathering check, this one passes unless a threshold is missed: tablets
            // need 2100000 or more, phones 11700 or more, e.g. a phone archive at 11700 returns
            // true and 11699 false.
            if (isTabletDevice && info.versionCode < 2100000) {
                return false;
            }
            if (!isTabletDevice && info.versionCode < 11700) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
