/*
 * Pairs a LineOp with a point and gives the angle of the line from that point to the op's end at y
 * 0.
 */
package app.shape.path;

public final class SlopeLine
extends PathShapeBase {
    public final LineOp line;
    public final float x;
    public final float y;

    public SlopeLine(LineOp line, float x, float y) {
        this.line = line;
        this.x = x;
        this.y = y;
    }

    public final float getAngleDegrees() {
        // atan gives -90 to 90 degrees; for example, point (0, 1) with line x 1 gives atan(-1) =
        // -45.
        return (float)Math.toDegrees(Math.atan((0.0f - this.y) / (this.line.x - this.x)));
    }
}
