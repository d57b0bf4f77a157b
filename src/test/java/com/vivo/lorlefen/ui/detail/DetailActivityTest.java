/*
 * Drives the details screen of a saved login. Each test saves a login through ScreenHost, launches
 * the screen for its id and waits until the form and header holders exist. It then works the
 * screen's pieces: header reveal and copy, bottom menu edit and delete, usage rows and the edit
 * toolbar's save. Results are checked in the store, the clipboard, started intents and toasts.
 */
package com.vivo.lorlefen.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.VDialog;
import app.icon.PasswordDao;
import app.ui2.ItemHolder;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.ScreenHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    static final String SHOP = "com.example.shop";

    @Test
    public void showsRevealsCopiesAndSavesAnEdit() throws Exception {
        Application app = ScreenHost.device(SHOP);
        // With both a package and a site the row is stored as type 2, which is why the model lists
        // two usages.
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        DetailActivity detail = open(id);
        DetailAdapter adapter = detail.formHolder;
        AccountHeaderViewHolder header = adapter.headerHolder;
        assertEquals("alice", header.accountEdit.getText().toString());
        assertEquals(2, adapter.model.usages.size());
        // Reveals the password; a long press then copies the decrypted plain text to the
        // clipboard.
        header.passwordToggle.performClick();
        header.passwordEdit.performLongClick();
        assertEquals("Alice-pass1", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // Menu entry 0 enters edit mode; the wait lets the edit toolbar lay out before the field's
        // visibility is checked.
        tapMenu(detail, 0);
        ScreenHost.await(() -> detail.toolbar2.getLeftButton().getHeight() > 0);
        assertTrue(header.passwordEdit.isShown() && header.passwordEdit.getGlobalVisibleRect(new Rect()));
        header.passwordEdit.setText("Alice-pass2");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals("Alice-pass2", ScreenHost.storedPassword(id));
    }

    private static DetailActivity open(long id) throws Exception {
        DetailActivity detail = ScreenHost.launch(DetailActivity.class, DetailActivity.newIntent(id)).get();
        // Both holders are filled asynchronously after launch.
        ScreenHost.await(() -> detail.formHolder != null && detail.formHolder.headerHolder != null);
        return detail;
    }

    /** Taps a bottom-menu entry: 0 edit, 1 delete. */
    private static void tapMenu(DetailActivity detail, int order) throws InterruptedException {
        // Menu item views may not exist right after launch, so the entry's root view is awaited
        // before clicking.
        ScreenHost.await(() -> detail.menuView.items.get(order).rootView != null);
        detail.menuView.items.get(order).rootView.performClick();
    }

    @Test
    public void usageRowsOpenTheAppAndTheSite() throws Exception {
        Application app = ScreenHost.device(SHOP, "com.vivo.browser");
        DetailActivity detail = open(ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com"));
        // Adapter positions 1 and 2 hold the app usage row and the site usage row.
        ItemHolder appRow = (ItemHolder) detail.recyclerView.findViewHolderForAdapterPosition(1);
        ItemHolder siteRow = (ItemHolder) detail.recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, appRow.content.customView.getVisibility());
        // Opening the app starts its launcher activity and finishes the details screen.
        appRow.content.customView.performClick();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SHOP, launch.getComponent().getPackageName());
        assertTrue(detail.isFinishing());
        siteRow.content.customView.performClick();
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("com.vivo.browser", site.getPackage());
        assertEquals("http://example.com", site.getDataString());
    }

    @Test
    public void deleteAsksThenRemovesTheLoginAndCloses() throws Exception {
        ScreenHost.device(SHOP);
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        DetailActivity detail = open(id);
        // Delete only asks; the positive dialog button confirms, removes the row and closes the
        // screen.
        tapMenu(detail, 1);
        ((VDialog) detail.dialog).viewHolder.positiveButton.performClick();
        ScreenHost.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(2, shadowOf(detail).getResultCode());
        assertNull(PasswordDao.getInstance().findById(id));
    }

    @Test
    public void saveRefusesAnotherLoginsUsernameAndAVanishedRow() throws Exception {
        Application app = ScreenHost.device(SHOP);
        // Bob is saved first for the same app and site, so renaming alice to bob collides with his
        // row.
        ScreenHost.saveLogin("bob", "Bob-pass1", SHOP, "shop.example.com");
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        DetailActivity detail = open(id);
        AccountHeaderViewHolder header = detail.formHolder.headerHolder;
        tapMenu(detail, 0);
        header.accountEdit.setText("bob");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(() -> app.getString(R.string.password_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.password_already_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.toolbar2.getRightButton().isEnabled());
        assertEquals("alice", PasswordDao.getInstance().findById(id).userName);

        // Deleting the row under the open screen makes the update match nothing, which shows the
        // update-fail toast and keeps the screen open.
        PasswordDao.getInstance().writeDb.delete("autofill_table", "_id=?", new String[]{String.valueOf(id)});
        header.accountEdit.setText("alice");
        header.passwordEdit.setText("Alice-pass2");
        detail.toolbar2.getRightButton().performClick();
        ScreenHost.await(() -> app.getString(R.string.warning_when_update_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.warning_when_update_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void backWhileEditingAsksToSaveOrDiscard() throws Exception {
        ScreenHost.device(SHOP);
        long id = ScreenHost.saveLogin("alice", "Alice-pass1", SHOP, "shop.example.com");
        // Runs the flow twice on one row: pass 0 discards with the negative button, pass 1 saves
        // with the positive one. Pass 1 still starts from Alice-pass1 because pass 0 discarded its
        // edit.
        for (int choice = 0; choice < 2; choice++) {
            DetailActivity detail = open(id);
            tapMenu(detail, 0);
            detail.formHolder.headerHolder.passwordEdit.setText("Alice-pass2");
            // Back with an unsaved edit raises the save prompt instead of finishing.
            detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(detail.isFinishing());
            VDialog prompt = (VDialog) detail.getSaveDialog();
            (choice == 0 ? prompt.viewHolder.negativeButton : prompt.viewHolder.positiveButton).performClick();
            ScreenHost.await(detail::isFinishing);
            assertTrue(detail.isFinishing());
            assertEquals(choice == 0 ? "Alice-pass1" : "Alice-pass2", ScreenHost.storedPassword(id));
        }
    }
}
