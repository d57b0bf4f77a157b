/*
 * Tests CipherTransferHelper's backup and restore through two devices bound to the transfer host.
 * setUp starts from a fresh password dao, an empty passkey store and a cleared view model store,
 * then binds an old and a new device and idles the main looper. Tests seed two password rows, one
 * never-save row and one passkey. They run backup on the old device and restore on the new one,
 * and wait for each device's onFinish code through awaitFinish. The stored state is compared as
 * sorted string sets, so row order and row ids do not matter.
 */
package com.vivo.lorlefen.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import account.security.AccountUtils;
import app.icon.PasswordDao;

import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.provider.CipChainDbHelper;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.transferhost.TransferHostStandIn;
import com.vivo.transferhost.TransferHostStandIn.Device;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipherTransferHelperTest {
    private Application app;
    private PasswordDao dao;
    private Device oldDevice;
    private Device newDevice;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Dropping both singletons keeps getInstance below from handing back the store of an
        // earlier test.
        CipChainDbHelper.instance = null;
        PasswordDao.instance = null;
        dao = PasswordDao.getInstance();
        FidoClientStandIn.install(app);
        // Called with null to empty the passkey store before seeding, as the restore test also
        // does.
        FidoPasskeyStore.remove(null);
        // A passkey view model that an earlier test left in the shared store is bound to that
        // test's application.
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
        TransferHostStandIn.install(app);
        oldDevice = Device.bind(app);
        newDevice = Device.bind(app);
        // Runs the main-thread work queued by the two binds before a test talks to either device.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreIntoAnEmptyStoreGivesBackTheBackedUpStore() throws Exception {
        seedStore();
        Set<String> rows = rows();
        Set<String> forbids = forbids();
        Set<String> passkeys = passkeys();
        // Two rows, one never-save entry and one passkey.
        assertEquals(4, new JSONObject(TransferHostStandIn.handshake(oldDevice, newDevice)).getInt("count"));

        oldDevice.backup();
        assertEquals(0, awaitFinish(oldDevice));
        // A finish code of 0 alone does not show that data was sent, so the count must be positive
        // as well.
        assertTrue(oldDevice.lastCount > 0);
        byte[] backup = oldDevice.readBackup();

        // Wipes the old data so that only the restore can bring it back.
        dao.writeDb.delete("autofill_table", null, null);
        dao.writeDb.delete("user_forbid_table", null, null);
        FidoPasskeyStore.remove(null);
        newDevice.writeBackup(backup);
        newDevice.restore();
        assertEquals(0, awaitFinish(newDevice));

        assertEquals(rows, rows());
        assertEquals(forbids, forbids());
        assertEquals(passkeys, passkeys());
        // The file goes once the restore has reported its end.
        File file = new File(app.getDataDir(), "transfer.enc");
        // Waits up to 100 rounds of 20 ms, about 2 seconds, for the file to be removed.
        for (int i = 0; i < 100 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());
    }

    @Test
    public void peerVersionChoosesTheWireKeys() throws Exception {
        seedStore();
        TransferHostStandIn.handshake(oldDevice, newDevice);
        // With no peer info the backup is the legacy array; every other version gives a JSON
        // object, listed here by its sorted top-level keys.
        assertEquals("[]", wireKeys(null));
        assertEquals("[OooO00o]", wireKeys(100000));
        assertEquals("[OooO00o, OooO0O0]", wireKeys(103020));
        assertEquals("[OooO00o, OooO0O0, OooO0oO]", wireKeys(240000));
        assertEquals("[OooO00o, OooO0O0, OooO0Oo]", wireKeys(250000));
        // Version 250005 gets only the plain-named keys, while version 0 gets the union of all
        // seven keys seen above.
        assertEquals("[passkeys, password, userForbid]", wireKeys(250005));
        assertEquals("[OooO00o, OooO0O0, OooO0Oo, OooO0oO, passkeys, password, userForbid]", wireKeys(0));
    }

    @Test
    public void cancelDuringBackupStillEndsWithFinish() throws Exception {
        seedStore();
        TransferHostStandIn.handshake(oldDevice, newDevice);
        oldDevice.backup();
        // Cancel comes right after the backup starts, and the device must still get finish code 0.
        oldDevice.cancel();
        assertEquals(0, awaitFinish(oldDevice));
    }

    @Test
    public void pathsThatCannotRunEndWithFinishMinusOne() throws Exception {
        // Without a transfer file the restore has nothing to read.
        new File(app.getDataDir(), "transfer.enc").delete();
        newDevice.restore();
        assertEquals(-1, awaitFinish(newDevice));
        // The encrypting variants also end with -1 here.
        oldDevice.backupWithEncrypt(1);
        assertEquals(-1, awaitFinish(oldDevice));
        newDevice.restoreWithEncrypt(1);
        assertEquals(-1, awaitFinish(newDevice));
    }

    /** Backs up for a peer of the given version (null: a peer that sent no info); the file's top-level keys, "[]" for the legacy array. */
    private String wireKeys(Integer peerVersion) throws Exception {
        if (peerVersion == null) {
            // The helper keeps the peer info in a static: forget it, as a fresh process would.
            Field peer = CipherTransferHelper.class.getDeclaredField("sDeviceCompatInfoNew");
            peer.setAccessible(true);
            peer.set(null, null);
        } else {
            // Gives the helper a peer version and passkey flag as JSON through setInfo, then calls
            // getInfo with another flag set before the backup runs.
            oldDevice.service().setInfo(1 << 13, "{\"version_code\":" + peerVersion + ",\"supportPasskey\":true}");
            oldDevice.service().getInfo((1 << 15) | (1 << 12));
        }
        oldDevice.backup();
        assertEquals(0, awaitFinish(oldDevice));
        String json = new String(oldDevice.readBackup(), StandardCharsets.UTF_8);
        // A leading bracket marks the legacy array form, which holds two entries, as many as
        // seedStore has rows.
        if (json.startsWith("[")) {
            assertEquals(2, new JSONArray(json).length());
            return "[]";
        }
        // The TreeSet sorts keys in String order, where upper case comes before lower case, so
        // OooO00o sorts ahead of passkeys.
        Set<String> keys = new TreeSet<>();
        for (Iterator<String> it = new JSONObject(json).keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.toString();
    }

    private void seedStore() {
        // One app row (a package but no domain) and one site row (a domain but no package).
        insertRow("alice", "s3cret", "com.example.mail", null);
        insertRow("bob", "hunter2", null, "example.org");
        ContentValues forbid = new ContentValues();
        forbid.put("app_name", "Bank");
        forbid.put("pkg_name", "com.example.bank");
        forbid.put("is_forbid", 1);
        dao.writeDb.insert("user_forbid_table", null, forbid);
        // The single passkey, for example.org and bob.
        FidoPasskeyStore.register("example.org", "bob", "", "");
    }

    private void insertRow(String user, String password, String pkg, String domain) {
        ContentValues values = new ContentValues();
        values.put("username", user);
        values.put("password", CommonUtil.bytesToHex(
                AccountUtils.aesCipher(password.getBytes(StandardCharsets.UTF_8), 1)));
        values.put("pkg_name", pkg);
        // Site rows carry no signature; app rows get the fixed value "sign".
        values.put("app_sign", pkg == null ? null : "sign");
        values.put("main_domain", domain);
        values.put("ts", 1000L);
        dao.writeDb.insert("autofill_table", null, values);
    }

    /** Each row as user, app, site and clear password. */
    private Set<String> rows() {
        Set<String> out = new TreeSet<>();
        for (PwRow row : dao.getAutofillRows()) {
            // Mode 2 decrypts what insertRow encrypted with mode 1, so the set compares clear
            // passwords.
            byte[] plain = AccountUtils.aesCipher(CommonUtil.hexToBytes(row.password), 2);
            // A null package or domain shows as the text null; for example, the site row becomes
            // bob|null|example.org|hunter2.
            out.add(row.userName + "|" + row.pkgName + "|" + row.mainDomain + "|"
                    + new String(plain, StandardCharsets.UTF_8));
        }
        return out;
    }

    private Set<String> forbids() {
        Set<String> out = new TreeSet<>();
        for (UserForbid forbid : dao.getUserForbids()) {
            out.add(forbid.appName + "|" + forbid.packageName + "|" + forbid.autoFill);
        }
        return out;
    }

    private static Set<String> passkeys() {
        Set<String> out = new TreeSet<>();
        for (String id : FidoPasskeyStore.ids()) {
            // optString gives an empty string when the key is missing, so passkeys without a
            // uniqueId would collapse into one entry.
            out.add(FidoPasskeyStore.get(id).optString("uniqueId"));
        }
        return out;
    }

    /** Waits for the host's next onFinish while the main looper runs. */
    private static int awaitFinish(Device device) throws InterruptedException {
        // Up to 3000 polls of 20 ms, about 60 seconds; between polls the main looper runs so that
        // work posted there can reach onFinish.
        for (int i = 0; i < 3000; i++) {
            Integer code = device.finishes.poll(20, TimeUnit.MILLISECONDS);
            if (code != null) {
                return code;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the host got no onFinish");
    }
}
