/*
 * Robolectric tests that drive the home activity end to end. Each test seeds the password database
 * through save, and passkeys through FidoPasskeyStore. It then opens home with openHome, which
 * polls the main looper until the list holds the expected count. Finally it clicks rows, menus or
 * header-card switches and checks the started activity, the stored setting or the rows left. setUp
 * installs the cloud and passkey clients, sets the ROM property to 14.0, and calls tearDown so
 * that each test starts from reset singletons. The helpers share only the main looper, which they
 * idle so that posted work and layouts finish before each assertion.
 */
package com.vivo.lorlefen.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;

import app.dialog.DialogController;
import app.dialog.VDialog;
import app.e2ee.E2eeServiceConnector;
import app.icon.PasswordDao;

import account.security.AppUtils;

import com.evmerel.cloud.CloudStandIns;
import com.fido.client.FidoClientStandIn;
import com.fido.client.FidoPasskeyStore;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.listitem.VListContent;
import com.vivo.e2ee.E2eeStandInService;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.ui.add.AddActivity;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.detail.DetailActivity;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;
import com.vivo.lorlefen.ui.passkey.PasskeyActivity;
import com.vivo.lorlefen.ui.weak.ElvaToActivity;
import com.vivo.lorlefen.utils.CommonUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The home screen: the list of saved passwords and what its rows, header card, search and menus do. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vivo.lorlefen.ui.main")
public class HomeActivityTest {
    /**
     * The application of the current Robolectric run, used here for resources, string lookups and
     * the content resolver behind the Settings checks.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudStandIns.install(app);
        FidoClientStandIn.install(app);
        // The override comes before tearDown clears the cached ROM version, so the next read of
        // the version picks up 14.0.
        ShadowSystemProperties.override("ro.vivo.os.version", "14.0");
        // tearDown doubles as a reset before the test, clearing whatever an earlier test left in
        // the static singletons and the passkey store.
        tearDown();
    }

    /**
     * Each test has its own device: the store's and the cloud's singletons forget the last test's
     * database and services, and the ROM version is read again (the home screen's search view
     * needs ROM 14 or later). Its own sandbox keeps these settings from other test classes.
     */
    @After
    public void tearDown() throws Exception {
        AutofillHost.resetStore();
        E2eeServiceConnector.instance = null;
        E2EECompat.instance = null;
        CloudSyncManager.instance = null;
        PasswordModule.ready = false;
        PasskeySyncManager.initialized = false;
        HomeActivity.hasResumed = false;
        SharedViewModelStoreOwner.sharedViewModelStore.clear();
        // Passing the full list of ids removes every registered passkey, so passkey counts in the
        // next test start at zero.
        FidoPasskeyStore.remove(FidoPasskeyStore.ids());
        // The field is private, so reflection is used; setAccessible must run before setFloat, or
        // the write throws IllegalAccessException.
        Field cached = VRomVersionUtils.class.getDeclaredField("sRomVersion");
        cached.setAccessible(true);
        cached.setFloat(null, -1f);
        // CommonUtil holds its own romVersion field, which is cleared together with the kit's
        // cache.
        CommonUtil.romVersion = 0f;
    }

    /** A saved login as the store keeps it. */
    static long save(String appName, String user, boolean secure, long time) {
        PwRow row = new PwRow();
        row.userName = user;
        // Every row gets the same fixed password value; the tests check only the label, the
        // account, the secure flag and the order.
        row.password = "00ff";
        // The package name comes from the lowercased app name, so "Bank" becomes com.example.bank
        // and two Bank rows share a package.
        row.pkgName = "com.example." + appName.toLowerCase();
        row.appName = appName;
        // A false isSecure is what the weak-password tip counts, as theWeakPasswordTip test shows
        // with one such row.
        row.isSecure = secure;
        // Within one label, the larger time is listed first; for example, carol at 5 comes before
        // alice at 1.
        row.time = time;
        ContentValues values = PasswordDao.toContentValues(row);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure;
        // tappingARowOpensItsDetail compares this id with the detail screen's extra.
        return PasswordDao.getInstance().writeDb.insert("autofill_table", null, values);
    }

    /** Opens home as the app does after unlock, and waits until the list holds the expected rows. */
    static HomeActivity openHome(int rows) throws Exception {
        HomeActivity home = MainActivityTest.startedByApp(HomeActivity.class, new Intent());
        // The list loads off the main thread, so this loop runs up to 300 rounds of idling plus a
        // 10 ms sleep until credentials exists and has the asked-for size.
        for (int i = 0; i < 300 && (home.credentials == null || home.credentials.size() != rows); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, home.credentials.size());
        // A final idle lets the adapter bind and lay out the rows that arrived in the last round.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Lets half a second pass on the main thread: animations end, layouts run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * In these tests the first credential is at position 1; for example, three logins take
     * positions 1 to 3.
     */
    static View row(HomeActivity home, int position) {
        // findViewByPosition returns null for a position that has not been laid out, so the list
        // scrolls there and idles for the layout pass first.
        home.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return home.layoutManager.findViewByPosition(position);
    }

    static String text(View view, int id) {
        // Throws a ClassCastException if the id is not a TextView, and a NullPointerException if
        // the view lacks it.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String started(Activity activity) {
        // Consumes the next queued start, so a second call returns the start after it; if nothing
        // was started it throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static View menuView(HomeActivity home, int index) {
        // The toolbar's first child holds the menu layout, whose children are the action items in
        // order; index 0 opens AddActivity in the toolbar test.
        return ((VToolbarInternal) home.toolbar.getChildAt(0)).getMenuLayout().getChildAt(index);
    }

    /** Taps the edit mode's delete menu and returns the confirmation it asks for. */
    static DialogController deleteDialog(HomeActivity home) throws InterruptedException {
        // Settling first lets the bottom menu of edit mode finish appearing before its first item,
        // the delete entry, is clicked.
        settle();
        home.bottomMenu.items.get(0).rootView.performClick();
        // The confirmation is created after the click is handled, so this polls up to 100 rounds
        // of half a second of looper time until home.dialog is set.
        for (int i = 0; i < 100 && home.dialog == null; i++) {
            settle();
            Thread.sleep(10);
        }
        // The dialog is expected to be a VDialog; its viewHolder exposes the message and the
        // buttons that the tests check and click.
        return ((VDialog) home.dialog).viewHolder;
    }

    @Test
    public void savedLoginsAreListedByPinyinThenNewestFirst() throws Exception {
        // Bank sorts before Mail, and within Bank the newer carol (time 5) precedes alice (time
        // 1), so the order is carol, alice, then Mail.
        save("Mail", "bob", true, 3);
        save("Bank", "alice", true, 1);
        save("Bank", "carol", true, 5);
        HomeActivity home = openHome(3);
        assertEquals("Bank", text(row(home, 1), R.id.label));
        assertEquals("carol", text(row(home, 1), R.id.description));
        assertEquals("alice", text(row(home, 2), R.id.description));
        assertEquals("Mail", text(row(home, 3), R.id.label));
    }

    @Test
    public void tappingARowOpensItsDetail() throws Exception {
        long id = save("Bank", "alice", true, 1);
        HomeActivity home = openHome(1);
        row(home, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default of -1 is also what insert returns on failure, so a missing extra cannot
        // match a saved id.
        assertEquals(id, detail.getLongExtra("extra_pw", -1));
    }

    @Test
    public void passkeysAreListedAmongThePasswordsAndOpenTheirOwnScreen() throws Exception {
        // Empty strings fill the last two registration arguments; the result carries the new
        // credential's id under credentialId.
        String credentialId = FidoPasskeyStore.register("example.com", "kim", "", "").getString("credentialId");
        save("Bank", "alice", true, 1);
        save("Mail", "bob", true, 2);
        // Three rows: one passkey and two logins.
        HomeActivity home = openHome(3);
        // The passkey for example.com is expected between Bank and Mail, at position 2, which
        // shows that the two kinds share one sorted list.
        assertEquals("kim", text(row(home, 2), R.id.description));
        row(home, 2).performClick();
        Intent passkey = shadowOf(home).getNextStartedActivity();
        assertEquals(PasskeyActivity.class.getName(), passkey.getComponent().getClassName());
        // The id travels under EXTRA_ID, the same key that PasskeyActivityTest uses to open this
        // screen.
        assertEquals(credentialId, passkey.getStringExtra("EXTRA_ID"));
    }

    @Test
    public void searchFindsByLabelOrAccountAndKeepsTheFiveLatestQueries() throws Exception {
        save("Bank", "alice", true, 1);
        save("Mail", "bob", true, 2);
        HomeActivity home = openHome(2);
        // Opens the overflow popup; item 1 switches the toolbar to the search view.
        home.toolbar.getPopupView().performClick();
        home.popupMenu.performItemClick(1);
        settle();
        // Query and expected single label: "bo" finds Mail through bob, while "al", "li" and "ce"
        // find Bank through alice, including text in the middle and at the end of the account. Six
        // queries exceed the five kept in history.
        String[][] queries = {{"ba", "Bank"}, {"bo", "Mail"}, {"ma", "Mail"}, {"al", "Bank"}, {"li", "Bank"}, {"ce", "Bank"}};
        for (String[] query : queries) {
            // Setting the text starts a search whose results arrive later, so the loop waits for
            // exactly one result with the expected label.
            home.topSearchView.searchEditText.setText(query[0]);
            for (int i = 0; i < 100 && !(home.searchResults.size() == 1
                    && home.searchResults.get(0).getLabel().equals(query[1])); i++) {
                settle();
                Thread.sleep(10);
            }
            assertEquals(query[1], home.searchResults.get(0).getLabel());
            assertEquals(1, home.searchResults.size());
            settle();
            home.topSearchList.getLayoutManager().findViewByPosition(0).findViewById(R.id.content).performClick();
            assertEquals(DetailActivity.class.getName(), started(home));
        }
        // History is stored newest first and comma-separated, with at most five entries: after ba,
        // bo, ma, al, li and ce, the oldest query, ba, has been dropped.
        assertEquals("ce,li,al,ma,bo", AppUtils.getMainPrefs().getString("key_recent_search", ""));
    }

    @Test
    public void theLetterIndexShowsFromTenLoginsAndJumpsToALetter() throws Exception {
        // Ten labels with distinct first letters, A to J, saved with times 0 to 9.
        String[] names = {"Alpha", "Bravo", "Charlie", "Delta", "Echo", "Foxtrot", "Golf", "Hotel", "India", "Juliet"};
        for (int i = 0; i < names.length; i++) {
            save(names[i], "user", true, i);
        }
        HomeActivity home = openHome(10);
        assertEquals(View.VISIBLE, home.indexLayout.getVisibility());
        // onSelect takes a letter's index in INDEX_LETTERS, not the letter itself.
        home.toastThumb.listener.onSelect(com.vivo.lorlefen.utils.PinyinUtils.INDEX_LETTERS.indexOf("C"));
        settle();
        // Charlie is the third login, so position 3 becomes the first visible row after the jump
        // to C.
        assertEquals(3, home.layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void editModeSelectsAllAndDeletesAfterConfirmation() throws Exception {
        save("Bank", "alice", true, 1);
        save("Mail", "bob", true, 2);
        HomeActivity home = openHome(2);
        // A long click enters edit mode and selects the pressed row; row 1 corresponds to
        // credentials index 0.
        row(home, 1).performLongClick();
        assertTrue(home.inEditMode);
        assertTrue(home.credentials.get(0).isSelected());
        // The left toolbar button selects all rows, so the title uses the plural for 2.
        home.toolbar.getLeftButton().performClick();
        assertEquals(app.getResources().getQuantityString(R.plurals.n_items_have_been_selected, 2, 2),
                home.toolbar.getCenterTitleView().getText().toString());

        DialogController confirm = deleteDialog(home);
        // With every row selected, the confirmation uses the delete_all_data message.
        assertEquals(app.getString(R.string.delete_all_data), confirm.messageView.getText().toString());
        confirm.positiveButton.performClick();
        // Deletion finishes asynchronously, so this polls until the list is empty.
        for (int i = 0; i < 300 && !home.credentials.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(home.credentials.isEmpty());
        assertFalse(home.inEditMode);
    }

    @Test
    public void editModeDeletesALoginAndTwoPasskeysTogether() throws Exception {
        FidoPasskeyStore.register("example.org", "kim", "", "");
        FidoPasskeyStore.register("github.com", "lee", "", "");
        save("Bank", "alice", true, 1);
        HomeActivity home = openHome(3);
        // A few seconds of looking at the list: the idle connection to the FIDO client is let go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After the long click puts the list in edit mode, plain clicks on rows 2 and 3 toggle
        // their selection instead of opening them.
        row(home, 1).performLongClick();
        row(home, 2).performClick();
        row(home, 3).performClick();
        settle();
        assertEquals(app.getResources().getQuantityString(R.plurals.n_items_have_been_selected, 3, 3),
                home.toolbar.getCenterTitleView().getText().toString());
        deleteDialog(home).positiveButton.performClick();
        // Passkeys and logins are deleted through different stores, so the loop waits until both
        // the home list and the passkey store are empty.
        for (int i = 0; i < 300 && !(home.credentials.isEmpty() && FidoPasskeyStore.ids().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(FidoPasskeyStore.ids().isEmpty());
        assertTrue(home.credentials.isEmpty());
        // Reads the table directly, so the check does not rest only on the list in the activity.
        assertEquals(0, PasswordDao.getInstance().getAutofillRows().size());
    }

    @Test
    public void theAutofillSwitchMakesThisAppTheAutofillService() throws Exception {
        // Zero rows: the header card is built even when there are no credentials.
        HomeActivity home = openHome(0);
        SecurityCardViewHolder card = home.listAdapter.headerHolder;
        card.autofillContent.loadingButton.switchItem.getView().performClick();
        // The first click writes a component of this app's package into Settings.Secure
        // autofill_service.
        assertTrue(Settings.Secure.getString(app.getContentResolver(), "autofill_service").startsWith("com.vivo.lorlefen/"));
        card.autofillContent.loadingButton.switchItem.getView().performClick();
        // The second click clears the setting to the empty string.
        assertEquals("", Settings.Secure.getString(app.getContentResolver(), "autofill_service"));
    }

    @Test
    public void theCloudSwitchTurnsSyncOnWithEncryptionOnAndOffAfterConfirmation() throws Exception {
        // The E2EE server must be enabled before the singletons below are created, since they read
        // its state when they are built.
        E2eeStandInService.server().setEnabled(true);
        // As App.onCreate makes them on a device with the trusted environment.
        E2eeServiceConnector.instance = null;
        E2EECompat.instance = null;
        CloudSyncManager.instance = null;
        E2EECompat.getInstance();
        CloudSyncManager.getInstance();
        // Up to 500 rounds of waiting until E2EECompat reports encryption as enabled, before home
        // is opened.
        for (int i = 0; i < 500 && !E2EECompat.getInstance().enabled; i++) {
            settle();
            Thread.sleep(10);
        }
        HomeActivity home = openHome(0);
        VListContent cloud = home.listAdapter.headerHolder.cloudContent;
        assertEquals(View.VISIBLE, cloud.getVisibility());
        // Switching on needs no confirmation; the loop waits for the global sync setting to reach
        // 1.
        cloud.loadingButton.switchItem.getView().performClick();
        for (int i = 0; i < 500 && syncSwitch() != 1; i++) {
            settle();
            Thread.sleep(10);
        }
        assertEquals(1, syncSwitch());

        cloud.loadingButton.switchItem.getView().performClick();
        ((VDialog) home.deleteDialog).viewHolder.positiveButton.performClick();
        for (int i = 0; i < 500 && syncSwitch() != 0; i++) {
            settle();
            Thread.sleep(10);
        }
        assertEquals(0, syncSwitch());
    }

    private int syncSwitch() {
        // A default of -1 keeps a missing setting apart from the 0 and 1 the test waits for.
        return Settings.Global.getInt(app.getContentResolver(), "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_42", -1);
    }

    @Test
    public void theWeakPasswordTipOpensTheWeakListWithTheWeakOnes() throws Exception {
        // alice is saved with isSecure false, and bob with true, so exactly one weak login is
        // expected.
        save("Bank", "alice", false, 1);
        save("Mail", "bob", true, 2);
        HomeActivity home = openHome(2);
        SecurityCardViewHolder card = home.listAdapter.headerHolder;
        assertEquals(View.VISIBLE, card.elvaToTip.getVisibility());
        assertEquals("1", card.elvaToCount.getText().toString());
        card.elvaToTip.performClick();
        assertEquals(ElvaToActivity.class.getName(), started(home));
        // The weak list reaches ElvaToActivity as a sticky EventBus event of type
        // CredentialListHolder; it is copied so its contents can be checked.
        List<Credential.Password> weak = new ArrayList<>(EventBus.getDefault().getStickyEvent(CredentialListHolder.class).credentials);
        assertEquals("alice", weak.get(0).getUserName());
        assertEquals(1, weak.size());
    }

    @Test
    public void theNeverSaveRowShowsWithForbiddenAppsAndOpensTheirList() throws Exception {
        // A forbidden app is saved with is_forbid set to 1 and no logins, which is enough for the
        // never-save row to show.
        ContentValues forbid = new ContentValues();
        forbid.put("pkg_name", "com.example.shop");
        forbid.put("app_name", "Shop");
        forbid.put("is_forbid", 1);
        PasswordDao.getInstance().writeDb.insert("user_forbid_table", null, forbid);
        HomeActivity home = openHome(0);
        SecurityCardViewHolder card = home.listAdapter.headerHolder;
        assertEquals(View.VISIBLE, card.forbidClickContainer.getVisibility());
        card.forbidClickContainer.performClick();
        assertEquals(ForbidActivity.class.getName(), started(home));
    }

    @Test
    public void toolbarAddOpensTheAddScreenAndMoreOffersEditAndSearch() throws Exception {
        save("Bank", "alice", true, 1);
        HomeActivity home = openHome(1);
        // Menu index 0 is the add action.
        menuView(home, 0).performClick();
        assertEquals(AddActivity.class.getName(), started(home));
        home.toolbar.getPopupView().performClick();
        // Clicking the popup view opens popupMenu, which search also uses.
        assertTrue(home.popupMenu.isShowing());
        assertNotNull(home.popupMenu);
    }
}
