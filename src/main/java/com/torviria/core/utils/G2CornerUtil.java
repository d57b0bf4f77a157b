package com.torviria.core.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * "G2" corners: rounded corners whose curvature grows smoothly out of the straight edges instead
 * of jumping to a circle's. Each corner runs over EXTENT times the radius of both edges and is
 * drawn as two cubic curves that meet on the diagonal at the point a circular corner passes.
 */
public class G2CornerUtil {
    private static final float EXTENT = 1.528f;
    private static final float MID = 1f - (float) Math.sqrt(0.5);

    /** Whether the rectangle is big enough for G2 corners of the radius. */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        return radius > 0 && 2 * EXTENT * radius <= Math.min(width, height);
    }

    /**
     * A rectangle path with G2 corners where asked (circular ones where the rectangle is too small),
     * added to the given path, or to a new one.
     */
    public static Path getG2RoundConerPath(Path path, float left, float top, float right, float bottom, float radius,
            boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        Path p = path != null ? path : new Path();
        float r = Math.max(0, Math.min(radius, Math.min(right - left, bottom - top) / 2));
        boolean g2 = isAlgorithmG2Support((int) (right - left), (int) (bottom - top), r);
        float e = g2 ? EXTENT * r : r;
        p.moveTo(left + (topLeft ? e : 0), top);
        p.lineTo(right - (topRight ? e : 0), top);
        corner(p, g2, topRight, right, top, -1, 1, r, true);
        p.lineTo(right, bottom - (bottomRight ? e : 0));
        corner(p, g2, bottomRight, right, bottom, -1, -1, r, false);
        p.lineTo(left + (bottomLeft ? e : 0), bottom);
        corner(p, g2, bottomLeft, left, bottom, 1, -1, r, true);
        p.lineTo(left, top + (topLeft ? e : 0));
        corner(p, g2, topLeft, left, top, 1, 1, r, false);
        p.close();
        return p;
    }

    /**
     * The corner at (cx, cy); sx, sy point into the rectangle. The path arrives along the edge
     * that is horizontal (fromHorizontal) or vertical and leaves along the other.
     */
    private static void corner(Path p, boolean g2, boolean round, float cx, float cy, int sx, int sy, float r,
            boolean fromHorizontal) {
        if (!round || r <= 0) {
            p.lineTo(cx, cy);
            return;
        }
        if (!g2) {
            // a quarter circle, as a cubic with the usual 0.5523 handle
            float k = 0.5523f * r;
            if (fromHorizontal) {
                p.cubicTo(cx + sx * (r - k), cy, cx, cy + sy * (r - k), cx, cy + sy * r);
            } else {
                p.cubicTo(cx, cy + sy * (r - k), cx + sx * (r - k), cy, cx + sx * r, cy);
            }
            return;
        }
        float m = MID * r;
        float near = 2 * MID * r;
        float far = (EXTENT + 2 * MID) / 2 * r;
        if (fromHorizontal) {
            p.cubicTo(cx + sx * far, cy, cx + sx * near, cy, cx + sx * m, cy + sy * m);
            p.cubicTo(cx, cy + sy * near, cx, cy + sy * far, cx, cy + sy * EXTENT * r);
        } else {
            p.cubicTo(cx, cy + sy * far, cx, cy + sy * near, cx + sx * m, cy + sy * m);
            p.cubicTo(cx + sx * near, cy, cx + sx * far, cy, cx + sx * EXTENT * r, cy);
        }
    }

    public static void setViewG2Corner(View view, float radius) {
        setViewG2Corner(view, radius, true, true, true, true);
    }

    /** Clips the view to G2 corners of the radius at the corners asked; radius 0 or none clears it. */
    public static void setViewG2Corner(View view, final float radius, final boolean topLeft, final boolean topRight,
            final boolean bottomRight, final boolean bottomLeft) {
        if (view == null) {
            return;
        }
        if (radius <= 0 || !(topLeft || topRight || bottomRight || bottomLeft)) {
            view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            view.setClipToOutline(false);
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline.setPath(getG2RoundConerPath(null, 0, 0, v.getWidth(), v.getHeight(), radius,
                            topLeft, topRight, bottomRight, bottomLeft));
                } else {
                    // an edge with no rounded corner is pushed out by the radius so its corners fall outside the view
                    int out = (int) Math.ceil(radius);
                    outline.setRoundRect(topLeft || bottomLeft ? 0 : -out, topLeft || topRight ? 0 : -out,
                            v.getWidth() + (topRight || bottomRight ? 0 : out),
                            v.getHeight() + (bottomLeft || bottomRight ? 0 : out), radius);
                }
            }
        });
        view.setClipToOutline(true);
    }
}
