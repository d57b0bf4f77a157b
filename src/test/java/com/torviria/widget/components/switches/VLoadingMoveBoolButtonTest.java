/*
 * Puts a VListContent row with accessory type 3 on screen and checks that its
 * VLoadingMoveBoolButton is shown with a laid-out switch. It then checks that setChecked(true)
 * checks the switch item and that a tap on the switch view unchecks it again.
 */
package com.torviria.widget.components.switches;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.torviria.widget.listitem.VListContent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VLoadingMoveBoolButtonTest {

    @Test
    public void aRowSwitchShowsItsStateAndATapTurnsItOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VListContent row = new VListContent(activity, null);
        row.setTitleText("Autofill");
        row.setAccessoryType(3, null);
        activity.setContentView(row);
        shadowOf(Looper.getMainLooper()).idle();

        VLoadingMoveBoolButton toggle = row.loadingButton;
        assertTrue(toggle.isShown() && toggle.switchView.getWidth() > 0);
        toggle.setChecked(true);
        // A second of looper time lets any posted state change or animation finish before the
        // checked state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(toggle.switchItem.isChecked());

        // The tap starts from the checked state set above; without that earlier setChecked(true),
        // the assertFalse below would pass even if the tap did nothing.
        toggle.switchView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(toggle.switchItem.isChecked());
    }
}
