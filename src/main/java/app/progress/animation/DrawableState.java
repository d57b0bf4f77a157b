/*
 * Plain holder pairing a drawable with a start and end index; it has no behavior of its own.
 */
package app.progress.animation;

import android.graphics.drawable.Drawable;

public final class DrawableState {
    public Drawable drawable;
    public int startIndex;
    public int endIndex;
}
