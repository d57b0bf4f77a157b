package com.vivo.lorlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.core.ScreenStateReceiver;
import app.e2ee.E2eeServiceConnector;
import app.icon.ExecutorManager;
import app.icon.PasswordDao;
import app.result.AutofillRepository;
import app.topconfig.TopAppDao;

import com.evmerel.cloud.CloudStandIns;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.service.CipChainService;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** Application start-up: App.onCreate, run by the host when it creates the app from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void onCreateRunsToItsEndAndTurnsTheAutofillServiceOnOnlyWithATee() {
        App app = (App) RuntimeEnvironment.getApplication();
        // getApplication creates the app, so onCreate has already run once, before the TEE
        // property is set, by the time these checks run.
        assertSame(app, App.appContext);
        ComponentName service = new ComponentName(app, CipChainService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(service));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper ->
                wrapper.broadcastReceiver instanceof ScreenStateReceiver
                        && wrapper.intentFilter.hasAction(Intent.ACTION_LOCALE_CHANGED)));

        CloudStandIns.install(app);
        ShadowSystemProperties.override("ro.vivo.lorlefen.tee.support", "yes");
        // The singletons are cleared before the second onCreate so that it builds them again
        // instead of reusing those from the first run.
        forgetSingletons();
        app.onCreate();
        // With the property reading yes, the service that the first assertion found disabled must
        // now be enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(service));
        assertTrue(PasswordModule.ready);
    }

    /** The start-up work that a device with the trusted environment queues ends; its singletons are forgotten. */
    @After
    public void tearDown() throws InterruptedException {
        ThreadPoolExecutor pool = ExecutorManager.executor;
        // Polls every 10 ms, up to 500 times (about five seconds), until the executor has no
        // active or queued tasks; a null executor skips the wait.
        for (int i = 0; pool != null && i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(10);
        }
        // The helper is closed before its reference is dropped, so the next test does not start
        // while the database is still open.
        if (CipChainDbHelper.instance != null) {
            CipChainDbHelper.instance.close();
        }
        forgetSingletons();
    }

    /** A new process has none of them: onCreate makes them. */
    static void forgetSingletons() {
        CipChainDbHelper.instance = null;
        PasswordDao.instance = null;
        TopAppDao.instance = null;
        AutofillRepository.instance = null;
        E2eeServiceConnector.instance = null;
        E2EECompat.instance = null;
        CloudSyncManager.instance = null;
        // The flags are reset along with the instances, because PasswordModule.ready is what the
        // test expects onCreate to set.
        PasswordModule.ready = false;
        PasskeySyncManager.initialized = false;
    }
}
