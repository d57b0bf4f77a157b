/*
 * Configures a VToolbar with a title, back navigation, an add menu item, the popup view, a centre
 * title and a right button before it goes on screen, then checks what is visible and which
 * listeners fire. Turning edit mode on must show the centre title and hide the normal title.
 * Turning it off must bring the title back and make the edit layout GONE, with a second of looper
 * time after each switch.
 */
package com.torviria.widget.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VToolbarTest {

    @Test
    public void showsTitleNavigationAndMenuThenSwapsToTheEditRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VToolbar toolbar = new VToolbar(activity, null);
        List<String> clicks = new ArrayList<>();
        toolbar.setTitle("Passwords");
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(v -> clicks.add("back"));
        // The returned id is used both to look up the item's view and to match what the menu
        // listener reports.
        int addId = toolbar.addMenuItem(VToolBarDefaultIcon.ICON_ADD);
        toolbar.setPopupViewVisibility(true);
        toolbar.setMenuItemClickListener(item -> clicks.add("menu " + item.getItemId()));
        toolbar.setCenterTitleText("Select items");
        toolbar.setRightButtonText("Cancel");
        toolbar.setRightButtonClickListener(v -> clicks.add("cancel"));
        activity.setContentView(toolbar);
        // Idling runs the layout, so the visibility and size checks below see real values.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = toolbar.getTitleTextView();
        assertEquals("Passwords", title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0);
        assertTrue(toolbar.getHeight() > 0);
        assertTrue(toolbar.getNavButtonView().isShown());
        assertTrue(toolbar.getMenuItemView(addId).isShown() && toolbar.getPopupView().isShown());
        toolbar.getNavButtonView().performClick();
        toolbar.getMenuItemView(addId).performClick();
        toolbar.getPopupView().performClick();
        // The popup view reports through the same menu listener, with VToolbar.POPUP_VIEW_ID as
        // its item id, and clicks are recorded in the order they were made.
        assertEquals(List.of("back", "menu " + addId, "menu " + VToolbar.POPUP_VIEW_ID), clicks);
        // Outside edit mode the centre title stays hidden, even though its text was set.
        assertFalse(toolbar.getCenterTitleView().isShown());

        toolbar.setEditMode(true);
        // A second of looper time lets any edit-mode transition end before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toolbar.getCenterTitleView().isShown());
        assertEquals("Select items", toolbar.getCenterTitleView().getText().toString());
        assertFalse(title.isShown());
        // Only the right button's own listener fires, so cancel becomes the last recorded entry.
        toolbar.getRightButton().performClick();
        assertEquals("cancel", clicks.get(clicks.size() - 1));

        toolbar.setEditMode(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(title.isShown());
        // The edit row must be GONE, not merely hidden, once edit mode ends.
        assertEquals(View.GONE, toolbar.mVEditLayout.getVisibility());
    }
}
