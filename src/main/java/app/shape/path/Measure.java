/*
 * Maps a rectangle to a single float size; each implementation decides how.
 */
package app.shape.path;

import android.graphics.RectF;

public interface Measure {

    float measure(RectF rect);

}
