/*
 * Adds two MenuItems to a VTalraLinView and shows them inside a full-width FrameLayout. It checks
 * that the recycler view holds one child per item and that the second child is titled Delete.
 * Disabling that item must disable its title view, and after it is re-enabled, a click on its root
 * view must reach itemCallback with that item.
 */
package com.torviria.widget.vlinearmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.lorlefen.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import talralin.MenuItem;
import talralin.MenuItemCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTalraLinViewTest {

    @Test
    public void showsItsEntriesAndHandsTheTappedOneToTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VTalraLinView bar = new VTalraLinView(activity, null);
        MenuItem edit = new MenuItem(activity.getDrawable(R.drawable.torviria_vtoolbar_icon_edit), 0, "Edit");
        MenuItem delete = new MenuItem(activity.getDrawable(R.drawable.torviria_vtoolbar_icon_add), 1, "Delete");
        List<MenuItem> selected = new ArrayList<>();
        bar.addItem(edit);
        bar.addItem(delete);
        bar.itemCallback = new MenuItemCallback() {
            @Override
            public void onItemSelected(MenuItem menu) {
                selected.add(menu);
            }
        };
        // Both items and the callback are in place before showItems, and two children are expected
        // once the bar is laid out.
        bar.showItems();
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Idling lets the recycler view lay out its children, which getChildCount then counts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, bar.recyclerView.getChildCount());
        TextView deleteTitle = bar.recyclerView.getChildAt(1).findViewById(R.id.title);
        assertEquals("Delete", deleteTitle.getText().toString());
        assertTrue(deleteTitle.isShown());
        // The title view is expected to follow the item's enabled flag straight away, with no
        // looper idle in between.
        delete.setEnabled(false);
        assertTrue(!deleteTitle.isEnabled());
        // The item is enabled again before the click, so reaching the callback cannot depend on
        // the disabled state.
        delete.setEnabled(true);
        delete.rootView.performClick();
        // Exactly one callback is expected, carrying an item equal to delete.
        assertEquals(List.of(delete), selected);
    }
}
