package app.shape.path;

/**
 * One recorded step of a PathBuilder.
 */
public final class PathElement {
    public final PathOp op;

    public PathElement(PathOp op) {
        this.op = op;
    }
}
