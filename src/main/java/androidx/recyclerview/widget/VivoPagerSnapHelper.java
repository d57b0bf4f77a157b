/*
 * Snaps a RecyclerView to one page per fling, as PagerSnapHelper does, but drives the last stretch
 * with a spring interpolator or a fixed-duration mode. onFling stores the fling velocity and
 * starts a ReboundSmoothScroller toward the target position. When that scroller reaches the target
 * view, onTargetFound picks a mode from the stored velocity, configures the shared
 * SpringInterpolator and hands it the distance and duration. A scroll listener snaps again when
 * scrolling settles after movement, and an optional ScrollerListener hears start, end and idle.
 * attachToRecyclerView must run before flings, since it creates the interpolator and installs the
 * callbacks.
 */
package androidx.recyclerview.widget;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.springkit.snap.ReboundSmoothScroller;

import spring.SpringConfig;

import sybenix.SybeNixLog;

import app.scroll.ScrollEndListener;

import app.scroll.SpringInterpolator;

public class VivoPagerSnapHelper extends PagerSnapHelper implements IVivoHelper {
    private static final String TAG = "VivoPagerSnapHelper";
    /**
     * Spring-mode fling speeds are clamped between MIN_SNAP_VELOCITY and this value;
     * attachToRecyclerView copies these three velocity constants into the fields, which the
     * setters can then change.
     */
    public static final int MAX_SNAP_VELOCITY = 24000;
    public static final int MIN_SNAP_VELOCITY = 15000;
    public static final int MIN_VELOCITY = 7000;
    /**
     * Used by calculateSpeedPerPixel: at 480 dpi one pixel takes 100 / 480 ≈ 0.21 ms.
     */
    public static final float MILLISECONDS_PER_INCH = 100.0f;
    public static final float SPRING_DAMPINGRATIO = 0.95f;
    public static final float SPRING_STIFFNESS = 250f;
    /**
     * Duration in ms given to the action in the viscous-fluid mode; setViscousfluidDuration
     * ignores values of zero or less.
     */
    public static final int DEFAULT_VISCOUSFLUID_DURATION = 550;

    private float mFriction = 0.0f;
    private int mMaxSnapVelocity;
    private int mMinSnapVelocity;
    private int mMinimumVelocity;
    private RecyclerView.OnFlingListener mOtherOnFlingListener;
    /**
     * Holds the tension and friction that attachToRecyclerView copies into the interpolator;
     * values set after that copy are not part of it.
     */
    private SpringConfig mSpringConfig;
    private float mSpringDampingRatio;
    private float mSpringStiffness;
    private SpringInterpolator mVPInterpolator2;
    /**
     * Last fling velocities, stored by onFling and read by onTargetFound to choose the mode, and
     * by getVelocity.
     */
    private int mVelocityX;
    private int mVelocityY;
    private ScrollerListener mScrollerListener;
    private int mViscousfluidDuration;
    private final RecyclerView.OnScrollListener mScrollListener;


    /**
     * startScroll gets the snap duration in ms from onTargetFound, endScroll is relayed from the
     * interpolator's end callback, and idle comes from the scroll listener once a scroll that
     * moved has settled.
     */
    public interface ScrollerListener {
        void startScroll(int duration);
        void endScroll();
        void idle();
    }

    /**
     * Edits the current config in place, so anything else holding that object sees the change too.
     */
    public void setSpringConfig(double tension, double friction) {
        this.mSpringConfig.tension = tension;
        this.mSpringConfig.friction = friction;
    }

    /**
     * Replaces the object; getSpringConfig and the in-place setters then act on the new one.
     */
    public void setSpringConfig(SpringConfig config) {
        this.mSpringConfig = config;
    }

    /**
     * Builds the default spring: tension equals the stiffness of 250, and friction = 2 · 0.95 ·
     * √250 ≈ 30.04.
     */
    public VivoPagerSnapHelper() {
        SpringConfig springConfig = new SpringConfig();
        springConfig.stiffness = 250.0d;
        springConfig.dampingRatio = (double) 0.95f;
        springConfig.mass = 1;
        double damping = Math.sqrt(springConfig.stiffness) * springConfig.dampingRatio / 2.2d;
        double damping2 = damping * damping;
        if (springConfig.stiffness > damping2) {
            Math.sqrt(springConfig.stiffness - damping2);
        }
        springConfig.tension = springConfig.stiffness;
        springConfig.friction = Math.sqrt(springConfig.stiffness) * 2.0d * springConfig.dampingRatio;
        this.mSpringConfig = springConfig;
        this.mSpringDampingRatio = SPRING_DAMPINGRATIO;
        this.mSpringStiffness = SPRING_STIFFNESS;
        this.mViscousfluidDuration = DEFAULT_VISCOUSFLUID_DURATION;
        this.mScrollListener = new RecyclerView.OnScrollListener() {
            // Set only when onScrolled reports movement, so settling to idle without having moved
            // neither snaps nor reports idle.
            boolean mScrolled = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && this.mScrolled) {
                    this.mScrolled = false;
                    VivoPagerSnapHelper.this.snapToTargetExistingView();
                    SybeNixLog.logVerbose(VivoPagerSnapHelper.TAG, "SCROLL_STATE_IDLE");
                    if (VivoPagerSnapHelper.this.mScrollerListener != null) {
                        VivoPagerSnapHelper.this.mScrollerListener.idle();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 || dy != 0) {
                    this.mScrolled = true;
                }
            }
        };
    }

    /**
     * Undoes setupCallbacks on the view being left.
     */
    private void destroyCallbacks() {
        this.mRecyclerView.removeOnScrollListener(this.mScrollListener);
        this.mRecyclerView.setOnFlingListener(null);
    }

    /**
     * Gives the interpolator the snap distance in px and the clamped fling velocity, together with
     * the interpolator's own tension and friction; onTargetFound reads the resulting range as the
     * duration.
     */
    private void setValue(int i, int i2) {
        SybeNixLog.logVerbose(TAG, "setValue distance=" + i);
        float distance = i;
        SpringConfig config = this.mVPInterpolator2.springConfig;
        SybeNixLog.logVerbose("VPInterpolator2", "setValue distance=" + distance + " , tension=" + config.tension + ", friction=" + config.friction);
        this.mVPInterpolator2.configureSpring(distance, i2, config.tension, config.friction);
    }

    /**
     * Attaching fails when the view already has a fling listener; a second fling handler must go
     * through this class's setOnFlingListener instead, and onFling notifies it first.
     */
    private void setupCallbacks() {
        if (this.mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        }
        this.mRecyclerView.addOnScrollListener(this.mScrollListener);
        this.mRecyclerView.setOnFlingListener(this);
    }

    /**
     * Returns false when the layout manager gives no scroll vectors, no scroller is made, or no
     * target position is found; otherwise the scroller starts toward the target and the fling
     * counts as consumed.
     */
    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int i, int i2) {
        RecyclerView.SmoothScroller createSnapScroller;
        int findTargetSnapPosition;
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) || (createSnapScroller = createScroller(layoutManager)) == null || (findTargetSnapPosition = findTargetSnapPosition(layoutManager, i, i2)) == RecyclerView.NO_POSITION) {
            return false;
        }
        createSnapScroller.setTargetPosition(findTargetSnapPosition);
        layoutManager.startSmoothScroll(createSnapScroller);
        return true;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        if (this.mRecyclerView == recyclerView) {
            return;
        }
        if (this.mRecyclerView != null) {
            // The old view gives up its scroll and fling listeners before the new one is kept.
            destroyCallbacks();
        }
        this.mRecyclerView = recyclerView;
        if (this.mRecyclerView != null) {
            setupCallbacks();
            this.mMinimumVelocity = MIN_VELOCITY;
            this.mMinSnapVelocity = MIN_SNAP_VELOCITY;
            this.mMaxSnapVelocity = MAX_SNAP_VELOCITY;
            // This new interpolator does not carry the end relay from an earlier
            // setScrollerListener call, so set the listener after attaching.
            this.mVPInterpolator2 = new SpringInterpolator();
            this.mVPInterpolator2.springConfig.tension = this.mSpringConfig.tension;
            this.mVPInterpolator2.springConfig.friction = this.mSpringConfig.friction;
            snapToTargetExistingView();
        }
    }

    @Override
    public int[] calculateScrollDistance(int i, int i2) {
        // Only logs before delegating.
        SybeNixLog.logVerbose(TAG, "calculateScrollDistance velocityX=" + i + " , velocityY=" + i2);
        return super.calculateScrollDistance(i, i2);
    }

    @Override
    @Nullable
    public RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        final RecyclerView.LayoutManager layoutManager2 = layoutManager;
        // Scroller whose speed, final distance, duration and interpolator all come from this
        // helper's state.
        return new ReboundSmoothScroller(VivoPagerSnapHelper.this.mRecyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return VivoPagerSnapHelper.MILLISECONDS_PER_INCH / ((float) displayMetrics.densityDpi);
            }

            @Override
            public void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                if (VivoPagerSnapHelper.this.mRecyclerView == null) {
                    return;
                }
                // Distances in px that bring the target view to its snapped position.
                int[] calculateDistanceToFinalSnap = VivoPagerSnapHelper.this.calculateDistanceToFinalSnap(VivoPagerSnapHelper.this.mRecyclerView.getLayoutManager(), view);
                int i = calculateDistanceToFinalSnap[0];
                int i2 = calculateDistanceToFinalSnap[1];
                int vel = 0;
                int dxy = 0;
                // Horizontal wins when both axes scroll; with neither, the interpolator is reset
                // to zero distance and velocity and the action is left unchanged.
                if (layoutManager2.canScrollHorizontally()) {
                    vel = VivoPagerSnapHelper.this.mVelocityX;
                    dxy = i;
                } else if (layoutManager2.canScrollVertically()) {
                    vel = VivoPagerSnapHelper.this.mVelocityY;
                    dxy = i2;
                } else {
                    VivoPagerSnapHelper.this.setValue(0, 0);
                    return;
                }
                int time = 0;
                // Slow flings use the viscous-fluid mode (1), faster ones the spring mode (0)
                if (Math.abs(vel) < VivoPagerSnapHelper.this.mMinimumVelocity) {
                    // Mode 1 leaves the spring unconfigured and uses the fixed time instead; a
                    // 5000 px/s fling, for example, gets 550 ms by default.
                    VivoPagerSnapHelper.this.mVPInterpolator2.state = 1;
                    SybeNixLog.logVerbose(VivoPagerSnapHelper.TAG, "VISCOUSFLUID_MODE: velocity=" + vel);
                    time = VivoPagerSnapHelper.this.mViscousfluidDuration;
                } else {
                    int mDirection = (int) Math.signum(vel);
                    // Example: vel = -9000 is raised to 15000, stays under the 24000 cap, and gets
                    // its sign back as -15000; vel = 30000 is capped at 24000.
                    int mSnapFlingVelocity = Math.min(Math.max(VivoPagerSnapHelper.this.mMinSnapVelocity, Math.abs(vel)), VivoPagerSnapHelper.this.mMaxSnapVelocity) * mDirection;
                    VivoPagerSnapHelper.this.setValue(dxy, mSnapFlingVelocity);
                    VivoPagerSnapHelper.this.mVPInterpolator2.state = 0;
                    SybeNixLog.logVerbose(VivoPagerSnapHelper.TAG, "SPRING_MODE: velocity=" + mSnapFlingVelocity + ", dxy=" + dxy);
                    // The duration is read from the interpolator's range after setValue has run,
                    // so setValue must come first.
                    time = (int) VivoPagerSnapHelper.this.mVPInterpolator2.range;
                }
                // When the duration is zero or less, the action is not updated and no startScroll
                // is sent.
                if (time > 0) {
                    if (VivoPagerSnapHelper.this.mScrollerListener != null) {
                        VivoPagerSnapHelper.this.mScrollerListener.startScroll(time);
                    }
                    SybeNixLog.logVerbose("ReboundSmoothScroller", "onTargetFound : dx=" + i + " , dy=" + i2);
                    // Both axis distances are passed, even though the mode and the duration came
                    // from one axis.
                    action.update(i, i2, time, VivoPagerSnapHelper.this.mVPInterpolator2);
                }
            }
        };
    }

    @Override
    @Nullable
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Only logs before delegating.
        SybeNixLog.logVerbose(TAG, "findSnapView");
        return super.findSnapView(layoutManager);
    }

    public int getMinVelocity() {
        return this.mMinimumVelocity;
    }

    public int getSnapMaxVelocity() {
        return this.mMaxSnapVelocity;
    }

    public int getSnapMinVelocity() {
        return this.mMinSnapVelocity;
    }

    public SpringConfig getSpringConfig() {
        return this.mSpringConfig;
    }

    public float getSpringDampingRatio() {
        return this.mSpringDampingRatio;
    }

    public float getSpringStiffness() {
        return this.mSpringStiffness;
    }

    @Override
    public float getVPInterpolatorVel() {
        // Reports the spring scroller's current velocity only in spring mode; it is 0 before
        // attaching or in the viscous-fluid mode.
        return (this.mVPInterpolator2 == null || this.mVPInterpolator2.state != 0) ? 0.0f : this.mVPInterpolator2.scroller.currentVelocity;
    }

    public int getVelocity() {
        // Size of the last fling across both axes; for example, 3000 and 4000 give 5000.
        return (int) Math.hypot((double) this.mVelocityX, (double) this.mVelocityY);
    }

    @Override
    public boolean onFling(int i, int i2) {
        boolean snapFromFling;
        SybeNixLog.logVerbose(TAG, "fling begin");
        if (this.mOtherOnFlingListener != null) {
            this.mOtherOnFlingListener.onFling(i, i2);
        }
        RecyclerView.LayoutManager layoutManager = this.mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter adapter = this.mRecyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        int mMinVel = this.mRecyclerView.getMinFlingVelocity();
        this.mVelocityX = i;
        this.mVelocityY = i2;
        if ((Math.abs(i2) > mMinVel || Math.abs(i) > mMinVel) && snapFromFling(layoutManager, i, i2)) {
            snapFromFling = true;
        } else {
            snapFromFling = false;
        }
        return snapFromFling;
    }

    public void removeScrollerListener() {
        this.mScrollerListener = null;
    }

    /**
     * Friction = ratio · 2 · √tension; for example, tension 400 and ratio 0.5 give friction 20.
     * The stored stiffness and damping ratio fields are not updated.
     */
    public void setDampingRatioSpringConfig(double tension, double dampingRatio) {
        this.mSpringConfig.tension = tension;
        this.mSpringConfig.friction = dampingRatio * 2.0d * Math.sqrt(tension);
    }

    public void setMinVelocity(int i) {
        // attachToRecyclerView overwrites this, so call it after attaching.
        this.mMinimumVelocity = i;
    }

    public void setOnFlingListener(@Nullable RecyclerView.OnFlingListener onFlingListener) {
        this.mOtherOnFlingListener = onFlingListener;
    }

    /**
     * The endScroll relay is installed only if an interpolator already exists, while startScroll
     * and idle read the field directly. removeScrollerListener nulls the field, which also
     * silences the relay.
     */
    public void setScrollerListener(ScrollerListener listener) {
        this.mScrollerListener = listener;
        if (this.mVPInterpolator2 != null) {
            this.mVPInterpolator2.listener = new ScrollEndListener() {
                @Override
                public void endScroll() {
                    if (VivoPagerSnapHelper.this.mScrollerListener != null) {
                        VivoPagerSnapHelper.this.mScrollerListener.endScroll();
                    }
                }
            };
        }
    }

    /**
     * Like setMinVelocity, this and setSnapMinVelocity are reset by attachToRecyclerView.
     */
    public void setSnapMaxVelocity(int velocity) {
        this.mMaxSnapVelocity = velocity;
    }

    public void setSnapMinVelocity(int velocity) {
        this.mMinSnapVelocity = velocity;
    }

    public void setSpringDampingRatio(float f) {
        this.mSpringDampingRatio = f;
        // Uses the stored stiffness rather than the current tension; for example, 0.8 with
        // stiffness 250 gives friction ≈ 25.3.
        this.mSpringConfig.friction = 2.0d * ((double) f) * Math.sqrt((double) this.mSpringStiffness);
    }

    public void setSpringStiffness(float f) {
        // Sets tension only; friction keeps its earlier value until setSpringDampingRatio runs
        // again.
        this.mSpringStiffness = f;
        this.mSpringConfig.tension = (double) f;
    }

    public void setViscousfluidDuration(int i) {
        // Ignoring zero or less keeps the duration check in onTargetFound passing in the
        // viscous-fluid mode.
        if (i > 0) {
            this.mViscousfluidDuration = i;
        }
    }

    @Override
    public void snapToTargetExistingView() {
        // Runs on attach and whenever the scroll listener sees a moved scroll settle, besides the
        // base class's own calls.
        SybeNixLog.logVerbose(TAG, "snapToTargetExistingView");
        super.snapToTargetExistingView();
    }
}
