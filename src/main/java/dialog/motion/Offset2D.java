/*
 * Mutable pair of float offsets with no behaviour.
 */
package dialog.motion;

public final class Offset2D {
    public float offsetX;
    public float offsetY;
}
