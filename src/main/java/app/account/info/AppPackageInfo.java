/*
 * Holds facts about the running app: package name, system-app flag and version. They are read once
 * into a lazily built shared instance. getInstance takes the context from AppUtils and derives the
 * other fields through it and the PackageManager. A failed package lookup is logged and leaves
 * versionCode 0 and versionName null. The open ID, login, user and SDK fields are not set by this
 * class. hasAccountPassportSdk separately checks whether a passport provider class can be loaded.
 */
package app.account.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import account.security.AppUtils;

import meltaza.autofill.AutofillDetector;

public final class AppPackageInfo {
    public static volatile AppPackageInfo instance = null;
    public Context context;
    public int versionCode;
    public String versionName;
    public String packageName;
    public boolean isSystemApp;
    public int meltaZaVersionCode;
    public int passportSdkVersionCode;

    public boolean hasPassportSdk = false;
    public boolean initialized = false;

    public String openId;
    public int loginState;
    public int userId;
    public String accountName;

    /**
     * Lazy singleton; volatile plus the second null check stops two threads each creating one.
     * The app's package facts are filled in once, from the account SDK's context.
     */
    public static AppPackageInfo getInstance() {
        if (instance == null) {
            synchronized (AppPackageInfo.class) {
                if (instance == null) {
                    AppPackageInfo info = new AppPackageInfo();
                    info.context = AppUtils.getAppContext();
                    info.packageName = info.context.getPackageName();
                    // FLAG_SYSTEM is one bit of ApplicationInfo.flags, so a non-zero AND marks an
                    // app installed in the system image.
                    info.isSystemApp = (info.context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    try {
                        PackageInfo packageInfo = info.context.getPackageManager().getPackageInfo(info.packageName, 0);
                        info.versionCode = packageInfo.versionCode;
                        info.versionName = packageInfo.versionName;
                    } catch (Exception e) {
                        AutofillDetector.logException("AppPackageInfo", e);
                    }
                    // Assigned only after every field is filled, so a thread that reads a non-null
                    // instance sees complete data.
                    instance = info;
                }
            }
        }
        return instance;
    }

    /**
     * Class.forName either returns a class or throws, so any Throwable, including
     * NoClassDefFoundError, yields false. The result is logged on each call and is not stored.
     */
    public static boolean hasAccountPassportSdk() {
        boolean hasPassportSdk = false;
        Class<?> loadClass = null;
        try {
            loadClass = Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider");
            if (loadClass != null) {
                hasPassportSdk = true;
            }
        } catch (Throwable e) {
            AutofillDetector.logError("AppPackageInfo", "not implement account passport sdk");
        }
        AutofillDetector.logInfo("AppPackageInfo", "implement account passport sdk :" + hasPassportSdk);
        return hasPassportSdk;
    }
}
