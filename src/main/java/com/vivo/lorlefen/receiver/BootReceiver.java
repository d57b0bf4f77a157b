/*
 * Runs after a broadcast, and checks the purge property. On boot completion it asks the package
 * manager, through reflection over the "package" binder, whether this is the first boot. On a
 * first boot it clears the cipher when there are no records, and saves the scene, result code and
 * time to the main preferences rather than reporting them. Whatever happens in that block, the
 * receiver then disables its own component and ends the process, so it does not handle later
 * broadcasts until it is enabled again.
 */
package com.vivo.lorlefen.receiver;

import account.security.AccountUtils;
import account.security.AppUtils;

import lorlefen.reflect.PackageManagerStubRef;
import lorlefen.reflect.PackageManagerRef;
import lorlefen.reflect.ServiceManagerRef;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.vivo.lorlefen.utils.CommonUtil;

import vivo.util.VLog;

/**
 * Handles the boot completed broadcast of the device. On the first boot, when
 * cipher purge is supported, stores the cipher clear result; afterwards the
 * receiver disables itself and exits the process.
 */
public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            VLog.d(TAG, "action=" + action);
            String isSupport = CommonUtil.getSystemProperty("ro.vivo.lorlefen.purge.support");
            // Only the exact string "true" enables purging; null or any other value goes to the
            // else branch.
            if ("true".equals(isSupport)) {
                if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                    VLog.d(TAG, "BOOT_COMPLETED");
                    // Ask the package manager service through reflection whether this is the first boot
                    IBinder binder = (IBinder) ServiceManagerRef.SERVICE_MANAGER.callMethod(null, "getService", new Class[] { String.class }, new Object[] { "package" });
                    // Turns the raw "package" service binder into the interface object that
                    // isFirstBoot is invoked on.
                    Object object = PackageManagerStubRef.PACKAGE_MANAGER_STUB.callMethod(null, "asInterface", new Class[] { IBinder.class }, new Object[] { binder });
                    // The result is unboxed to boolean; a null result throws here and is caught
                    // below, which skips the preference writes but still disables the receiver.
                    boolean isFirstBoot = (boolean) PackageManagerRef.PACKAGE_MANAGER.callMethod(object, "isFirstBoot", new Class[] { }, new Object[] { });
                    VLog.d(TAG, "isFirstBoot = " + isFirstBoot);
                    if (isFirstBoot) {
                        int clearCode = AccountUtils.clearCipherIfNoRecords();
                        long realTimeMillis = System.currentTimeMillis();
                        VLog.d("CollectDataUtils", "setBootCipherClearResult start");
                        // Each value is written through its own editor and committed
                        // synchronously, so the three keys reach disk as three separate commits in
                        // this order.
                        AppUtils.getMainPrefs().edit().putInt("clearScene", 1).commit();
                        AppUtils.getMainPrefs().edit().putInt("clearCode", clearCode).commit();
                        AppUtils.getMainPrefs().edit().putLong("clearRealTime", realTimeMillis).commit();
                    }
                }
            } else {
                VLog.d(TAG, "cipher purge is not support");
            }
        } catch (Exception e) {
            VLog.d(TAG, "App Data Clear error" + e.toString());
        }
        // This sits outside the try block, so the receiver is disabled even when the property read
        // or the reflection throws.
        ComponentName componentName = new ComponentName(context, BootReceiver.class);
        // DONT_KILL_APP keeps the package manager from killing the app for this change, which
        // leaves the System.exit call below as the step that ends the process.
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        VLog.d(TAG, "BootReceiver set COMPONENT_ENABLED_STATE_DISABLED");
        // Ends the whole process right after disabling; nothing placed after this line would run.
        System.exit(0);
    }
}
