/*
 * Groups target hot spots into horizontal runs. After sorting, each hot spot close to its
 * neighbour is unioned into the current rectangle, and a wide gap starts a new one. A point hits
 * the scene if it lies in any run.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentScene extends Scene {
    public final ArrayList<Rect> segments = new ArrayList<>();

    @Override
    public final boolean hitTest(int x, int y, Scene lastScene) {
        for (Rect bound : segments) {
            if (bound.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void updateBounds(List<TargetView> targets) {
        // Sorts the caller's list in place by TargetView's own ordering, because the gap test
        // below compares each entry with the one after it.
        Collections.sort(targets);
        segments.clear();
        // With no targets there are no segments, so hitTest returns false.
        if (targets.size() == 0) {
            return;
        }
        Rect rect = new Rect(targets.get(0).getHotSpot());
        for (int i = 0; i < targets.size() - 1; i++) {
            Rect current = targets.get(i).getHotSpot();
            Rect next = targets.get(i + 1).getHotSpot();
            // A gap wider than the current hot spot starts a new segment.
            if (next.left - current.right > current.width()) {
                // Example: the current hot spot spans 0 to 40 (width 40) and the next starts at
                // 100. The gap of 60 is more than 40, so the run is saved and restarts at next.
                segments.add(new Rect(rect));
                rect.set(next);
            } else {
                rect.union(next);
            }
        }
        // Saves the last open run, so a single target still gives one segment.
        segments.add(new Rect(rect));
    }

    @Override
    public final List<Rect> getRects() {
        return segments;
    }
}
