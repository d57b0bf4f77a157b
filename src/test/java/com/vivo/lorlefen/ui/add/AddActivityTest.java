/*
 * Drives the add-password screen through its app, website and app-plus-site kinds and checks both
 * what it saves and what it refuses. Each test builds a fresh device with ScreenHost, opens the
 * screen with the app as referrer and fills its fields. When a save should succeed, `finish` taps
 * Done, waits on the main looper until the screen closes and reads the row back from PasswordDao.
 * When it should fail, the test checks the toast, the Done button and whether a row was written
 * instead. The app picker is either really launched with its result fed back, or faked by `picked`
 * with a hand-built result intent.
 */
package com.vivo.lorlefen.ui.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import app.dialog.VDialog;
import app.icon.PasswordDao;

import com.torviria.widget.dialog.RecycleListView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    static final String SHOP = "com.example.shop";

    /**
     * `setup` has already run create, start and resume when this returns, so the screen's fields
     * can be set at once.
     */
    static AddActivity open(Application app) throws Exception {
        return ScreenHost.launch(AddActivity.class, new Intent(app, AddActivity.class)).get();
    }

    /** Types the account and password, taps Done and returns the row the screen saved on finishing. */
    static PwRow finish(AddActivity add, String user, String password) throws InterruptedException {
        add.accountEdit.setText(user);
        add.passwordEdit.setText(password);
        // Done is the toolbar's right button; the save completes only after main-looper work runs,
        // so finishing is awaited rather than asserted right after the click.
        add.toolbar.getRightButton().performClick();
        ScreenHost.await(add::isFinishing);
        assertTrue(add.isFinishing());
        // Id 1 is read because, in the tests that call this, no row was saved before, so the
        // screen's insert is the first row in the store.
        return PasswordDao.getInstance().findById(1);
    }

    @Test
    public void addsAPasswordForAPickedApp() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = open(app);
        // Waits until layout has given the toolbar a height, so the visible-rect check on the
        // password field sees real geometry rather than an unmeasured view.
        ScreenHost.await(() -> add.toolbar.getLeftButton().getHeight() > 0);
        assertTrue(add.passwordEdit.getGlobalVisibleRect(new Rect()));
        add.appList.performClick();
        // Tapping the app row must start the picker for a result; the recorded intent is launched
        // for real below and is also the key used to deliver the result back.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PickAppActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Launched through ScreenHost so the picker also sees the app's own package as its
        // referrer.
        PickAppActivity picker = ScreenHost.launch(PickAppActivity.class, pick.intent).get();
        // The app list is loaded asynchronously and stays null until it arrives.
        ScreenHost.await(() -> picker.appList != null);
        assertEquals(SHOP, picker.appList.get(0).pkgName);
        // RecyclerView holders are bound only after measure and layout, here in a 1080x1920 frame.
        // The click then goes to adapter position 1, while list index 0 is SHOP, and the returned
        // pkg extra confirms SHOP was picked.
        picker.appRecyclerView.measure(1080, 1920);
        picker.appRecyclerView.layout(0, 0, 1080, 1920);
        ((app.ui2.ItemHolder) picker.appRecyclerView.findViewHolderForAdapterPosition(1)).content.performClick();
        ScreenHost.await(picker::isFinishing);
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(SHOP, shadowPicker.getResultIntent().getStringExtra("pkg"));
        // Passing the original request intent is how the shadow matches this result to the pending
        // request of the add screen.
        shadowOf(add).receiveResult(pick.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        PwRow row = finish(add, "alice", "Alice-pass1");
        assertEquals("alice", row.userName);
        assertEquals(SHOP, row.pkgName);
        // Decrypting through storedPassword proves the screen stored the password in the encrypted
        // hex form the store reads back.
        assertEquals("Alice-pass1", ScreenHost.storedPassword(1));
    }

    @Test
    public void addsAPasswordForAWebsite() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = open(app);
        // What the type dialog's "website" choice calls.
        add.updateMode(1);
        // A full URL with scheme and path; the mainDomain assertion shows the saved row keeps only
        // example.com, without scheme, www or path.
        add.websiteEdit.setText("https://www.example.com/login");
        PwRow row = finish(add, "bob", "Bob-pass22");
        assertEquals("bob", row.userName);
        assertEquals("example.com", row.mainDomain);
        assertEquals("Bob-pass22", ScreenHost.storedPassword(1));
    }

    /** The app row's pick coming back as the picker returns it. */
    static void picked(AddActivity add, String pkg, String mainDomain) {
        add.appList.performClick();
        // Same extras the picker returns (label, pkg, main_domain); the label simply reuses the
        // package because no test checks it.
        Intent data = new Intent().putExtra("label", pkg).putExtra("pkg", pkg).putExtra("main_domain", mainDomain);
        // The app-row click above is needed first, so that a started-for-result intent exists for
        // this result to answer.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void addsAPasswordForAnAppAndASiteInOneEntry() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = open(app);
        // Opens the type dialog and clicks its entry at index 2, which the visibility checks show
        // is the choice that displays both the app row and the website field.
        add.typeList.performClick();
        RecycleListView types = ((VDialog) ShadowDialog.getLatestDialog()).viewHolder.listView;
        types.getAdapter().getView(2, null, types).performClick();
        assertEquals(View.VISIBLE, add.appList.getVisibility());
        assertEquals(View.VISIBLE, add.websiteLayout.getVisibility());
        // An app with a known site fills the website in.
        picked(add, SHOP, "example.com");
        assertEquals("example.com", add.websiteEdit.getText().toString());
        PwRow row = finish(add, "carol", "Carol-pass3");
        assertEquals("carol", row.userName);
        assertEquals(SHOP, row.pkgName);
        assertEquals("example.com", row.mainDomain);
    }

    /** The finish button follows the field rules; a site that only looks filled is refused on finish. */
    @Test
    public void finishFollowsTheFieldRules() throws Exception {
        Application app = ScreenHost.device(SHOP);
        AddActivity add = open(app);
        add.updateMode(1);
        add.websiteEdit.setText("www.example.com");
        add.accountEdit.setText("dave");
        // Eighty characters still enable Done; the one appended below makes 81 and disables it.
        add.passwordEdit.setText("密".repeat(80));
        assertTrue(add.toolbar.getRightButton().isEnabled());
        add.passwordEdit.append("a");
        assertFalse(add.toolbar.getRightButton().isEnabled());
        // A space inside the password disables Done.
        add.passwordEdit.setText("Dave pass4");
        assertFalse(add.toolbar.getRightButton().isEnabled());
        add.passwordEdit.setText("Dave-pass4");
        // A typed trailing space is dropped by the field, so the text stays unchanged.
        add.passwordEdit.append(" ");
        assertEquals("Dave-pass4", add.passwordEdit.getText().toString());
        // A space inside the account also disables Done.
        add.accountEdit.setText("da ve");
        assertFalse(add.toolbar.getRightButton().isEnabled());
        add.accountEdit.setText("dave");
        add.websiteEdit.setText("not-a-site");
        assertFalse(add.toolbar.getRightButton().isEnabled());
        // Calls the focus listener directly to stand for leaving the field; losing focus with a
        // rejected site shows the invalid-site hint.
        add.websiteEdit.getOnFocusChangeListener().onFocusChange(add.websiteEdit, false);
        assertEquals(View.VISIBLE, add.websiteInvalidLayout.getVisibility());
        // In app-plus-site mode with an app picked, Done is enabled again although the site text
        // is still rejected. Pressing it then shows the invalid-website toast, disables the button
        // and keeps the screen open.
        add.updateMode(2);
        picked(add, SHOP, null);
        assertTrue(add.toolbar.getRightButton().isEnabled());
        add.toolbar.getRightButton().performClick();
        assertEquals(app.getString(R.string.warning_invalid_website), ShadowToast.getTextOfLatestToast());
        assertFalse(add.toolbar.getRightButton().isEnabled());
        assertFalse(add.isFinishing());
    }

    /** What the store answers is shown: -3 a saved duplicate, -2 a row it refuses (the app is gone). */
    @Test
    public void showsTheStoresRefusals() throws Exception {
        Application app = ScreenHost.device(SHOP);
        // A site-only login for the same account and host; saving erin again for that URL is
        // reported as a duplicate even though the password differs.
        ScreenHost.saveLogin("erin", "Erin-pass5", null, "www.example.com");
        AddActivity add = open(app);
        add.updateMode(1);
        add.websiteEdit.setText("https://www.example.com/login");
        add.accountEdit.setText("erin");
        add.passwordEdit.setText("Erin-pass6");
        add.toolbar.getRightButton().performClick();
        ScreenHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.password_already_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(add.toolbar.getRightButton().isEnabled());
        assertFalse(add.isFinishing());
        // No second row proves the refused save wrote nothing.
        assertNull(PasswordDao.getInstance().findById(2));

        add.updateMode(0);
        picked(add, SHOP, null);
        // The package is removed after it was picked, so the store refuses the row when Done is
        // pressed.
        shadowOf(app.getPackageManager()).removePackage(SHOP);
        add.toolbar.getRightButton().performClick();
        // Waits for the exact text, because a toast from the first half already exists and a
        // non-null check would pass at once.
        ScreenHost.await(() -> app.getString(R.string.warning_invalid_website).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.warning_invalid_website), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertNull(PasswordDao.getInstance().findById(2));
    }
}
