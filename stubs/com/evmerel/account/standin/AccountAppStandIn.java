// Stand-in for installing the account app (com.evmerel.account), a sign-in service: registers its package, its
// account-extras provider and its command service with Robolectric, and signs one account in or out.
package com.evmerel.account.standin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountAppStandIn {
    public static final String PACKAGE = "com.evmerel.account";
    public static final String ACCOUNT_TYPE = "BBKOnLineService";
    static final String EXTRAS_AUTHORITY = "com.evmerel.account.accounts.extras";
    static final Uri ACCOUNTS_URI = Uri.parse("content://" + EXTRAS_AUTHORITY + "/accounts");
    static final Map<String, String> account = new LinkedHashMap<>();

    private AccountAppStandIn() {
    }

    /** Installs the app (version 6080215, with extras support) and its provider and service. */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 6080215;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.evmerel.account.database.support_extras", 1);
        info.applicationInfo.metaData.putString("com.evmerel.account.recovery", "1st");
        ComponentName service = new ComponentName(PACKAGE, CommandServiceStandIn.class.getName());
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object packages = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, info);
            Class.forName("org.robolectric.Robolectric").getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, AccountExtrasProvider.class, EXTRAS_AUTHORITY);
            Object application = shadows.getMethod("shadowOf", Application.class).invoke(null, app);
            application.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent",
                    Intent.class, ComponentName.class, IBinder.class).invoke(application,
                    new Intent("com.evmerel.account.commandService").setPackage(PACKAGE), service,
                    new CommandServiceStandIn());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the account app stand-in", e);
        }
        signOut(context);
    }

    /** Signs one account in: its open id and name, as the account app's provider and AccountManager show them. */
    public static void signIn(Context context, String openId, String userName) {
        synchronized (account) {
            account.clear();
            account.put("openid", openId);
            account.put("userName", userName);
        }
        AccountManager manager = AccountManager.get(context);
        Account signedIn = new Account(userName, ACCOUNT_TYPE);
        manager.addAccountExplicitly(signedIn, null, null);
        manager.setUserData(signedIn, "openid", openId);
        context.getContentResolver().notifyChange(ACCOUNTS_URI, null);
    }

    public static void signOut(Context context) {
        synchronized (account) {
            account.clear();
        }
        AccountManager manager = AccountManager.get(context);
        for (Account signedIn : manager.getAccountsByType(ACCOUNT_TYPE)) {
            manager.removeAccountExplicitly(signedIn);
        }
        context.getContentResolver().notifyChange(ACCOUNTS_URI, null);
    }
}
