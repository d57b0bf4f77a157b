package app.account.info;

import android.content.Context;

import meltaza.autofill.AutofillDetector;

public final class AppPackageInfo {
    public static volatile AppPackageInfo instance = null;
    public Context context;
    public int versionCode;
    public String packageName;

    public boolean hasPassportSdk = false;
    public boolean initialized = false;

    public String openId;
    public int loginState;
    public int userId;
    public String accountName;

    /**
     * Lazy singleton; volatile plus the second null check stops two threads each creating one.
     * None of the fields are filled in here.
     */
    public static AppPackageInfo getInstance() {
        if (instance == null) {
            synchronized (AppPackageInfo.class) {
                if (instance == null) {
                    instance = new AppPackageInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable from the lookup, including a missing or unlinkable class, yields false instead
     * of escaping to the caller.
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
