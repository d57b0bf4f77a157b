// Stand-in for installing the cloud app (com.evmerel.cloud) and the E2EE app (com.vivo.e2ee): registers both packages and their services with Robolectric, which plays the device here.
package com.evmerel.cloud;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.evmerel.cloud.syncsdk.cloudService.SdkSyncService;
import com.vivo.e2ee.E2eeStandInService;

public final class CloudStandIns {
    public static final String CLOUD_PACKAGE = "com.evmerel.cloud";
    static final ComponentName CLOUD_SERVICE = new ComponentName(CLOUD_PACKAGE, SdkSyncService.class.getName());
    static final ComponentName E2EE_SERVICE = new ComponentName(E2eeStandInService.PACKAGE,
            E2eeStandInService.class.getName());

    private CloudStandIns() {
    }

    /**
     * Fresh apps each time: an empty cloud store for the stand-in account, E2EE off. May run
     * before the application's onCreate (context is then the application itself).
     */
    public static void install(Context context) {
        Application app = (Application) (context instanceof Application ? context : context.getApplicationContext());
        Bundle metaData = new Bundle();
        metaData.putString("com.evmerel.cloud.SYNCSDK_SUPPORT_LIST", "42,43");
        metaData.putInt("sync_sdk_support_version", 6);
        PackageInfo cloud = packageInfo(CLOUD_PACKAGE, 1, metaData, CLOUD_SERVICE);
        PackageInfo e2ee = packageInfo(E2eeStandInService.PACKAGE, 4, new Bundle(), E2EE_SERVICE);
        IBinder cloudBinder = SdkSyncService.install(app);
        IBinder e2eeBinder = E2eeStandInService.install(app);
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object packages = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, cloud);
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, e2ee);
            Object application = shadows.getMethod("shadowOf", Application.class).invoke(null, app);
            java.lang.reflect.Method bind = application.getClass().getMethod(
                    "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
            bind.invoke(application, new Intent().setClassName(CLOUD_PACKAGE, CLOUD_SERVICE.getClassName()),
                    CLOUD_SERVICE, cloudBinder);
            bind.invoke(application, new Intent().setPackage(E2eeStandInService.PACKAGE)
                    .setAction(E2eeStandInService.ACTION), E2EE_SERVICE, e2eeBinder);
            Class.forName("org.robolectric.shadows.ShadowSystemProperties")
                    .getMethod("override", String.class, String.class)
                    .invoke(null, "ro.vivo.e2eebase.support", "true");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the cloud and E2EE stand-ins", e);
        }
    }

    private static PackageInfo packageInfo(String name, int versionCode, Bundle metaData, ComponentName service) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = metaData;
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.name = service.getClassName();
        serviceInfo.packageName = name;
        serviceInfo.applicationInfo = info.applicationInfo;
        serviceInfo.exported = true;
        info.services = new ServiceInfo[]{serviceInfo};
        return info;
    }
}
