/*
 * Attaches a number badge to a 200 by 100 anchor inside a 400 by 400 FrameLayout that has been
 * laid out, checks where the badge sits and what it reads, then detaches it. BadgeAttachRunnable
 * is run directly, so the badge becomes the parent's foreground without a looper step.
 */
package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeDrawableTest {

    @Test
    public void numberBadgeSitsOnTheAnchorsTopEndAndCapsLongNumbers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View anchor = new View(activity);
        parent.addView(anchor, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(parent);
        // Measuring and laying out by hand gives the anchor real bounds before the badge places
        // itself; without this the anchor would have no size to place against.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);

        BadgeDrawable badge = new BadgeDrawable(activity, 0);
        badge.badgeState.state.contentText = "12345";
        new BadgeAttachRunnable(null, anchor, badge, parent, 0).run();

        assertSame(badge, parent.getForeground());
        // Five digits are more than the badge shows, so its text is capped at 999+.
        assertEquals("999+", badge.getBadgeText());
        assertFalse(badge.badgeBounds.isEmpty());
        // Top-end gravity: the badge straddles the anchor's right edge near its top.
        assertTrue(badge.badgeBounds.left < 200 && badge.badgeBounds.right > 150);
        assertTrue(badge.badgeBounds.top < 50);

        // Detaching must also clear the parent's foreground that attaching set.
        BadgeUtils.detachBadgeDrawable(badge, anchor);
        assertEquals(null, parent.getForeground());
    }
}
