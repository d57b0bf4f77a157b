package com.vivo.lorlefen.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.ServiceManager;

import account.security.AppUtils;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** BootReceiver ends its process with System.exit(0); these tests catch that exit. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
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
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrap(status);
            }
        });
    }

    @After
    public void tearDown() {
        System.setSecurityManager(saved);
    }

    private int bootAndExit() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitTrap exit) {
            return exit.status;
        }
        throw new AssertionError("the receiver did not exit");
    }

    @Test
    public void firstBootStoresTheClearResultThenDisablesItselfAndExits() {
        ShadowSystemProperties.override("ro.vivo.lorlefen.purge.support", "true");
        // The device's package service answers isFirstBoot with true.
        ServiceManager.addService("package", new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeBoolean(true);
                return true;
            }
        });
        assertEquals(0, bootAndExit());
        assertEquals(1, AppUtils.getMainPrefs().getInt("clearScene", -1));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }

    @Test
    public void withoutPurgeSupportNothingIsStored() {
        assertEquals(0, bootAndExit());
        assertFalse(AppUtils.getMainPrefs().contains("clearScene"));
    }
}
