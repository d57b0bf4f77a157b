/*
 * Mutable holder of three view ids and a ratio, all starting at -1, plus corner radii starting at
 * null.
 */
package zalrinix;

public final class BlurState {
    public int topId = -1, bottomId = -1, anchorId = -1;
    public float ratio = -1;
    public CornerRadii radii;
}
