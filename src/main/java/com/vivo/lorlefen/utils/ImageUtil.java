/*
 * Builds an icon bitmap by fitting a source drawable into a mask shape and laying the result over
 * a background drawable. One shared instance holds the mask, the background and their detected
 * bounds and corner radii, measured on the first buildIcon call and reused afterwards.
 * detectMaskRadius finds a shape's opaque bounds and corner radius from eight scanForEdgePoint
 * calls, two for each corner. buildIcon compares the mask, background and source results to choose
 * between a cover-style zoom that pushes the source's own corners outside the mask and the
 * fit-style drawMaskedIcon. The drawing paths share the canvas and tempBounds fields, so buildIcon
 * runs under a lock on the instance.
 */
package com.vivo.lorlefen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.vivo.lorlefen.R;

import vivo.util.VLog;

public final class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final int defaultSrcSize = 500;
    /**
     * Config used by drawableToBitmap for drawables that report PixelFormat.OPAQUE; it has no
     * alpha channel.
     */
    private static final Bitmap.Config log_bitmap_config = Bitmap.Config.RGB_565;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile ImageUtil singleton;
    /**
     * Corner radius detected in maskBitmap; it is -1 until the first buildIcon call, and also when
     * detection fails.
     */
    public int maskCornerRadius = -1;
    /**
     * Opaque bounds of the mask shape in mask pixel coordinates, with right and bottom set to the
     * last opaque column and row, so width() is one less than the pixel count.
     */
    public final Rect maskBounds = new Rect();
    public Bitmap maskBitmap = null;
    /**
     * Corner radius and bounds detected from fallbackIcon rendered at its intrinsic size, not from
     * the icon being built.
     */
    public int srcCornerRadius = -1;
    public final Rect srcBounds = new Rect();
    /**
     * Reused for the masking layer of every build and rebound to a new bitmap each time, which is
     * why buildIcon locks the instance.
     */
    public final Canvas canvas = new Canvas();
    public Drawable fallbackIcon = null;
    /**
     * Size of every output bitmap, taken from fallbackIcon's intrinsic size in the constructor.
     */
    public int targetWidth = 0;
    public int targetHeight = 0;
    /**
     * Scratch Rect that saves a drawable's bounds before it is drawn at a temporary position, so
     * the bounds can be restored afterwards.
     */
    public final Rect tempBounds = new Rect();

    /**
     * Scans the pixels from the start point and returns the first one whose alpha is at least 0x80
     * (a negative ARGB value), or {0, 0} if none is found. 1001 scans left to right, 1002 right to left,
     * 1003 top to bottom and 1004 bottom to top; columnFirst walks column by column instead of row by row.
     */
    public static int[] scanForEdgePoint(int startX, int startY, int horizontal, int vertical, boolean columnFirst,
            int[] pixels, int width, int height) {
        // Stays {0, 0} when no pixel qualifies, so to the caller a miss looks the same as a hit at
        // the origin.
        int[] point = new int[2];
        int endX;
        int endY = height;
        boolean scanDown;
        boolean scanRight;
        // Only three direction pairs are matched; any other pair, including 1002 with 1004, falls
        // to the last branch and scans right to left and bottom to top. Rightward and downward
        // scans stop before width or height, while leftward and upward scans include column or row
        // 0.
        if (horizontal == 1001 && vertical == 1003) {
            endX = width;
            scanDown = true;
            scanRight = true;
        } else if (horizontal == 1001 && vertical == 1004) {
            endX = width;
            scanRight = true;
            scanDown = false;
            endY = 0;
        } else if (horizontal == 1002 && vertical == 1003) {
            scanDown = true;
            scanRight = false;
            endX = 0;
        } else {
            scanDown = false;
            scanRight = false;
            endY = 0;
            endX = 0;
        }
        // Column-first finds the first qualifying pixel of the nearest column, and the inner loop
        // restarts at startY for every column.
        if (columnFirst) {
            if (scanRight) {
                // Pixels are row-major, so the index of (x, y) is y * width + x.
                for (int x = startX; x < endX; x++) {
                    if (scanDown) {
                        for (int y = startY; y < endY; y++) {
                            if (pixels[y * width + x] < 0) {
                                point[0] = x;
                                point[1] = y;
                                return point;
                            }
                        }
                    } else {
                        for (int y = startY; y >= endY; y--) {
                            if (pixels[y * width + x] < 0) {
                                point[0] = x;
                                point[1] = y;
                                return point;
                            }
                        }
                    }
                }
                return point;
            }
            for (int x = startX; x >= endX; x--) {
                if (scanDown) {
                    for (int y = startY; y < endY; y++) {
                        if (pixels[y * width + x] < 0) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                } else {
                    for (int y = startY; y >= endY; y--) {
                        if (pixels[y * width + x] < 0) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                }
            }
            return point;
        }
        // Row-first finds the first qualifying pixel of the nearest row, and x restarts at startX
        // on each row.
        if (scanDown) {
            for (int y = startY; y < endY; y++) {
                if (scanRight) {
                    for (int x = startX; x < endX; x++) {
                        if (pixels[y * width + x] < 0) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                } else {
                    for (int x = startX; x >= endX; x--) {
                        if (pixels[y * width + x] < 0) {
                            point[0] = x;
                            point[1] = y;
                            return point;
                        }
                    }
                }
            }
            return point;
        }
        for (int y = startY; y >= endY; y--) {
            if (scanRight) {
                for (int x = startX; x < endX; x++) {
                    if (pixels[y * width + x] < 0) {
                        point[0] = x;
                        point[1] = y;
                        return point;
                    }
                }
            } else {
                for (int x = startX; x >= endX; x--) {
                    if (pixels[y * width + x] < 0) {
                        point[0] = x;
                        point[1] = y;
                        return point;
                    }
                }
            }
        }
        return point;
    }

    /**
     * Writes the bounds of the opaque shape in the bitmap into rect and estimates its corner radius
     * from the edge points near each corner; returns -1 if the corners do not agree.
     */
    public static int detectMaskRadius(Bitmap bitmap, Rect rect) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Copies all pixels once so the eight scans below read the same array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Rect shapeBounds = new Rect(-1, -1, -1, -1);
        int[] topFromLeft = {-1, -1};
        int[] topFromRight = {-1, -1};
        int[] leftFromTop = {-1, -1};
        int[] leftFromBottom = {-1, -1};
        int[] bottomFromLeft = {-1, -1};
        int[] bottomFromRight = {-1, -1};
        int[] rightFromTop = {-1, -1};
        int[] rightFromBottom = {-1, -1};
        int radius = -1;
        int pass = 0;
        int lastRadius = -1;
        while (pass < 1) {
            if (pass == 0) {
                // Each corner gets two points: the first opaque pixel along the outer row
                // (topFromLeft is the leftmost pixel of the topmost opaque row) and the first
                // along the outer column (leftFromTop is the topmost pixel of the leftmost opaque
                // column).
                topFromLeft = scanForEdgePoint(0, 0, 1001, 1003, false, pixels, width, height);
                int right = width - 1;
                topFromRight = scanForEdgePoint(right, 0, 1002, 1003, false, pixels, width, height);
                leftFromTop = scanForEdgePoint(0, 0, 1001, 1003, true, pixels, width, height);
                int bottom = height - 1;
                leftFromBottom = scanForEdgePoint(0, bottom, 1001, 1004, true, pixels, width, height);
                rightFromTop = scanForEdgePoint(right, 0, 1002, 1003, true, pixels, width, height);
                rightFromBottom = scanForEdgePoint(right, bottom, 1002, 1004, true, pixels, width, height);
                bottomFromLeft = scanForEdgePoint(0, bottom, 1001, 1004, false, pixels, width, height);
                bottomFromRight = scanForEdgePoint(right, bottom, 1002, 1004, false, pixels, width, height);
                // The bounds are inclusive pixel coordinates. For a fully transparent bitmap every
                // scan returns {0, 0}, so rect becomes (0, 0, 0, 0) and every corner difference is
                // 0, which gives a radius of 0.
                rect.left = Math.min(leftFromTop[0], leftFromBottom[0]);
                rect.top = Math.min(topFromLeft[1], topFromRight[1]);
                rect.right = Math.max(rightFromTop[0], rightFromBottom[0]);
                rect.bottom = Math.max(bottomFromLeft[1], bottomFromRight[1]);
                // The copy is kept for the 30% size checks below.
                shapeBounds = new Rect(rect);
            } else {
                topFromLeft = scanForEdgePoint(0, topFromLeft[1] + 1, 1001, 1003, false, pixels, width, height);
                int right = width - 1;
                topFromRight = scanForEdgePoint(right, topFromRight[1] + 1, 1002, 1003, false, pixels, width, height);
                leftFromTop = scanForEdgePoint(leftFromTop[0] + 1, 0, 1001, 1003, true, pixels, width, height);
                int bottom = height - 1;
                leftFromBottom = scanForEdgePoint(leftFromBottom[0] + 1, bottom, 1001, 1004, true, pixels, width, height);
                rightFromTop = scanForEdgePoint(rightFromTop[0] - 1, 0, 1002, 1003, true, pixels, width, height);
                rightFromBottom = scanForEdgePoint(rightFromBottom[0] - 1, bottom, 1002, 1004, true, pixels, width, height);
                bottomFromLeft = scanForEdgePoint(0, bottomFromLeft[1] - 1, 1001, 1004, false, pixels, width, height);
                bottomFromRight = scanForEdgePoint(right, bottomFromRight[1] - 1, 1002, 1004, false, pixels, width, height);
            }
            // On a corner of radius r, the outer row starts r pixels in from the side and the
            // outer column starts r pixels down, so dx and dy both approximate r. Example: a shape
            // from 10 to 89 with radius 12 gives topFromLeft (22, 10) and leftFromTop (10, 22), so
            // dx = dy = 12. A corner whose dx and dy differ by more than 6 is rejected with -1.
            int topLeftDx = Math.abs(topFromLeft[0] - leftFromTop[0]);
            int topLeftDy = Math.abs(leftFromTop[1] - topFromLeft[1]);
            int topLeftRadius;
            if (Math.abs(topLeftDx - topLeftDy) <= 6) {
                topLeftRadius = Math.max(topLeftDx, topLeftDy);
            } else {
                topLeftRadius = -1;
            }
            int topRightDx = Math.abs(rightFromTop[0] - topFromRight[0]);
            int topRightDy = Math.abs(rightFromTop[1] - topFromRight[1]);
            int topRightRadius;
            if (Math.abs(topRightDx - topRightDy) <= 6) {
                topRightRadius = Math.max(topRightDx, topRightDy);
            } else {
                topRightRadius = -1;
            }
            // Bottom corners average dx and dy instead of taking the larger one, so 11 and 13 give
            // 12 where a top corner would give 13.
            int bottomLeftDy = Math.abs(bottomFromLeft[1] - leftFromBottom[1]);
            int bottomLeftDx = Math.abs(bottomFromLeft[0] - leftFromBottom[0]);
            int bottomLeftRadius;
            if (Math.abs(bottomLeftDy - bottomLeftDx) <= 6) {
                bottomLeftRadius = (bottomLeftDy + bottomLeftDx) / 2;
            } else {
                bottomLeftRadius = -1;
            }
            int bottomRightDx = Math.abs(rightFromBottom[0] - bottomFromRight[0]);
            int bottomRightDy = Math.abs(bottomFromRight[1] - rightFromBottom[1]);
            int bottomRightRadius;
            if (Math.abs(bottomRightDx - bottomRightDy) <= 6) {
                bottomRightRadius = (bottomRightDx + bottomRightDy) / 2;
            } else {
                bottomRightRadius = -1;
            }
            // If any corner was rejected, radius stays at -1.
            if (bottomLeftRadius >= 0 && topLeftRadius >= 0 && bottomRightRadius >= 0 && topRightRadius >= 0) {
                // All six pairs among the four corners must be within 2 pixels of each other, and
                // then the largest corner wins; for example 12, 12, 13 and 11 give 13.
                if (Math.abs(bottomLeftRadius - topLeftRadius) <= 2 && Math.abs(bottomRightRadius - topRightRadius) <= 2
                        && Math.abs(bottomLeftRadius - bottomRightRadius) <= 2
                        && Math.abs(bottomLeftRadius - topRightRadius) <= 2
                        && Math.abs(bottomRightRadius - topLeftRadius) <= 2
                        && Math.abs(topRightRadius - topLeftRadius) <= 2) {
                    radius = Math.max(Math.max(bottomRightRadius, Math.max(bottomLeftRadius, topLeftRadius)), topRightRadius);
                } else if (!(bottomLeftRadius >= shapeBounds.height() * 0.3f)
                        && !(topLeftRadius >= shapeBounds.height() * 0.3)
                        && !(bottomRightRadius >= shapeBounds.width() * 0.3f)
                        && !(topRightRadius >= shapeBounds.width() * 0.3f)) {
                    radius = (bottomLeftRadius + topLeftRadius + bottomRightRadius + topRightRadius) / 4;
                } else {
                    radius = -1;
                }
            }
            // A valid radius from the first pass is returned at once.
            if (radius >= 0 || pass == 1) {
                return radius;
            }
            pass++;
            lastRadius = radius;
        }
        // Reached only after a pass with no valid radius, so lastRadius holds -1.
        return lastRadius;
    }

    /**
     * Fits the opaque rect of iconBitmap inside maskBounds, cuts it to the mask and centers the
     * result over background. rect must be in iconBitmap's pixel coordinates, as filled by
     * detectMaskRadius, and the drawable is drawn at iconBitmap's size so that both scales agree.
     */
    public final Bitmap drawMaskedIcon(Context context, BitmapDrawable bitmapDrawable, Bitmap iconBitmap, Rect rect,
            Bitmap mask, Drawable background) {
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        int width = targetWidth;
        int height = targetHeight;
        Bitmap maskedBitmap = Bitmap.createBitmap(width, height, config);
        canvas.setBitmap(maskedBitmap);
        // Taking the smaller ratio fits the whole opaque rect inside the mask bounds; for example,
        // maskBounds 100 by 100 at (10, 10) and rect 200 by 100 at (0, 50) give a scale of 0.5.
        float scale = Math.min(maskBounds.height() * 1.0f / rect.height(), maskBounds.width() * 1.0f / rect.width());
        CommonUtil.dpToPx(context, 1.0f);
        // Moves the scaled center of rect onto the center of maskBounds; in the example, left = 50
        // + 10 - (100 + 0) * 0.5 = 10 and top = 50 + 10 - (50 + 50) * 0.5 = 10. The halves use
        // integer division before scaling.
        float left = maskBounds.width() / 2 + maskBounds.left - (rect.width() / 2 + rect.left) * scale;
        float top = maskBounds.height() / 2 + maskBounds.top - (rect.height() / 2 + rect.top) * scale;
        float scaledWidth = iconBitmap.getWidth() * scale;
        float scaledHeight = scale * iconBitmap.getHeight();
        Rect bounds = bitmapDrawable.getBounds();
        // Saving and restoring the drawable's bounds leaves the caller's drawable as it was.
        tempBounds.set(bounds);
        bitmapDrawable.setBounds((int) left, (int) top, (int) (left + scaledWidth), (int) (top + scaledHeight));
        bitmapDrawable.draw(canvas);
        bitmapDrawable.setBounds(tempBounds);
        Matrix matrix = new Matrix();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the drawn icon only where the mask is opaque and scales its alpha by the
        // mask's. The mask is drawn unscaled at the origin, so mask pixel coordinates match the
        // canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, matrix, paint);
        Bitmap result = Bitmap.createBitmap(width, height, config);
        Canvas resultCanvas = new Canvas();
        resultCanvas.setBitmap(result);
        // Centers background at its intrinsic size; with fallbackIcon as the background, the
        // target size equals that size and both offsets are 0.
        int offsetX = (width - background.getIntrinsicWidth()) / 2;
        int offsetY = (height - background.getIntrinsicHeight()) / 2;
        tempBounds.set(background.getBounds());
        background.setBounds(offsetX, offsetY, background.getIntrinsicWidth() + offsetX, background.getIntrinsicHeight() + offsetY);
        background.draw(resultCanvas);
        background.setBounds(tempBounds);
        resultCanvas.drawBitmap(maskedBitmap, offsetX, offsetY, (Paint) null);
        // Only result outlives this call; the intermediate layer is recycled here.
        maskedBitmap.recycle();
        resultCanvas.setBitmap((Bitmap) null);
        return result;
    }

    /**
     * Lazily creates one shared instance, and only the call that creates it uses context.
     */
    public static ImageUtil getInstance(Context context) {
        if (singleton == null) {
            synchronized (ImageUtil.class) {
                if (singleton == null) {
                    singleton = new ImageUtil(context);
                }
            }
        }
        return singleton;
    }

    /**
     * fallbackIcon is always null at this point, so the background resource is always loaded, and
     * its intrinsic size fixes targetWidth and targetHeight for all later builds.
     */
    public ImageUtil(Context context) {
        if (fallbackIcon == null) {
            fallbackIcon = ContextCompat.getDrawable(context, R.drawable.common_icon_bg_for_rom4_0);
        }
        targetWidth = fallbackIcon.getIntrinsicWidth();
        targetHeight = fallbackIcon.getIntrinsicHeight();
        VLog.i(TAG, "ImageUtil: false");
    }


    /**
     * Returns a new targetWidth by targetHeight bitmap. The zoom layout is used only when the mask
     * and background have matching valid radii and bounds and the source has its own small rounded
     * corner. In every other case drawMaskedIcon fits the source inside the mask.
     */
    public final Bitmap buildIcon(BitmapDrawable bitmapDrawable, Context context) {
        Bitmap result;
        Drawable background = fallbackIcon;
        // The lock covers the lazy mask setup and every use of the shared canvas and tempBounds.
        synchronized (this) {
            // First call only: decodes the mask and measures the mask and the background.
            // drawableToBitmap also sets fallbackIcon's bounds to its intrinsic size.
            if (maskBitmap == null) {
                maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_icon_mask);
                maskCornerRadius = detectMaskRadius(maskBitmap, maskBounds);
                srcCornerRadius = detectMaskRadius(drawableToBitmap(background), srcBounds);
            }
            Rect rect = new Rect();
            Bitmap srcBitmap = drawableToBitmap(bitmapDrawable);
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            // Sources larger than 500 pixels on either side are scaled down by the longer side, so
            // 1000 by 800 becomes 500 by 400. A drawable with no intrinsic size was already
            // rendered at 500 and is left alone.
            if (intrinsicWidth > defaultSrcSize || intrinsicHeight > defaultSrcSize) {
                Matrix matrix = new Matrix();
                float f = (float) defaultSrcSize / (intrinsicWidth > intrinsicHeight ? intrinsicWidth : intrinsicHeight);
                matrix.postScale(f, f);
                srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
            }
            // The zoom layout needs mask and background radii that are valid, under a third of
            // their bounds and equal to each other, with bounds of equal size. Because of this,
            // the mask scale factors below are 1.
            if (maskBitmap != null && maskCornerRadius >= 0 && maskCornerRadius < maskBounds.height() / 3 && maskCornerRadius < maskBounds.width() / 3 && srcCornerRadius >= 0 && srcCornerRadius < srcBounds.width() / 3 && srcCornerRadius < srcBounds.height() / 3 && maskCornerRadius == srcCornerRadius && maskBounds.height() == srcBounds.height() && maskBounds.width() == srcBounds.width()) {
                int radius = detectMaskRadius(srcBitmap, rect);
                // A source with no detectable radius, or with a radius of 30% or more of its rect,
                // is fitted with drawMaskedIcon instead.
                if (radius < 0 || ((float) radius) >= ((float) rect.height()) * 0.3f || ((float) radius) >= ((float) rect.width()) * 0.3f) {
                    return drawMaskedIcon(context, bitmapDrawable, srcBitmap, rect, maskBitmap, background);
                }
                Bitmap maskedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                canvas.setBitmap(maskedBitmap);
                // Only radii under a quarter of both rect sides get the zoom; larger ones fall to
                // drawMaskedIcon.
                if (radius < rect.height() / 4 && radius < rect.width() / 4) {
                    // The larger ratio makes the scaled rect cover srcBounds instead of fitting
                    // inside it.
                    float max = Math.max((srcBounds.height() * 1.0f) / rect.height(), (srcBounds.width() * 1.0f) / rect.width());
                    float scaledRadius = radius * max;
                    float width = rect.width() * max;
                    float height = rect.height() * max;
                    float cornerRadius = srcCornerRadius;
                    float zoom;
                    // If the source's scaled corner is rounder than the background's, the rect
                    // grows by twice the difference so its corners land outside the mask;
                    // otherwise a 10% overscan is used. Example: srcBounds 100 by 100, rect 50 by
                    // 50, radius 10 and srcCornerRadius 12 give max 2, scaledRadius 20, extra 16
                    // and zoom 1.16, so totalScale is 2.32.
                    if (scaledRadius > cornerRadius) {
                        float extra = (scaledRadius - cornerRadius) * 2.0f;
                        zoom = Math.max((srcBounds.width() + extra) * 1.0f / width, (srcBounds.height() + extra) * 1.0f / height);
                    } else {
                        zoom = Math.max((srcBounds.height() * 1.1f) / height, (srcBounds.width() * 1.1f) / width);
                    }
                    float totalScale = max * zoom;
                    float drawWidth = srcBitmap.getWidth() * totalScale;
                    float drawHeight = srcBitmap.getHeight() * totalScale;
                    // rect.right is inclusive, so the test compares the left margin with the right
                    // margin, width - 1 - right. When the margins differ, the bitmap shifts by
                    // about half their difference so that the opaque rect, not the whole bitmap,
                    // is centered. Example: width 100, left 10 and right 79 give (100 - 79 - 10) *
                    // totalScale / 2, a shift of 5.5 * totalScale to the right.
                    float offsetX = rect.left + 1 != srcBitmap.getWidth() - rect.right ? ((srcBitmap.getWidth() - rect.right - rect.left) * totalScale) / 2.0f : 0.0f;
                    float offsetY = rect.top + 1 != srcBitmap.getHeight() - rect.bottom ? ((srcBitmap.getHeight() - rect.bottom - rect.top) * totalScale) / 2.0f : 0.0f;
                    float left = (targetWidth - drawWidth) / 2.0f + offsetX;
                    float top = (targetHeight - drawHeight) / 2.0f + offsetY;
                    // Scales the mask so its shape bounds match the background's shape bounds,
                    // then centers the mask in the target.
                    float maskScaleX = (srcBounds.width() * 1.0f) / maskBounds.width();
                    float maskScaleY = (srcBounds.height() * 1.0f) / maskBounds.height();
                    float maskLeft = (targetWidth - maskBitmap.getWidth() * maskScaleX) / 2.0f;
                    float maskTop = (targetHeight - maskBitmap.getHeight() * maskScaleY) / 2.0f;
                    tempBounds.set(bitmapDrawable.getBounds());
                    bitmapDrawable.setBounds((int) left, (int) top, (int) (left + drawWidth), (int) (top + drawHeight));
                    bitmapDrawable.draw(canvas);
                    bitmapDrawable.setBounds(tempBounds);
                    Matrix maskMatrix = new Matrix();
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskMatrix.postScale(maskScaleX, maskScaleY);
                    maskMatrix.postTranslate(maskLeft, maskTop);
                    // DST_IN trims the enlarged source to the mask, which hides the source's own
                    // corners.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(maskBitmap, maskMatrix, paint);
                    result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    Canvas resultCanvas = new Canvas();
                    resultCanvas.setBitmap(result);
                    tempBounds.set(background.getBounds());
                    // Here the background is stretched over the whole target, unlike
                    // drawMaskedIcon, which centers it at its intrinsic size.
                    background.setBounds(0, 0, targetWidth, targetHeight);
                    background.draw(resultCanvas);
                    background.setBounds(tempBounds);
                    resultCanvas.drawBitmap(maskedBitmap, 0.0f, 0.0f, (Paint) null);
                    // Unbinds the shared canvas and frees the source bitmap, which only this
                    // branch does.
                    canvas.setBitmap((Bitmap) null);
                    srcBitmap.recycle();
                } else {
                    result = drawMaskedIcon(context, bitmapDrawable, srcBitmap, rect, maskBitmap, background);
                }
            } else {
                // Called only to fill rect with the source's opaque bounds for drawMaskedIcon; the
                // returned radius is ignored.
                detectMaskRadius(srcBitmap, rect);
                result = drawMaskedIcon(context, bitmapDrawable, srcBitmap, rect, maskBitmap, background);
            }
        }
        return result;
    }

    /**
     * Renders drawable at its intrinsic size into a new bitmap, using 500 for any side the
     * drawable does not report, and leaves the drawable's bounds set to that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 500;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 500;
        }
        // PixelFormat.OPAQUE gets RGB_565 with no alpha channel. Every pixel then
        // reads as fully opaque, so detectMaskRadius sees the whole bitmap as the shape.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : log_bitmap_config);
        Canvas bitmapCanvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(bitmapCanvas);
        return bitmap;
    }
}
