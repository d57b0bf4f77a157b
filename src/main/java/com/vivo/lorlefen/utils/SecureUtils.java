/*
 * Answers device security questions: whether fingerprint unlock is switched on, whether a secure
 * lock screen is set, and whether a package is signed with the platform key. It also builds an
 * intent that asks the user to confirm the device credential, choosing the intent by Android
 * version. Two of the methods read App.appContext, which must already be set.
 */
package com.vivo.lorlefen.utils;

import talralin.MenuAccessibilityDelegate;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.vivo.lorlefen.App;

import org.joor.Reflect;

import vivo.util.VLog;

public abstract class SecureUtils {
    static {
        // Constructed once when the class loads; the instance itself is discarded.
        new MenuAccessibilityDelegate(2);
    }

    /**
     * Any non-zero setting value counts as enabled. A missing setting is logged and also reported
     * as enabled.
     */
    public static boolean isFingerprintUnlockEnabled(Activity activity) {
        try {
            int property = Settings.System.getInt(activity.getContentResolver(), "finger_unlock_open");
            return property != 0 ? true : false;
        } catch (Settings.SettingNotFoundException e) {
            VLog.e("SecureUtils", "", e);
            return true;
        }
    }

    public static boolean isDeviceSecure2() {
        return ((KeyguardManager) App.appContext.
                getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure();
    }

    public static boolean isPlatformSigned(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            // Calls the hidden ApplicationInfo method through jOOR. Any failure, such as an
            // unknown package or a missing method, yields false.
            return (Boolean) Reflect.on(applicationInfo).call("isSignedWithPlatformKey").get();
        } catch (Exception e) {
            VLog.d("SecureUtils", "isPlatformSign:" + e);
            return false;
        }
    }

    public static Intent createCredentialIntent() {
        int androidVersion = Build.VERSION.SDK_INT;
        // On Android 10 (API 29) and later, returns an intent aimed at the Settings package and
        // marked as coming from another app. Earlier versions use KeyguardManager with an empty
        // title and description; that call returns null when no secure lock is set.
        if (androidVersion >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent("android.intent.vivo.VivoTempSecurity");
            intent.setPackage("com.android.settings");
            intent.putExtra("from_other_app", true);
            return intent;
        } else {
            KeyguardManager km = (KeyguardManager) App.appContext.
                    getSystemService(Context.KEYGUARD_SERVICE);
            return km.createConfirmDeviceCredentialIntent("", "");
        }
    }
}
