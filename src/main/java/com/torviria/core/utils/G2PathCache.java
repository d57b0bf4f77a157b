package com.torviria.core.utils;

import android.graphics.Path;

import java.util.Arrays;

/**
 * Keeps the last G2 corner path, so a drawable that draws the same shape every frame builds it
 * once.
 */
public class G2PathCache {
    private final Path mPath = new Path();
    private float[] mKey;

    public Path getG2RoundConerPath(float radius, float left, float top, float right, float bottom,
            boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        float[] key = {radius, left, top, right, bottom, topLeft ? 1 : 0, topRight ? 1 : 0, bottomLeft ? 1 : 0,
                bottomRight ? 1 : 0};
        if (!Arrays.equals(key, mKey)) {
            mKey = key;
            mPath.reset();
            G2CornerUtil.getG2RoundConerPath(mPath, left, top, right, bottom, radius, topLeft, topRight, bottomRight,
                    bottomLeft);
        }
        return mPath;
    }
}
