/*
 * Interpolates between two path node arrays of matching structure for an animator. Each frame is
 * written into one reused array held in pathData rather than a newly allocated result.
 */
package com.torviria.widget.drawable;

import android.animation.TypeEvaluator;

import androidx.core.graphics.PathParser;

public final class PathMorphEvaluator implements TypeEvaluator<PathParser.PathDataNode[]>  {
    public PathParser.PathDataNode[] pathData;
    @Override
    public PathParser.PathDataNode[] evaluate(float fraction, PathParser.PathDataNode[] startPathData,
                                              PathParser.PathDataNode[] endPathData) {
        if (!PathParser.canMorph(startPathData, endPathData)) {
            throw new IllegalArgumentException("Can't interpolate between"
                    + " two incompatible pathData");
        }
        // pathData is replaced by a deep copy of the start nodes when it is null or its structure
        // doesn't match, so later frames reuse it.
        if (!PathParser.canMorph(pathData, startPathData)) {
            pathData = PathParser.deepCopyNodes(startPathData);
        }
        for (int i = 0; i < startPathData.length; i++) {
            pathData[i].interpolatePathDataNode(startPathData[i], endPathData[i], fraction);
        }

        // The same array comes back every frame, so a caller that needs to keep a frame must copy
        // it.
        return pathData;
    }
}
