/*
 * Inflates the home layout and sets up its VToastThumb to dismiss automatically after 500 ms. The
 * thumb is then driven with synthetic touches aimed at chosen rows. The popup must show the
 * touched letter and follow a move, the listener must receive exactly three calls in a fixed
 * order, and the popup must close once a second of looper time has passed.
 */
package com.torviria.widget.components.indexbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.widget.ui.ScrollListener;

import com.vivo.lorlefen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VToastThumbTest {

    @Test
    public void homeIndexInflatesAndPicksTheTouchedLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_home);
        VToastThumb thumb = activity.findViewById(R.id.tt);
        List<String> calls = new ArrayList<>();
        // As HomeActivity sets it up.
        thumb.autoDismiss = true;
        thumb.dismissDelay = 500L;
        thumb.initContents();
        thumb.listener = new ScrollListener() {
            public void onStart() { calls.add("start"); }
            public void onProgress(int progress) { calls.add("progress " + progress); }
            public void onSelect(int id) { calls.add("select " + id); }
        };
        // Idling the main looper runs the posted layout work, after which 27 visible items and a
        // positive item height are expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(27, thumb.getVisibleItemCount());
        assertTrue(thumb.getHeight() > 0 && thumb.itemHeight > 0);

        touch(thumb, MotionEvent.ACTION_DOWN, 3);
        assertTrue(thumb.popupWindow.isShowing());
        assertEquals("C", thumb.popupTextView.getText().toString());
        touch(thumb, MotionEvent.ACTION_MOVE, 6);
        assertEquals("F", thumb.popupTextView.getText().toString());
        touch(thumb, MotionEvent.ACTION_UP, 6);
        // Exactly three calls are expected across the three touches, in this order, so any extra
        // callback from the down, move or up would fail the test.
        assertEquals(List.of("progress 3", "select 6", "start"), calls);
        // One second of looper time is longer than the 500 ms dismissDelay, so the automatic
        // dismissal has run by the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(thumb.popupWindow.isShowing());
    }

    private static void touch(VToastThumb thumb, int action, int row) {
        // Aims at the vertical centre of a row: topOffset plus top padding plus (row + 0.5) item
        // heights. For example, with itemHeight 40 and both offsets 0, row 3 gives y = 140.
        float y = thumb.topOffset + thumb.getPaddingTop() + (row + 0.5f) * thumb.itemHeight;
        long now = SystemClock.uptimeMillis();
        // Each touch uses now as both its down time and event time, sits at the horizontal middle
        // of the thumb, and has meta state 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, thumb.getWidth() / 2.0f, y, 0);
        thumb.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is returned with recycle once it has
        // been dispatched.
        event.recycle();
    }
}
