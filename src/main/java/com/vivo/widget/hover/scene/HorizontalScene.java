/*
 * Keeps one rectangle enclosing the hot spots of the visible targets whose hot spot and outer rect
 * are both non-empty. A point hits the scene when it falls inside that rectangle.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScene extends Scene {
    public final Rect bounds = new Rect();

    @Override
    public final boolean hitTest(int x, int y, Scene lastScene) {
        return bounds.contains(x, y);
    }

    @Override
    public final void updateBounds(List<TargetView> targets) {
        // Minimums start high and maximums start at 0, so the first qualifying hot spot sets them.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        TargetView target;
        for (int i = 0; i < targets.size(); i++) {
            target = targets.get(i);
            if (target.getTargetView().getVisibility() != View.VISIBLE
                    || target.getHotSpot().isEmpty()
                    || target.getOuterRect().isEmpty()) {
                continue;
            }
            Rect rect = target.getHotSpot();
            minX = Math.min(minX, rect.left);
            minY = Math.min(minY, rect.top);
            maxX = Math.max(maxX, rect.right);
            maxY = Math.max(maxY, rect.bottom);
        }
        // With no qualifying target this stores (MAX_VALUE, MAX_VALUE, 0, 0), which Rect.contains
        // treats as empty, so hitTest returns false.
        bounds.set(minX, minY, maxX, maxY);
    }

    @Override
    public final List<Rect> getRects() {
        List<Rect> rects = new ArrayList<>();
        // The list holds the live bounds rect rather than a copy.
        rects.add(bounds);
        return rects;
    }
}
