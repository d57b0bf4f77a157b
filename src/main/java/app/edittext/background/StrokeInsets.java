/*
 * Records the stroke width and which stroke sides are hidden. RoundedInsetDrawable reads it to
 * push those sides outward and then clip them away.
 */
package app.edittext.background;

public final class StrokeInsets {
    public int strokeWidth;
    public boolean hideLeft;
    public boolean hideTop;
    public boolean hideRight;
    public boolean hideBottom;

    @Override
    public final String toString() {
        // Each hidden side shows an inset of minus the stroke width, so width 2 with hideLeft
        // gives left=-2.
        int insetLeft = this.hideLeft ? -this.strokeWidth : 0;
        int insetTop = this.hideTop ? -this.strokeWidth : 0;
        int insetRight = this.hideRight ? -this.strokeWidth : 0;
        int insetBottom = this.hideBottom ? -this.strokeWidth : 0;
        return "StrokeRect{strokeWidth=" + this.strokeWidth + ", hideLeft=" + this.hideLeft + ", hideTop=" + this.hideTop + ", hideRight=" + this.hideRight + ", hideBottom=" + this.hideBottom + ",\n left=" + insetLeft + ", top=" + insetTop + ", right=" + insetRight + ", bottom=" + insetBottom + '}';
    }
}
