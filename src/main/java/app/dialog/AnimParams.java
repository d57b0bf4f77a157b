/*
 * Value holder pairing a VDialogSlideHelper with a scale factor and x and y offsets, all fixed
 * once the constructor assigns them.
 */
package app.dialog;

public final class AnimParams {
    public final VDialogSlideHelper controller;
    public final float scale;
    public final int offsetX;
    public final int offsetY;

    public AnimParams(VDialogSlideHelper controller, float scale, int offsetX, int offsetY) {
        this.controller = controller;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
