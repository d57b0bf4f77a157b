/*
 * Feeds NestedScrollLayout a nested scroll by hand, as its RecyclerView child would, and checks
 * the bounce. An unconsumed pull at the top moves the child down. After the stop, computeScroll,
 * stepped frame by frame, returns the child to rest and calls the listener's onClose once.
 */
package com.vivo.sybenix.nestedScroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import listener.ViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollBounceTest {

    @Test
    public void pullPastTheTopBouncesBackOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollLayout layout = new NestedScrollLayout(activity, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        layout.addView(list, new LinearLayout.LayoutParams(-1, -1));
        activity.setContentView(layout);
        // A one-element array lets the anonymous listener count onClose calls.
        int[] closed = new int[1];
        layout.setOverScrollListener(new ViewListener() {
            public void onOpen() { }
            public void onClose() { closed[0]++; }
            public void onReset() { }
            public void onLayout(View body, int left, int top, int right, int bottom) { }
            public void onProgress(float step) { }
        });

        // The list is empty, so a downward pull reaches the layout as unconsumed scroll.
        assertTrue(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL));
        layout.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        // dyUnconsumed of -300 is a 300-pixel downward pull the empty list could not use, so the
        // layout takes it as overscroll.
        layout.onNestedScroll(list, 0, 0, 0, -300);
        assertTrue(list.getTranslationY() > 0);

        layout.onStopNestedScroll(list);
        // Each step advances the main looper by 16 ms, one frame, and calls computeScroll itself,
        // since nothing draws here. The loop stops once moveDistance is 0 and overscroll has
        // ended. The 200-frame cap, 3.2 seconds, makes a stuck spring fail the asserts instead of
        // hanging.
        for (int i = 0; i < 200 && (layout.moveDistance != 0 || layout.isOverScrolling); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        // Half a pixel of tolerance allows for float rounding in the spring.
        assertEquals(0f, list.getTranslationY(), 0.5f);
        assertEquals(1, closed[0]);
    }
}
