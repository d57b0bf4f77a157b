/*
 * Builds a VButton in the M style inside a live activity and lays it out by hand. It then checks
 * the button's text, text colour, non-zero size and gradient background, and that setting the
 * helper's draw type to 2 leaves the button with no background.
 */
package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.vivo.lorlefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VButtonTest {

    @Test
    public void showsItsTextInItsColoursAndTextButtonsDropTheOutline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VButton button = new VButton(activity, null, R.style.VButton_M);
        button.setButtonText("Refresh");
        button.setButtonTextColor(Color.RED);
        button.setStrokeColor(Color.BLUE);
        activity.setContentView(button);
        // measure(0, 0) passes UNSPECIFIED for both axes, so the button takes its own desired
        // size; layout then applies that size, which the width and height check relies on.
        button.measure(0, 0);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());

        assertEquals("Refresh", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
        assertTrue(button.getWidth() > 0 && button.getHeight() > 0);
        assertTrue(button.getBackground() instanceof GradientDrawable);

        // After draw type 2 the background must be null, the outline-free form that the test name
        // calls a text button.
        button.buttonHelper.setDrawType(2);
        assertNull(button.getBackground());
    }
}
