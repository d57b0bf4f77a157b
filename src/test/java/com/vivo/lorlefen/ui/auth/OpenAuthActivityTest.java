/*
 * Checks which calling packages the open-auth screen serves. The device reports a secure lock, and
 * three packages are installed, differing in name and platform-signature flag. The caller is set
 * on the shadow before setup. One listed browser with the flag gets an unlock request and
 * RESULT_OK once it passes. The others are finished with RESULT_CANCELED as soon as setup returns.
 */
package com.vivo.lorlefen.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenAuthActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device reports a secure lock, so an unlock can be requested.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        install("com.vivo.browser", true);
        install("com.example.browser", true);
        install("com.android.browser", false);
    }

    private void install(String name, boolean platformSigned) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // The private platform-key flag is the only difference between the installed packages
        // besides their names.
        if (platformSigned) {
            info.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_SIGNED_WITH_PLATFORM_KEY;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ActivityController<OpenAuthActivity> startFor(String caller) {
        ActivityController<OpenAuthActivity> controller = Robolectric.buildActivity(OpenAuthActivity.class);
        // Set before setup, because the caller check is already decided when setup returns.
        shadowOf(controller.get()).setCallingPackage(caller);
        return controller.setup();
    }

    @Test
    public void trustedBrowserGetsOkAfterTheUnlock() {
        OpenAuthActivity activity = startFor("com.vivo.browser").get();
        ShadowActivity shadow = shadowOf(activity);

        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCallersAreTurnedAway() {
        // not a listed browser, then a listed browser without the platform signature
        for (String caller : new String[]{"com.example.browser", "com.android.browser"}) {
            OpenAuthActivity activity = startFor(caller).get();
            assertTrue(caller, activity.isFinishing());
            assertEquals(caller, Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
