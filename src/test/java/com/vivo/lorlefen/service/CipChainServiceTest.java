/*
 * Tests CipChainService's fill and save handling end to end in Robolectric. Each test starts from
 * AutofillHost.prepareDevice with three installed apps and a newly created service. It then seeds
 * logins through the password dao and hands the service a login form built by LoginForms. Fill
 * tests read the datasets, or the refusal, from the Answer. Save tests run the main looper until
 * the prompt dialog shows, click a button by its label, and then poll the database until the save
 * lands. Passwords are stored as hex of the mode-1 aesCipher output and read back with mode 2.
 */
package com.vivo.lorlefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.autofill.UserForbidContract;
import app.core.AppInfoLoader;
import app.icon.PasswordDao;

import account.security.AccountUtils;

import com.iqoo.secure.provider.SecureProvider;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.auth.AuthActivity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CommonUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import experience.util.ExperienceUtils;

import meltaza.autofill.LoginForms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CipChainServiceTest {
    static final String SHOP = "com.example.shop";
    /**
     * A component name in package/.Activity form, here for the shop's login screen.
     */
    static final String SHOP_LOGIN = SHOP + "/.LoginActivity";

    private Application app;
    private CipChainService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The blocked and mail apps are used by the refusal and site tests below.
        AutofillHost.prepareDevice(app, SHOP, "com.example.blocked", "com.example.mail");
        service = Robolectric.buildService(CipChainService.class).create().get();
    }

    /** A login saved for the app, as the save dialog stores it. */
    static void saveLogin(String pkg, String user, String password) {
        PwRow row = new PwRow();
        row.userName = user;
        // The password is stored as hex of the mode-1 cipher output; decrypt below reverses it
        // with mode 2.
        row.password = CommonUtil.bytesToHex(AccountUtils.aesCipher(password.getBytes(StandardCharsets.UTF_8), 1));
        row.pkgName = pkg;
        // Taken from the signature that prepareDevice installed for the package, so the row
        // matches the app that the fill request names.
        row.appSign = CommonUtil.getAppSignatureHash(pkg);
        row.time = System.currentTimeMillis();
        // The dao must return -1 for this new row. The second argument is 0 for this app-bound row
        // and 1 for the site row saved in fillAlsoOffersTheLoginsSavedForTheAppsSite.
        assertEquals(-1, PasswordDao.getInstance().insertOrUpdateRecord(row, 0));
    }

    @Test
    public void fillOffersEachSavedLoginBehindAuthenticationAndTheAppEntry() throws Exception {
        saveLogin(SHOP, "alice", "Alice-pass1");

        // Both fields start empty, so any value offered comes from the saved login.
        AutofillHost.Answer answer = AutofillHost.fill(service, LoginForms.login(SHOP_LOGIN, "", ""));

        List<Dataset> datasets = answer.response.getDatasets();
        // the login for both fields, then one "open the app" entry per field
        assertEquals(3, datasets.size());
        Dataset login = datasets.get(0);
        assertEquals("alice", login.getFieldValues().get(0).getTextValue().toString());
        // Firing the authentication sender records the started activity in the shadow application,
        // where getNextStartedActivity picks it up.
        login.getAuthentication().sendIntent(app, 0, new Intent(), null, null);
        Intent auth = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("alice", auth.getStringExtra("user_name"));
        assertEquals(SHOP, auth.getStringExtra("pkg_name"));
        // The second dataset is an app entry, labelled with the cipher box name rather than a user
        // name.
        assertEquals(app.getString(R.string.cipher_box),
                datasets.get(1).getFieldValues().get(0).getTextValue().toString());
    }

    @Test
    public void fillAlsoOffersTheLoginsSavedForTheAppsSite() {
        // the app start loads which apps belong to which site (appinfo.txt: mail -> example.com)
        new AppInfoLoader((App) app).run();
        // A site row has no package or signature, only a host, and it is stored with mode 1 of the
        // dao.
        PwRow site = new PwRow();
        site.userName = "erin";
        site.password = CommonUtil.bytesToHex(AccountUtils.aesCipher("Erin-pass5".getBytes(StandardCharsets.UTF_8), 1));
        site.hosts = "www.example.com";
        assertEquals(-1, PasswordDao.getInstance().insertOrUpdateRecord(site, 1));

        AutofillHost.Answer answer = AutofillHost.fill(service, LoginForms.login("com.example.mail/.LoginActivity", "", ""));

        // The mail app has no login of its own, so erin can only come from the site row.
        assertEquals("erin", answer.response.getDatasets().get(0).getFieldValues().get(0).getTextValue().toString());
    }

    @Test
    public void fillRefusesNeverSaveForbiddenOwnAndUnsafeApps() {
        // A login is saved for the shop, so the last refusal comes from the safety level and not
        // from an empty store.
        saveLogin(SHOP, "alice", "Alice-pass1");
        // the forbidden-hash asset list names this app
        assertRefused("com.example.blocked/.Login");
        // this app's own screens
        assertRefused(app.getPackageName() + "/.ui.main.HomeActivity");
        // the security centre judged the app unsafe
        ContentValues unsafe = new ContentValues();
        unsafe.put("packagename", SHOP);
        // The security centre's cached entry for the shop; a level of 2 makes the fill refuse.
        unsafe.put("safelevel", 2);
        app.getContentResolver().insert(SecureProvider.FM_CACHE_URI, unsafe);
        assertRefused(SHOP_LOGIN);
    }

    @Test
    public void fillRefusesAFormWithoutPasswordField() {
        AutofillHost.Answer answer = AutofillHost.fill(service, LoginForms.structure(SHOP_LOGIN,
                a -> LoginForms.field(a, "Search", "", false)));
        assertTrue(answer.answered);
        // The request is answered but with no response, which means either success with null or a
        // failure.
        assertNull(answer.response);
    }

    private void assertRefused(String component) {
        AutofillHost.Answer answer = AutofillHost.fill(service, LoginForms.login(component, "", ""));
        // The component doubles as the assertion message, so a failure names the case that broke.
        assertTrue(component, answer.answered);
        assertNull(component, answer.response);
    }

    @Test
    public void saveOfANewLoginAsksAndStoresItEncrypted() throws Exception {
        AutofillHost.Answer answer = AutofillHost.save(service, LoginForms.login(SHOP_LOGIN, "bob", "Bob-pass22"));

        // Taps Save on the prompt that the save request opened.
        clickDialogButton(R.string.autofill_save);
        // The store is written off the main thread, so the test polls instead of checking once.
        await(() -> storedPassword(SHOP, "bob") != null);

        String stored = storedPassword(SHOP, "bob");
        assertNotEquals("Bob-pass22", stored);
        assertEquals("Bob-pass22", decrypt(stored));
        assertEquals(Boolean.TRUE, answer.saved);
    }

    @Test
    public void saveOfANewPasswordForASavedUserAsksToUpdate() throws Exception {
        saveLogin(SHOP, "bob", "Bob-pass22");

        AutofillHost.save(service, LoginForms.login(SHOP_LOGIN, "bob", "Bob-pass33"));

        clickDialogButton(R.string.autofill_update);
        // Waits until bob's stored value decrypts to the new password, not just until a row
        // exists, because the old row is already there.
        await(() -> "Bob-pass33".equals(decrypt(storedPassword(SHOP, "bob"))));
    }

    @Test
    public void noTipsMakesANeverSaveRowAndStopsFilling() throws Exception {
        saveLogin(SHOP, "alice", "Alice-pass1");
        // carol is a new user for the shop, so the prompt offers to save; no_tips declines and
        // marks the app as never-save instead.
        AutofillHost.save(service, LoginForms.login(SHOP_LOGIN, "carol", "Carol-pass3"));

        clickDialogButton(R.string.no_tips);

        try (Cursor forbid = app.getContentResolver().query(UserForbidContract.CONTENT_URI, null,
                "pkg_name=?", new String[]{SHOP}, null)) {
            assertTrue(forbid.moveToFirst());
            assertEquals(1, forbid.getInt(forbid.getColumnIndexOrThrow("is_forbid")));
        }
        assertNull(storedPassword(SHOP, "carol"));
        // Filling is now refused for the shop even though alice's login is still saved.
        assertRefused(SHOP_LOGIN);
    }

    static String decrypt(String hex) {
        return new String(AccountUtils.aesCipher(CommonUtil.hexToBytes(hex), 2), StandardCharsets.UTF_8);
    }

    static String storedPassword(String pkg, String user) {
        // Reads the autofill table directly for the package and user; returns null when no row
        // matches.
        try (Cursor row = PasswordDao.getInstance().readDb.query("autofill_table", new String[]{"password"},
                "pkg_name=? AND username=?", new String[]{pkg, user}, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    /** Clicks the prompt's button with that label. */
    private void clickDialogButton(int label) {
        // the buttons ignore a click within 500 ms of the last one, which may be another test's
        ExperienceUtils.INSTANCE.setLastClickTime(0L);
        // Runs pending main-thread work so the prompt is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = findText(dialog.getWindow().getDecorView(), app.getString(label));
        // The matched TextView may sit inside the clickable view, so this climbs to the first
        // ancestor that has a click listener.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        button.performClick();
        // Lets the work posted by the click run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save work runs on the app's thread pool and posts its result to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; each round also runs the main looper so
        // that results posted there arrive.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled label text still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order; the first match wins, and null means no view in
            // the tree shows the text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
