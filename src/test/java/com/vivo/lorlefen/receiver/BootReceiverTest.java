/*
 * Tests the boot-completed receiver under Robolectric by trapping its call to System.exit. setUp
 * installs a security manager whose checkExit throws ExitTrap. This lets bootAndExit send the
 * broadcast, run the main looper until the receiver exits, and read the exit status, and tearDown
 * puts the previous manager back. The first-boot test also swaps the "package" binder for a proxy,
 * and first records the original through keepPackageService so that tearDown can restore it.
 */
package com.vivo.lorlefen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.IPackageManager;
import android.os.Looper;

import account.security.AppUtils;

import java.lang.reflect.Proxy;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** BootReceiver ends its process with System.exit(0); these tests catch that exit. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * Unchecked, so it passes out of the receiver and the looper's idle() without being declared,
     * carrying the exit status to bootAndExit.
     */
    private static final class ExitTrap extends SecurityException {
        final int status;

        ExitTrap(int status) {
            this.status = status;
        }
    }

    private Application app;
    private SecurityManager saved;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, so installing this manager changes nothing
            // except exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception, so the JVM keeps running and the test can
                // read the status.
                throw new ExitTrap(status);
            }
        });
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        System.setSecurityManager(saved);
        // Robolectric's reset keeps a replaced service: put the sandbox's own "package" back.
        if (packageService != null) {
            packageService.run();
        }
    }

    /**
     * Set only by keepPackageService; JUnit builds a new instance for each test, so it stays null
     * in tests that never replace the service.
     */
    private Runnable packageService;

    @SuppressWarnings("unchecked")
    private void keepPackageService() throws ReflectiveOperationException {
        // Reads the static map of registered binder services through reflection; the lambda below
        // captures both the map and the entry as it is now.
        java.lang.reflect.Field field = ShadowServiceManager.class.getDeclaredField("binderServices");
        field.setAccessible(true);
        java.util.Map<String, Object> services = (java.util.Map<String, Object>) field.get(null);
        Object original = services.get("package");
        packageService = () -> {
            // A null entry means none was registered, so restoring removes the key rather than
            // storing null.
            if (original == null) {
                services.remove("package");
            } else {
                services.put("package", original);
            }
        };
    }

    private int bootAndExit() {
        // Aimed at this package only, so only this app's receivers get it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        try {
            // Delivers the queued broadcast; the receiver's exit surfaces here as ExitTrap.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitTrap exit) {
            return exit.status;
        }
        throw new AssertionError("the receiver did not exit");
    }

    @Test
    public void firstBootStoresTheClearResultThenDisablesItselfAndExits() throws ReflectiveOperationException {
        // Purge support is switched on here; withoutPurgeSupportNothingIsStored leaves this
        // property unset.
        ShadowSystemProperties.override("ro.vivo.lorlefen.purge.support", "true");
        // The device's package service answers isFirstBoot with true.
        keepPackageService();
        // The proxy answers isFirstBoot with TRUE and returns null for any other method called on
        // it.
        ShadowServiceManager.addBinderService("package", IPackageManager.class, (IPackageManager) Proxy.newProxyInstance(
                IPackageManager.class.getClassLoader(), new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("isFirstBoot") ? Boolean.TRUE : null));
        assertEquals(0, bootAndExit());
        // The default of -1 tells a missing key apart from a stored value; the expected 1 is what
        // a first boot with purge support writes.
        assertEquals(1, AppUtils.getMainPrefs().getInt("clearScene", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void withoutPurgeSupportNothingIsStored() {
        // The receiver still exits with status 0 when purge support is off.
        assertEquals(0, bootAndExit());
        assertFalse(AppUtils.getMainPrefs().contains("clearScene"));
    }
}
