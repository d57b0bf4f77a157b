package app.dialog;

/**
 * Immutable bundle of a controller, a scale, and x and y offsets.
 */
public final class AnimParams {
    public final DialogController2 controller;
    public final float scale;
    public final int offsetX;
    public final int offsetY;

    public AnimParams(DialogController2 controller, float scale, int offsetX, int offsetY) {
        this.controller = controller;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
