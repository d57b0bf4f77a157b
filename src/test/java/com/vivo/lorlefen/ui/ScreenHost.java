package com.vivo.lorlefen.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import account.security.AccountUtils;

import app.icon.PasswordDao;

import com.torviria.core.utils.VRomVersionUtils;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.service.AutofillHost;

import experience.util.FontSizeUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part for the app's own screens: a ROM 14 device with a fresh store and
 * launchable apps; each screen is created from the app's intent with the app as its referrer.
 */
public final class ScreenHost {
    private ScreenHost() {
    }

    /** A fresh store and the given apps installed, each with a launcher activity. */
    public static Application device(String... packages) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AutofillHost.prepareDevice(app, packages);
        ShadowSystemProperties.override("ro.vivo.os.version", "14.0");
        ReflectionHelpers.setStaticField(VRomVersionUtils.class, "sRomVersion", -1f);
        CommonUtil.romVersion = 0f;
        for (String name : packages) {
            ComponentName main = new ComponentName(name, name + ".MainActivity");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        return app;
    }

    /**
     * Saves a login as the autofill service does (type 0 app, 1 site, 2 both) and returns its id.
     */
    public static long saveLogin(String user, String password, String pkg, String site) {
        PwRow row = new PwRow();
        row.userName = user;
        row.password = CommonUtil.bytesToHex(AccountUtils.aesCipher(password.getBytes(StandardCharsets.UTF_8), 1));
        row.isSecure = FontSizeUtils.checkPasswordStrength(RuntimeEnvironment.getApplication(), password) == 2;
        row.time = System.currentTimeMillis();
        if (pkg != null) {
            row.pkgName = pkg;
            row.appSign = CommonUtil.getAppSignatureHash(pkg);
            row.appName = CommonUtil.getAppLabel(pkg);
        }
        row.hosts = site;
        PasswordDao.getInstance().insertOrUpdateRecord(row, site == null ? 0 : pkg == null ? 1 : 2);
        try (Cursor cursor = PasswordDao.getInstance().writeDb.rawQuery("select max(_id) from autofill_table", null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** The password of the stored row, decrypted. */
    public static String storedPassword(long id) {
        PwRow stored = PasswordDao.getInstance().findById(id);
        return new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(stored.password), 2), StandardCharsets.UTF_8);
    }

    /** Creates the screen that the intent names as started from the app's own package. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Field field = Activity.class.getDeclaredField("mReferrer");
        field.setAccessible(true);
        field.set(controller.get(), RuntimeEnvironment.getApplication().getPackageName());
        return controller.setup();
    }

    /**
     * Lets device time pass until the condition holds: the main looper runs while the app's
     * worker threads finish and post back to it.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
