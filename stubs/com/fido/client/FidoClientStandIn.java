// Stand-in for installing the FIDO client app: registers its package (meta-data, components) and its
// two services with Robolectric, which plays the device here, with an empty passkey store.
package com.fido.client;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.fido.fido2.ui.CredProviderService;

public final class FidoClientStandIn {
    public static final String PACKAGE = "com.fido.client";
    public static final String MANAGEMENT_ACTION = "com.vivo.fido.passkeys.management";
    static final ComponentName QUERY = new ComponentName(PACKAGE, CredProviderService.class.getName());
    static final ComponentName MANAGEMENT = new ComponentName(PACKAGE, PasskeyManagementService.class.getName());

    private FidoClientStandIn() {
    }

    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("fido_client_support_passkeys", 1);
        info.activities = new ActivityInfo[] {component(new ActivityInfo(), "com.vivo.fido2.ui.VivoCredProviderActivity", info)};
        info.services = new ServiceInfo[] {component(new ServiceInfo(), QUERY.getClassName(), info),
                component(new ServiceInfo(), MANAGEMENT.getClassName(), info)};
        try {
            Class<?> shadows = Class.forName("org.robolectric.Shadows");
            Object packages = shadows.getMethod("shadowOf", PackageManager.class).invoke(null, app.getPackageManager());
            packages.getClass().getMethod("installPackage", PackageInfo.class).invoke(packages, info);
            Object application = shadows.getMethod("shadowOf", Application.class).invoke(null, app);
            java.lang.reflect.Method bind = application.getClass().getMethod(
                    "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
            bind.invoke(application, new Intent().setPackage(PACKAGE).setComponent(QUERY), QUERY,
                    new CredProviderService().onBind(null));
            bind.invoke(application, new Intent().setPackage(PACKAGE).setAction(MANAGEMENT_ACTION), MANAGEMENT,
                    new PasskeyManagementService().onBind(null));
            // As on a device, unbinding reports no disconnect: Robolectric's default does, and a
            // connector that hears it after unbinding waits for a reconnect that never comes.
            application.getClass().getMethod("setUnbindServiceCallsOnServiceDisconnected", boolean.class)
                    .invoke(application, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the FIDO client stand-in", e);
        }
        FidoPasskeyStore.remove(null);
    }

    private static <T extends android.content.pm.ComponentInfo> T component(T component, String name, PackageInfo info) {
        component.name = name;
        component.packageName = PACKAGE;
        component.applicationInfo = info.applicationInfo;
        component.exported = true;
        return component;
    }
}
