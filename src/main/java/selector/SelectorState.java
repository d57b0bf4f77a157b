/*
 * Base for selector highlight states: each subclass paints the highlight for its owner drawable,
 * given a radius and four corner flags, and stops its own animations when asked.
 */
package selector;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SelectorState {

    public boolean running;
    public long timestamp;
    public ListSelectorDrawable owner;

    public abstract void draw(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    public abstract void cancelAnimations();
}
