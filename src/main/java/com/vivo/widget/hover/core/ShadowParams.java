/*
 * Holds a shadow's colour, x and y offsets and alpha as mutable public fields, set together or
 * left at defaults.
 */
package com.vivo.widget.hover.core;

public final class ShadowParams {
    public int color;
    public int offsetX;
    public int offsetY;
    public float alpha;

    public ShadowParams(int color, int offsetX, int offsetY, float alpha) {
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.alpha = alpha;
    }

    public ShadowParams() {
    }
}
