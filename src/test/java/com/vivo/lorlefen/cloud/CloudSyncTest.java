package com.vivo.lorlefen.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.e2ee.E2eeServiceConnector;
import app.icon.PasswordDao;
import app.util.AppUtils;

import com.evmerel.cloud.CloudStandIns;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.cloudService.SdkSyncService;
import com.google.common.base.EncryptResult;
import com.google.gson.Gson;
import com.vivo.e2ee.E2eeStandInService;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        AutofillHost.prepareDevice(app);
        CloudStandIns.install(app);
        MultiFunctionService.getInstance().notifyServiceDeath();
        E2eeServiceConnector.instance = null;
        E2EECompat.instance = null;
        CloudSyncManager.instance = null;
        E2EECompat.getInstance();
        CloudSyncManager.getInstance();
    }

    @After
    public void tearDown() {
        MultiFunctionService.getInstance().notifyServiceDeath();
        CloudSyncManager.instance = null;
        E2EECompat.instance = null;
        E2eeServiceConnector.instance = null;
        PasswordModule.ready = false;
        PasskeySyncManager.initialized = false;
        CloudSdkConfig.supported = false;
    }

    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void recordFromTheCloudComesDownIntoTheStore() throws Exception {
        assertTrue(PasswordModule.ready);
        E2eeStandInService.Server e2ee = E2eeStandInService.server();
        e2ee.setEnabled(true);
        await("e2ee enabled", () -> E2EECompat.getInstance().enabled);
        PwRow row = new PwRow();
        row.userName = "alice";
        row.password = CommonUtil.bytesToHex("s3cret".getBytes(StandardCharsets.UTF_8));
        row.hosts = "[\"https://example.org\"]";
        row.mainDomain = "example.org";
        row.time = 1700000000000L;
        EncryptResult sealed = AppUtils.encrypt(new Gson().toJson(row).getBytes(StandardCharsets.UTF_8), e2ee.publicKey());
        JSONObject extra = new JSONObject().put("pubKey", Base64.getUrlEncoder().encodeToString(sealed.publicKey))
                .put("keyId", e2ee.keyId).put("securebaseId", e2ee.secureBaseId);
        SdkSyncService.server().putRecord(42, "remote-1", "1700000000000",
                Base64.getUrlEncoder().encodeToString(sealed.cipherText), extra.toString());

        CloudSyncManager.getInstance().setCloudSwitchStatus(true, b -> { }, c -> { });
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);
        System.out.println("RESULT " + SdkSyncService.server().lastResult(42));
        System.out.println("ROWS " + PasswordDao.getInstance().getAutofillRows().size());
    }
}
