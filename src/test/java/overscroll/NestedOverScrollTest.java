/*
 * Puts NestedScrollLayout into overscroll by calling translateContent directly, releases it with
 * onStopNestedScroll and steps computeScroll frame by frame. It checks that the child's
 * translation springs from -200 back to exactly 0 and that isOverScrolling clears.
 */
package overscroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NestedOverScrollTest {

    @Test
    public void releasedOverScrollSpringsBackToRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollLayout layout = new NestedScrollLayout(activity, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(activity);
        layout.addView(list);
        activity.setContentView(layout);

        // Moves the list 200 pixels up; onStopNestedScroll then starts the spring back.
        layout.translateContent(-200.0f);
        layout.onStopNestedScroll(list);
        assertTrue(layout.isOverScrolling);
        float first = 0;
        // One 16 ms frame per step, capped at 300 frames so a spring that never settles fails
        // instead of hanging.
        for (int frame = 0; frame < 300 && layout.isOverScrolling; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
            if (frame == 0) {
                first = list.getTranslationY();
            }
        }
        // The first frame must land strictly between -200 and 0, so the return is animated over
        // frames, not a jump.
        assertTrue(first > -200.0f && first < 0.0f);
        assertFalse(layout.isOverScrolling);
        assertEquals(0.0f, list.getTranslationY(), 0.0f);
    }
}
