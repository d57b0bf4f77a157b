// Stand-in for installing the Tips app (com.vivo.Tips): registers its package, with the help-guide SDK support
// flag, and the activity that shows SDK content, with Robolectric.
package com.vivo.tips.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class TipsAppStandIn {
    public static final String PACKAGE = "com.vivo.Tips";
    public static final String LOAD_SDK_CONTENT = "com.vivo.Tips.action.LOAD_SDK_CONTENT";
    static final ComponentName CONTENT = new ComponentName(PACKAGE, "com.vivo.Tips.SdkContentActivity");

    private TipsAppStandIn() {
    }

    /**
     * Unlike the installed Tips app, only three things exist: the package record with its two
     * metadata flags, one exported activity, and that activity's single intent filter.
     * Robolectric's package manager holds them all, and the method throws IllegalStateException
     * when Robolectric is absent.
     */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 11810;
        info.versionName = "1.18.10";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putBoolean("tips_help_guide_sdk_support", true);
        info.applicationInfo.metaData.putBoolean("tips_help_guide_sdk_support_pad", true);
        ActivityInfo activity = new ActivityInfo();
        activity.name = CONTENT.getClassName();
        activity.packageName = PACKAGE;
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        try {
            Object packages = Class.forName("org.robolectric.Shadows")
                    .getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, info);
            packages.getClass().getMethod("addOrUpdateActivity", ActivityInfo.class).invoke(packages, activity);
            IntentFilter filter = new IntentFilter(LOAD_SDK_CONTENT);
            filter.addCategory("android.intent.category.DEFAULT");
            packages.getClass().getMethod("addIntentFilterForActivity", ComponentName.class, IntentFilter.class)
                    .invoke(packages, CONTENT, filter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the Tips app stand-in", e);
        }
    }
}
