/*
 * Tests ElvaToActivity under Robolectric, reaching it the way a user does. Logins are saved,
 * HomeActivity loads them, and a click on the home header's elvaToTip starts the screen from the
 * intent Home fired. The tests check that a short password such as "abc" is listed and a long
 * mixed one is not. They check that rows sharing a package are titled with the user name. They
 * check that a login whose password is changed in DetailActivity leaves the list while the screen
 * stays open.
 */
package com.vivo.lorlefen.ui.weak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.ui2.ItemHolder;

import com.evmerel.cloud.CloudStandIns;
import com.fido.client.FidoClientStandIn;
import com.vivo.lorlefen.ui.ScreenHost;
import com.vivo.lorlefen.ui.detail.DetailActivity;
import com.vivo.lorlefen.ui.main.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import talralin.MenuItem;

@RunWith(RobolectricTestRunner.class)
public class ElvaToActivityTest {
    static final String SHOP = "com.example.shop";
    static final String BANK = "com.example.bank";

    /** Opens the weak list from the home header's tip once the home list holds {@code count} entries. */
    static ActivityController<ElvaToActivity> openFromHome(Application app, int count) throws Exception {
        CloudStandIns.install(app);
        FidoClientStandIn.install(app);
        HomeActivity home = ScreenHost.launch(HomeActivity.class, new Intent(app, HomeActivity.class)).get();
        // Waiting for exactly count credentials makes sure every saved login has reached Home
        // before the tip is clicked.
        ScreenHost.await(() -> home.credentials != null && home.credentials.size() == count);
        home.listAdapter.headerHolder.elvaToTip.performClick();
        // The intent Home started is launched under a controller, so a test can pause, stop and
        // restart the screen around DetailActivity.
        return ScreenHost.launch(ElvaToActivity.class, shadowOf(home).getNextStartedActivity());
    }

    static ItemHolder row(ElvaToActivity weak, int position) {
        // The list must be measured and laid out before it has view holders to return.
        weak.recyclerView.measure(1080, 1920);
        weak.recyclerView.layout(0, 0, 1080, 1920);
        return (ItemHolder) weak.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsWeakOnes() throws Exception {
        Application app = ScreenHost.device(SHOP, BANK);
        ScreenHost.saveLogin("alice", "abc", SHOP, null);
        ScreenHost.saveLogin("bob", "Xy7#kLm9!qWe", BANK, null);
        // Both logins reach Home, but only alice's "abc" is listed; bob's password is left out.
        ElvaToActivity weak = openFromHome(app, 2).get();
        assertEquals("alice", weak.passwords.get(0).getUserName());
        assertEquals(1, weak.passwords.size());
        row(weak, 0).content.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(weak).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Returning result code 2 from the detail screen finishes this screen.
        shadowOf(weak).receiveResult(detail.intent, 2, null);
        assertTrue(weak.isFinishing());
    }

    @Test
    public void flagsRepeatedLabels() throws Exception {
        Application app = ScreenHost.device(SHOP, BANK);
        ScreenHost.saveLogin("alice", "abc", SHOP, null);
        ScreenHost.saveLogin("carol", "abcd", SHOP, null);
        ScreenHost.saveLogin("bob", "123", BANK, null);
        ElvaToActivity weak = openFromHome(app, 3).get();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Titles are sorted before comparing, so the test does not depend on row order.
            titles.add(row(weak, i).content.titleView.getText().toString());
        }
        Collections.sort(titles);
        // The two SHOP logins share a label, so each title gets " - " and the user name; BANK's
        // single login keeps the bare package.
        assertEquals(Arrays.asList(BANK, SHOP + " - alice", SHOP + " - carol"), titles);
    }

    @Test
    public void dropsRowMadeStrongInDetail() throws Exception {
        Application app = ScreenHost.device(SHOP, BANK);
        ScreenHost.saveLogin("alice", "abc", SHOP, null);
        ScreenHost.saveLogin("bob", "123", BANK, null);
        ActivityController<ElvaToActivity> controller = openFromHome(app, 2);
        ElvaToActivity weak = controller.get();
        // The id of the second row, bob's, which must remain after alice's row is dropped.
        long kept = weak.passwords.get(1).getId();
        row(weak, 0).content.performClick();
        ShadowActivity.IntentForResult open = shadowOf(weak).getNextStartedActivityForResult();
        // The list screen is paused and stopped while DetailActivity runs in front, as on a
        // device.
        controller.pause().stop();
        DetailActivity detail = ScreenHost.launch(DetailActivity.class, open.intent).get();
        ScreenHost.await(() -> detail.formHolder != null && detail.formHolder.headerHolder != null);
        // Selecting the Edit menu item makes the form editable before the strong password is typed
        // and saved with the right toolbar button.
        detail.menuView.itemCallback.onItemSelected(new MenuItem(null, 0, "Edit"));
        detail.formHolder.headerHolder.passwordEdit.setText("Xy7#kLm9!qWe");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(detail::isFinishing);
        // The detail screen's real result code and intent are handed back to the list screen.
        shadowOf(weak).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // After restart and resume only bob's row is left, and the screen stays open instead of
        // finishing.
        controller.restart().resume();
        assertEquals(1, weak.adapter.getItemCount());
        assertFalse(weak.isFinishing());
        row(weak, 0).content.performClick();
        assertEquals(kept, weak.selectedId);
    }
}
