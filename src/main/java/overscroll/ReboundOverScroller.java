package overscroll;

import android.content.Context;
import android.view.animation.AnimationUtils;

/**
 * Two-axis scroller: one SpringScroller per axis. Mode 0 interpolates both axes over the X axis
 * duration; mode 1 steps their springs.
 */
public final class ReboundOverScroller {
    public static long startTimestamp;
    public final SpringScroller scrollerX;
    public final SpringScroller scrollerY;
    public final FluidInterpolator interpolator = new FluidInterpolator();
    public int mode;

    public ReboundOverScroller(Context context) {
        this.scrollerX = new SpringScroller(context);
        this.scrollerY = new SpringScroller(context);
    }

    public long currentTimestamp() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    public boolean isFinished() {
        return this.scrollerX.finished && this.scrollerY.finished;
    }

    public void abortAnimation() {
        this.scrollerX.finish();
        this.scrollerY.finish();
    }

    public void fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        this.mode = 1;
        startTimestamp = currentTimestamp();
        this.scrollerX.fling(velocityX, minX, maxX);
        this.scrollerY.fling(velocityY, minY, maxY);
    }

    /**
     * Bounces the Y axis from 0 with the given velocity and back to 0.
     */
    public void springVertical(int velocity) {
        this.mode = 1;
        startTimestamp = currentTimestamp();
        this.scrollerY.startBounceBack(0, velocity, 2);
    }

    public void springHorizontal(int velocity) {
        this.mode = 1;
        startTimestamp = currentTimestamp();
        this.scrollerX.startBounceBack(0, velocity, 2);
    }
}
