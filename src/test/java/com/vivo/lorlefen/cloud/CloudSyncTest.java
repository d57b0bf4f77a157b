/*
 * Robolectric tests that run password cloud sync for module 42 from end to end. setUp installs the
 * cloud, E2EE and FIDO services through CloudStandIns and FidoClientStandIn, clears the static
 * singletons and builds E2EECompat and CloudSyncManager again. Each test then changes state on
 * E2eeStandInService.server() or SdkSyncService.server() and polls with await until the sync
 * records a last result. tearDown reports the sync service dead and resets the static flags, so no
 * test sees the state an earlier one left.
 */
package com.vivo.lorlefen.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.util.Consumer;

import app.e2ee.E2eeServiceConnector;
import app.icon.PasswordDao;
import app.result.AutofillRepository;
import app.util.AppUtils;

import cloud.talnovik.ui.IntroNotifier;

import com.evmerel.cloud.CloudStandIns;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.cloudService.SdkSyncService;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.sync.task.BaseSyncTask;
import com.evmerel.cloud.syncsdk.sync.task.SyncTaskChain;
import com.fido.client.FidoClientStandIn;
import com.google.common.base.EncryptResult;
import com.google.gson.Gson;
import com.vivo.e2ee.E2eeStandInService;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;
import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.services.lorlefen.LorleFen;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Cloud sync of passwords with the cloud app and the E2EE app as stand-ins. The app's cloud glue
 * starts in Application.onCreate on a TEE device; here the stand-ins are installed first and the
 * two singletons are made again as onCreate makes them. The FIDO client is installed too, as on
 * the device, since passkey support is decided once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * The application under test, cast to App; setUp hands it to AutofillHost.prepareDevice and to
     * both install calls before any singleton is built.
     */
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        AutofillHost.prepareDevice(app);
        CloudStandIns.install(app);
        FidoClientStandIn.install(app);
        // The four instances are nulled before the two getInstance calls below, so each test
        // builds fresh objects against the services just installed instead of reusing one set up
        // by an earlier test.
        E2eeServiceConnector.instance = null;
        E2EECompat.instance = null;
        CloudSyncManager.instance = null;
        IntroNotifier.sInstance = null;
        E2EECompat.getInstance();
        CloudSyncManager.getInstance();
        // Passwords only: the passkey module stays out, as App.onTerminate takes it out.
        SyncSdk.getInstance().unRegisterSyncCallback(PasskeySyncManager.syncCallback);
        // Cleared together with the unregister so the passkey module counts as never started;
        // tearDown clears it once more.
        PasskeySyncManager.initialized = false;
    }

    @After
    public void tearDown() {
        // The service death is reported and the main looper idled first, so work posted in
        // reaction to it runs before the singletons and flags below are cleared.
        MultiFunctionService.getInstance().notifyServiceDeath();
        shadowOf(Looper.getMainLooper()).idle();
        CloudSyncManager.instance = null;
        E2EECompat.instance = null;
        E2eeServiceConnector.instance = null;
        // These static flags would otherwise carry the password module, passkey and SDK state of
        // one test into the next.
        PasswordModule.ready = false;
        PasskeySyncManager.initialized = false;
        CloudSdkConfig.supported = false;
    }

    /**
     * Checks done on the test thread, and while it is false idles the main looper and sleeps 20
     * ms, failing after about 20 seconds. For example, a condition that first holds on the third
     * check returns after two idles and about 40 ms of sleep.
     */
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

    /**
     * The server's state changes first; the wait then makes sure E2EECompat has caught up before
     * the test goes on to switch sync on.
     */
    private void enableE2ee() throws InterruptedException {
        E2eeStandInService.server().setEnabled(true);
        await("E2EE enabled", () -> E2EECompat.getInstance().enabled);
    }

    /**
     * Reads the global switch setting for module 42; a missing setting reads as 0, so only a
     * stored 1 counts as on.
     */
    private boolean switchedOn() {
        return Settings.Global.getInt(app.getContentResolver(), "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_42", 0) == 1;
    }

    /** Another device of the account uploaded this login, sealed to the DEK as the app seals. */
    private void putCloudLogin(String user, String domain, String password) throws Exception {
        // Builds the login as an app row, turns it into JSON with Gson and seals that JSON with
        // the server's public key.
        E2eeStandInService.Server e2ee = E2eeStandInService.server();
        PwRow row = new PwRow();
        row.userName = user;
        // The hex of the plain UTF-8 password, so "s3cret" becomes 733363726574; the local store
        // instead keeps LorleFen output, as the check in the download test shows.
        row.password = CommonUtil.bytesToHex(password.getBytes(StandardCharsets.UTF_8));
        row.hosts = "[\"https://" + domain + "\"]";
        row.mainDomain = domain;
        row.time = 1700000000000L;
        EncryptResult sealed = AppUtils.encrypt(new Gson().toJson(row).getBytes(StandardCharsets.UTF_8), e2ee.publicKey());
        // Beside the cipher text the record carries the public key returned with the seal, in
        // URL-safe Base64, plus the server's key id and secure-base id.
        JSONObject extra = new JSONObject().put("pubKey", Base64.getUrlEncoder().encodeToString(sealed.publicKey))
                .put("keyId", e2ee.keyId).put("securebaseId", e2ee.secureBaseId);
        // The record id is the SHA-256 hex of user, domain and account UUID joined, so the same
        // login on the same account always gets the same id.
        SdkSyncService.server().putRecord(42, CommonUtil.sha256Hex(user + domain + SdkSyncService.ACCOUNT_UUID),
                String.valueOf(row.time), Base64.getUrlEncoder().encodeToString(sealed.cipherText), extra.toString());
    }

    /** Switches sync on as the home header does with E2EE on, and waits for the sync it starts. */
    private void switchOnAndSync() throws InterruptedException {
        List<Object> results = new ArrayList<>();
        // The manager holds its callbacks weakly, as the screens that pass them own them.
        Consumer<Object> callback = results::add;
        CloudSyncManager.getInstance().setCloudSwitchStatus(true, callback, callback);
        await("switch result", () -> !results.isEmpty());
        // Keeps the callback reachable until here; the manager's weak reference alone would not
        // stop it from being collected before the answer comes.
        Reference.reachabilityFence(callback);
        // Both slots get the same callback, so the list must hold exactly one true at this point.
        assertEquals(List.of(true), results);
        // Switching on starts a sync by itself; waiting for module 42's last result ensures that
        // run has ended before the caller goes on.
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);
    }

    @Test
    public void introTurnsOnEncryptionAndThenCloudSync() throws Exception {
        IntroNotifier.getInstance().showIntroDialog();
        Intent intro = shadowOf(app).getNextStartedService();
        // The notifier can start more than one service; this drains started-service intents until
        // the IntroService one. If none matches, intro is null and the next line fails.
        while (intro != null && (intro.getComponent() == null || !IntroService.class.getName().equals(intro.getComponent().getClassName()))) {
            intro = shadowOf(app).getNextStartedService();
        }
        assertEquals("INTRO_ENABLE_E2EE_DIALOG", intro.getStringExtra("INTRO_TYPE"));
        // One start command with that intent is what shows the dialog read next.
        Robolectric.buildService(IntroService.class, intro).create().startCommand(0, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the positive button, after which E2EE must be on and OpenCloudActivity started,
        // both checked below.
        dialog.findViewById(android.R.id.button1).performClick();

        await("OpenCloudActivity", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenCloudActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(E2eeStandInService.server().isEnabled());
        // setup() drives the activity through its lifecycle; the switch setting is only checked
        // once the activity has finished itself.
        OpenCloudActivity activity = Robolectric.buildActivity(OpenCloudActivity.class, open).setup().get();
        await("OpenCloudActivity done", activity::isFinishing);
        assertTrue(switchedOn());
    }

    @Test
    public void loginInTheCloudComesDownDecryptedIntoTheStore() throws Exception {
        enableE2ee();
        putCloudLogin("alice", "example.org", "s3cret");
        switchOnAndSync();

        // The sync must end with result 0 before the stored rows are checked.
        assertEquals(Integer.valueOf(0), SdkSyncService.server().lastResult(42));
        ArrayList<PwRow> rows = PasswordDao.getInstance().getAutofillRows();
        assertEquals(1, rows.size());
        assertEquals("alice", rows.get(0).userName);
        // The stored password is LorleFen output, so mode 2 turns it back into the plain text the
        // cloud record held.
        byte[] stored = LorleFen.getInstance(app).aesCipher(2, CommonUtil.hexToBytes(rows.get(0).password));
        assertEquals("s3cret", new String(stored, StandardCharsets.UTF_8));
    }

    @Test
    public void theSameRecordSealedTwiceGivesTwoDifferentCipherTexts() {
        byte[] record = "{\"username\":\"alice\"}".getBytes(StandardCharsets.UTF_8);
        byte[] dek = E2eeStandInService.server().publicKey();

        EncryptResult first = AppUtils.encrypt(record, dek);
        EncryptResult second = AppUtils.encrypt(record, dek);

        // Two seals of the same bytes under the same key must differ, so equal plain texts cannot
        // be matched by their cipher texts.
        assertFalse(Arrays.equals(first.cipherText, second.cipherText));
    }

    @Test
    public void cloudChangesThatArriveAfterTheServiceWentAwayComeDownOnTheNextSync() throws Exception {
        enableE2ee();
        switchOnAndSync();
        putCloudLogin("alice", "example.org", "s3cret");
        // The record just uploaded supplies the guid and versions the change below points at.
        SdkSyncService.Record record = SdkSyncService.server().records(42).get(0);
        // The death is reported and handled before the change list arrives, so the list lands
        // while there is no live service.
        MultiFunctionService.getInstance().notifyServiceDeath();
        shadowOf(Looper.getMainLooper()).idle();

        // The cloud's list of changes reaches a sync run just after the service went away.
        CacheData change = new CacheData();
        change.setModule(42);
        change.setGuid(record.guid);
        change.setCloudVersion(record.cloudVersion);
        change.setLocalId(record.localId);
        change.setLocalVersion(record.localVersion);
        change.setOperationType(1);
        change.setUuid(SdkSyncService.ACCOUNT_UUID);
        // Hands the change list straight to a cloud-to-local task for module 42, as a sync run
        // would receive it.
        BaseSyncTask.getCloudToLocalTask(42, new SyncTaskChain(), true, false, 0)
                .onCacheResult(List.of(change), record.cloudVersion);
        // Cleared so the await below sees only the result of the sync that queryPasswordSwitch
        // starts.
        SdkSyncService.server().clearLastResult(42);
        CloudSyncManager.getInstance().queryPasswordSwitch("2");
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);

        assertEquals(Integer.valueOf(0), SdkSyncService.server().lastResult(42));
        // One row means the change that arrived while the service was gone was applied by the
        // later sync.
        assertEquals(1, PasswordDao.getInstance().getAutofillRows().size());
    }

    @Test
    public void localDeleteReachesTheCloud() throws Exception {
        enableE2ee();
        putCloudLogin("alice", "example.org", "s3cret");
        switchOnAndSync();
        SdkSyncService.server().clearLastResult(42);

        long id;
        // Reads the id of the single row the earlier sync stored, straight from the database, so
        // the repository can delete it.
        try (Cursor cursor = PasswordDao.getInstance().readDb.rawQuery("SELECT _id FROM autofill_table", null)) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }
        assertTrue(AutofillRepository.getInstance().deleteAutofillEntry(id));
        CloudSyncManager.getInstance().queryPasswordSwitch("4");
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);

        assertEquals(Integer.valueOf(0), SdkSyncService.server().lastResult(42));
        // After the upload the one cloud record must carry operation type 3, the value this test
        // expects once a local delete has reached the cloud.
        assertEquals(3, SdkSyncService.server().records(42).get(0).operationType);
    }

    @Test
    public void localLoginUploadStopsAtTheTrustRoot() throws Exception {
        enableE2ee();
        switchOnAndSync();
        SdkSyncService.server().clearLastResult(42);

        PwRow row = new PwRow();
        row.userName = "bob";
        // Sealed with LorleFen mode 1 and hex-encoded, the same form the download test reads back
        // with mode 2.
        row.password = CommonUtil.bytesToHex(LorleFen.getInstance(app).aesCipher(1, "pw".getBytes(StandardCharsets.UTF_8)));
        row.hosts = "https://example.net";
        row.time = 1700000000001L;
        // The insert must return -1 and must still start a sync, which the await below waits for.
        assertEquals(-1, PasswordDao.getInstance().insertOrUpdateBrowserRecord(row));
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);

        assertEquals(Integer.valueOf(20001), SdkSyncService.server().lastResult(42));
        // With result 20001 the cloud must stay empty, so no record from the upload was stored.
        assertTrue(SdkSyncService.server().records(42).isEmpty());
    }

    @Test
    public void switchOffStopsSyncAndIsShown() throws Exception {
        enableE2ee();
        switchOnAndSync();
        List<Object> shown = new ArrayList<>();
        Consumer<Object> callback = shown::add;
        // The shared callback collects answers in order: the current state, true, then false for
        // the switch-off, then false again when the state is read once more.
        CloudSyncManager.getInstance().getCloudSwitchStatus2(callback);
        CloudSyncManager.getInstance().setCloudSwitchStatus(false, callback, callback);
        await("switch off", () -> shown.size() == 2);
        CloudSyncManager.getInstance().getCloudSwitchStatus2(callback);
        await("state", () -> shown.size() == 3);
        Reference.reachabilityFence(callback);

        assertEquals(List.of(true, false, false), shown);
        assertFalse(switchedOn());
        // The manager's cached status for module 42 must drop to 0 as well, not only the global
        // setting.
        assertEquals(0, CloudSyncManager.getInstance().getSwitchStatusFromCache(42));
        SdkSyncService.server().clearLastResult(42);
        CloudSyncManager.getInstance().queryPasswordSwitch("2");
        shadowOf(Looper.getMainLooper()).idle();
        // With the switch off, asking for a sync records no result, even after the main looper has
        // run.
        assertNull(SdkSyncService.server().lastResult(42));
    }

    @Test
    public void encryptionClosedElsewhereRefusesTheSync() throws Exception {
        enableE2ee();
        switchOnAndSync();
        SdkSyncService.server().clearLastResult(42);

        E2eeStandInService.server().setEnabled(false);
        // E2EE is turned off on the server only, and the wait lets E2EECompat learn of it before
        // the sync is asked for.
        await("E2EE disabled", () -> !E2EECompat.getInstance().enabled);
        CloudSyncManager.getInstance().queryPasswordSwitch("3");
        await("sync end", () -> SdkSyncService.server().lastResult(42) != null);

        // The sync that the query starts must end with 90114 rather than 0.
        assertEquals(Integer.valueOf(90114), SdkSyncService.server().lastResult(42));
    }
}
