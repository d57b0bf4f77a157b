package com.vivo.widget.hover.core;

import app.text.StringUtils;

/**
 * Start and target each hold three channels. interpolate overwrites result in place, so result
 * only ever reflects the latest progress value.
 */
public final class HsvTween {
    public final float[] start = new float[3];
    public final float[] target = new float[3];
    public final float[] result = new float[3];

    // Blends each of the three channels from start towards target by the given progress.
    public final void interpolate(float progress) {
        result[0] = StringUtils.scaleOffset(target[0], start[0], progress, start[0]);
        result[1] = StringUtils.scaleOffset(target[1], start[1], progress, start[1]);
        result[2] = StringUtils.scaleOffset(target[2], start[2], progress, start[2]);
    }
}
