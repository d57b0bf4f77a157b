/*
 * Four corner radii: the float constructor sets all four to the same value, and the empty one
 * leaves them at 0.
 */
package zalrinix;

public final class CornerRadii {
    public float topLeft, topRight, bottomRight, bottomLeft;
    public CornerRadii(float r) { topLeft = topRight = bottomRight = bottomLeft = r; }
    public CornerRadii() {}
}
