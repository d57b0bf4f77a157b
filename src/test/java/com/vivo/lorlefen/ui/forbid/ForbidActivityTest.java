/*
 * Checks the never-save list screen. Rows are written through the content provider and the screen
 * loads them asynchronously. A row's delete button removes one entry directly. The toolbar's menu
 * item switches to edit mode, where a selected row is deleted through the bottom menu; the store
 * is queried through UserForbidDao after each step.
 */
package com.vivo.lorlefen.ui.forbid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import app.autofill.UserForbidContract;

import com.vivo.lorlefen.ui.ScreenHost;

import forbid.UserForbidDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForbidActivityTest {
    /**
     * Inserts through the provider URI, so the rows land in the store that UserForbidDao and the
     * screen read.
     */
    static void neverSave(Application app, String pkg, String label) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", pkg);
        values.put("app_name", label);
        values.put("is_cancel", 0);
        values.put("is_forbid", 1);
        values.put("ts", System.currentTimeMillis());
        app.getContentResolver().insert(UserForbidContract.CONTENT_URI, values);
    }

    /**
     * Depth-first search of the view tree for the first menu item view; it returns null when there
     * is none, and the caller clicks the result without checking.
     */
    static android.view.View menuItemView(android.view.View view) {
        if (view instanceof androidx.appcompat.widget.view.VMenuItemView) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = menuItemView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsAndDeletes() throws Exception {
        Application app = ScreenHost.device("com.example.shop", "com.example.bank");
        neverSave(app, "com.example.shop", "Shop");
        neverSave(app, "com.example.bank", "Bank");
        ForbidActivity screen = ScreenHost.launch(ForbidActivity.class, new Intent(app, ForbidActivity.class)).get();
        ScreenHost.await(() -> screen.appList.size() > 0);
        assertEquals(2, screen.adapter.getItemCount());
        // Holders are bound only after measure and layout in a 1080x1920 frame.
        screen.recyclerView.measure(1080, 1920);
        screen.recyclerView.layout(0, 0, 1080, 1920);
        ((forbid.ForbidViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0)).deleteButton.performClick();
        ScreenHost.await(() -> screen.appList.size() == 1);
        assertEquals(1, UserForbidDao.getInstance(app).queryAllForbidden().size());
        menuItemView(screen.toolbar).performClick();
        assertTrue(screen.isEditMode);
        // Mail is added after the screen loaded; since only Mail remains at the end, the row
        // deleted from position 0 was the one left over from before.
        neverSave(app, "com.example.mail", "Mail");
        // Waits for layout after the switch to edit mode, so the list has a height and its rows
        // can be clicked.
        ScreenHost.await(() -> screen.toolbar.getLeftButton().getHeight() > 0);
        assertTrue(screen.recyclerView.getHeight() > 0);
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.bottomMenu.items.get(0).rootView.performClick();
        ScreenHost.await(() -> UserForbidDao.getInstance(app).queryAllForbidden().size() == 1);
        assertEquals("Mail", UserForbidDao.getInstance(app).queryAllForbidden().get(0).appName);
        assertEquals(1, UserForbidDao.getInstance(app).queryAllForbidden().size());
    }
}
