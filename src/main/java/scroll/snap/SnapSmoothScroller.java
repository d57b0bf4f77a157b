/*
 * Smooth scroller that snaps the target item to the start or end of the list. It chooses the side
 * from the direction vector, falling back to layout direction or the reversed flag when that
 * vector is missing or zero on an axis. On reaching the target it computes the offset, converts
 * the straight-line distance into a deceleration time, and passes both to the action along with
 * the interpolator.
 */
package scroll.snap;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;

public final class SnapSmoothScroller extends LinearSmoothScroller {
    public PathInterpolator interpolator;
    public boolean reversed;


    @Override
    public final void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        int dx = this.getHorizontalSnapPreference();
        int dy = this.getVerticalSnapPreference();
        dx = this.calculateDxToMakeVisible(view, dx);
        dy = this.calculateDyToMakeVisible(view, dy);
        int time = dx * dx + dy * dy;
        // Time is based on the Euclidean distance: dx = 300 and dy = 400 give 250000, whose square
        // root of 500 is passed to calculateTimeForDeceleration.
        time = this.calculateTimeForDeceleration((int)Math.sqrt((double)time));
        if (time > 0) {
            PathInterpolator pathInterpolator = this.interpolator;
            // 仅在设置了插值器时才更新滚动动作
            if (pathInterpolator != null) {
                action.update(-dx, -dy, time, pathInterpolator);
            }
        }

    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics metrics) {
        // This amounts to 100 ms per inch; at 480 dpi each pixel takes about 0.21 ms.
        return 100.0F / (float)metrics.densityDpi;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        PointF targetVector = this.mTargetVector;
        if (targetVector != null) {
            float x = targetVector.x;
            if (x != 0.0F) {
                return x > 0.0F ? SNAP_TO_END : SNAP_TO_START;
            }
        }

        return VDisplayUtils.isRtl() ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    public final int getVerticalSnapPreference() {
        PointF targetVector = this.mTargetVector;
        if (targetVector != null) {
            float y = targetVector.y;
            if (y != 0.0F) {
                return y > 0.0F ? SNAP_TO_END : SNAP_TO_START;
            }
        }

        return this.reversed ? SNAP_TO_END : SNAP_TO_START;
    }

    public SnapSmoothScroller(Context context) {
        super(context);
    }
}
