/*
 * Saves logins through SaveRowTask as the add screen does, then reads them back through
 * CipChainProvider, PasswordDao and AutofillRepository. setUp empties the store and registers the
 * provider under the authority of AutofillContract.CONTENT_URI, and tearDown empties it again.
 * save returns the task's result code: -1 for a new row, -3 when the same user is saved again for
 * the same app or site, and -2 for a row refused before anything is written. Passwords are stored
 * as hex of the AES cipher, and decrypt turns that back into the typed text for comparison.
 */
package app.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;

import app.add.listeners.PickerCallbackWrapper;
import app.autofill.AutofillContract;
import app.core.AppInfoLoader;
import app.result.AutofillRepository;
import app.topconfig.TopAppDao;
import account.security.AccountUtils;
import experience.util.FontSizeUtils;
import lorlefen.task.SaveRowTask;
import row.PasswordRowBuilder;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.provider.CipChainProvider;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatTarget;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The password store: rows saved as the add screen saves them, read back through the provider. */
@RunWith(RobolectricTestRunner.class)
public class PasswordStoreTest {
    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        AutofillHost.resetStore();
        Robolectric.setupContentProvider(CipChainProvider.class, AutofillContract.CONTENT_URI.getAuthority());
    }

    @After
    public void tearDown() {
        AutofillHost.resetStore();
    }

    private int save(int type, String pkg, String site, String user, String password) {
        PasswordRowBuilder builder = new PasswordRowBuilder();
        builder.type = type;
        builder.appPackageName = pkg;
        builder.signatureFingerprint = site;
        builder.username = user;
        builder.password = password;
        // The task runs on the calling thread, so its result code can be read straight after run.
        SaveRowTask task = new SaveRowTask(new PickerCallbackWrapper(null), builder);
        task.run();
        return (Integer) task.result;
    }

    private static String decrypt(String hex) {
        // Mode 2 of aesCipher reverses the hex-encoded cipher text in the password column;
        // BrowseBizStubTest's encrypted helper makes such text with mode 1.
        return new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(hex), 2), StandardCharsets.UTF_8);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // An app login needs the package to be installed with a signature;
        // incompleteRowsAreRefusedBeforeAnythingIsWritten shows that a package without one is
        // refused.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void aSiteLoginIsStoredEncryptedThenUpdatedAndDeleted() {
        // Type 1 saves a website login only.
        assertEquals(-1, save(1, null, "https://mail.example.com/login", "alice", "Blue-Kettle-42"));

        long id;
        String stored;
        try (Cursor row = app.getContentResolver().query(AutofillContract.CONTENT_URI,
                new String[] {"_id", "password", "main_domain", "hosts", "is_secure"}, "username=?", new String[] {"alice"}, null)) {
            assertTrue(row.moveToFirst());
            id = row.getLong(0);
            stored = row.getString(1);
            // For mail.example.com the row holds example.com as main_domain, while hosts keeps the
            // full host inside a JSON array.
            assertEquals("example.com", row.getString(2));
            assertEquals("[\"mail.example.com\"]", row.getString(3));
            // The stored password rates 2 in is_secure; after the update to password1 below, the
            // row reads as not secure.
            assertEquals(2, row.getInt(4));
        }
        assertNotEquals("Blue-Kettle-42", stored);
        assertEquals("Blue-Kettle-42", decrypt(stored));

        PasswordDao dao = PasswordDao.getInstance();
        // updatePassword takes the plain text and stores it encrypted, as the decrypt on the next
        // lines shows.
        assertTrue(dao.updatePassword("alice", "password1", id));
        PwRow updated = dao.findById(id);
        assertEquals("password1", decrypt(updated.password));
        assertFalse(updated.isSecure);

        assertTrue(AutofillRepository.getInstance().deleteAutofillEntry(id));
        assertNull(dao.findById(id));
        // Updating an id that has been deleted reports false and does not create a row.
        assertFalse(dao.updatePassword("alice", "Blue-Kettle-42", id));
    }

    @Test
    public void anAppLoginTakesItsDomainFromTheTopAppTable() {
        // Running the loader fills the top-app table that maps packages to a main domain, which
        // the app login below takes its domain from.
        new AppInfoLoader((App) app).run();
        install("com.example.mail");
        install("com.example.mail.lite");
        // The table is queried by the package as CompatTarget.withSuffix forms it.
        assertEquals("example.com", TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix("com.example.mail")).getMainDomain());

        assertEquals(-1, save(0, "com.example.mail", null, "bob", "Green-Lamp-7"));
        // A second save for the same user and app is refused with -3 even with a new password, so
        // the first password stays, as the read below shows.
        assertEquals(-3, save(0, "com.example.mail", null, "bob", "Other-Lamp-8"));

        PwRow row = PasswordDao.getInstance().getAutofillRows().get(0);
        assertEquals("example.com", row.mainDomain);
        // An app login has no URL, so hosts holds only its main domain.
        assertEquals("[\"example.com\"]", row.hosts);
        assertEquals("Green-Lamp-7", decrypt(row.password));

        // The sister app of the same domain finds bob's login when the provider side asks.
        PwRow probe = new PwRow();
        probe.userName = "bob";
        probe.password = "x";
        probe.pkgName = "com.example.mail.lite";
        probe.appSign = CommonUtil.getAppSignatureHash("com.example.mail.lite");
        // With false, hasRecord finds nothing for the sister package; with true it matches on the
        // shared main domain and rewrites probe.pkgName to the package of the stored row.
        assertFalse(PasswordDao.getInstance().hasRecord(probe, 0, false));
        assertTrue(PasswordDao.getInstance().hasRecord(probe, 0, true));
        assertEquals("com.example.mail", probe.pkgName);
    }

    @Test
    public void aLoginForAppAndSiteMergesItsHosts() {
        install("com.example.mail");
        // Type 2 saves app and site together; the row keeps both the package and the site's main
        // domain.
        assertEquals(-1, save(2, "com.example.mail", "https://mail.example.com", "carol", "Red-Door-99"));
        // Saving an identical row again gives -3, the same code as a repeated app login.
        assertEquals(-3, save(2, "com.example.mail", "https://mail.example.com", "carol", "Red-Door-99"));
        PwRow row = PasswordDao.getInstance().getAutofillRows().get(0);
        assertEquals("example.com", row.mainDomain);
        assertEquals("com.example.mail", row.pkgName);
        assertTrue(PasswordDao.getInstance().existsForUser("carol", "com.example.mail", "example.com"));
    }

    @Test
    public void incompleteRowsAreRefusedBeforeAnythingIsWritten() {
        // An app that is not installed has no signature.
        assertEquals(-2, save(0, "com.example.absent", null, "dave", "Grey-Cat-11"));
        // An empty username is refused with -2 as well, and the empty row list afterwards shows
        // neither attempt wrote anything.
        assertEquals(-2, save(1, null, "https://mail.example.com", "", "Grey-Cat-11"));
        assertTrue(PasswordDao.getInstance().getAutofillRows().isEmpty());
    }

    @Test
    public void strengthNeedsLengthTwoClassesAndNoDictionaryWord() {
        // From the four cases: 13 characters of letters, digits and dashes rate 2, while a length
        // of 4, lowercase letters only, or containing Password each rate 0.
        assertEquals(2, FontSizeUtils.checkPasswordStrength(app, "Blue-Kettle-42"));
        assertEquals(0, FontSizeUtils.checkPasswordStrength(app, "Ab1!"));
        assertEquals(0, FontSizeUtils.checkPasswordStrength(app, "abcdefghij"));
        assertEquals(0, FontSizeUtils.checkPasswordStrength(app, "Password1"));
    }
}
