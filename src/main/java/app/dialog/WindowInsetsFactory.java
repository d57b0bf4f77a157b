/*
 * Static wrappers that pass their arguments straight to framework constructors: a DisplayCutout
 * from safe insets, four side bounding rects and waterfall insets, and a
 * WindowInsetsAnimation.Bounds from lower and upper insets; doNothing has no effect.
 */
package app.dialog;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsetsAnimation;

public abstract class WindowInsetsFactory {

    public static DisplayCutout createDisplayCutout(Insets safetyInsets,
                                            Rect boundLeft, Rect boundTop, Rect boundRight,
                                            Rect boundBottom, Insets waterfallInsets) {
        // This DisplayCutout constructor needs API 30 or newer.
        return new DisplayCutout(safetyInsets, boundLeft, boundTop, boundRight, boundBottom, waterfallInsets);
    }

    public static void doNothing(){
        // intentionally empty
    }

    public static WindowInsetsAnimation.Bounds createBounds(Insets lowerBound, Insets upperBound) {
        // WindowInsetsAnimation.Bounds needs API 30 or newer.
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }
}
