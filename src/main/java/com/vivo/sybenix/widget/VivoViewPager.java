/*
 * Tracks a horizontal drag on a ViewPager and checks each move against the page the drag began on.
 * onInterceptTouchEvent records the pointer, its X and the current page on ACTION_DOWN and sets
 * dragging, after which it intercepts every event until up or cancel clears it. onTouchEvent keeps
 * the active pointer and last X current through moves and extra fingers. On each move it sorts the
 * starting page into only, first, last or middle, and it hands every event it does not throw on to
 * ViewPager.
 */
package com.vivo.sybenix.widget;

import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import sybenix.SybeNixLog;

@Deprecated
public class VivoViewPager extends ViewPager {
    private static final String TAG = "VivoViewPager";
    /**
     * Set on ACTION_DOWN and cleared on up or cancel; while it is true the intercept handler
     * returns true whatever ViewPager decides.
     */
    public boolean dragging;
    /**
     * Page current at ACTION_DOWN, so the move checks keep using the page the gesture began on
     * even after the pager scrolls.
     */
    public int startPage;
    public int activePointerId;
    public int lastX;
    /**
     * X at ACTION_DOWN; finger changes move lastX but never this, so distanceFromDown stays
     * measured from the first touch.
     */
    public int downX;
    public boolean quiet;

    protected VivoViewPager() {
        super(null);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        SybeNixLog.logVerbose(TAG, "onInterceptTouchEvent action=" + action);

        if ((action == MotionEvent.ACTION_DOWN)) {
            SybeNixLog.logVerbose(TAG, "onInterceptTouchEvent ACTION_DOWN");
            this.activePointerId = event.getPointerId(0);
            this.lastX = (int) event.getX();
            this.downX = lastX;
            final float y = event.getY();
            this.startPage = this.getCurrentItem();
            this.dragging = true;
        }

        // super still sees each event so ViewPager's own drag tracking runs; ORing in dragging
        // takes the rest of the gesture from the children.
        final boolean intercept = super.onInterceptTouchEvent(event) || (this.dragging);

        return intercept;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        int lastX;
        int activePointerId;
        float y;
        switch (action) {
            default:
                break;

            case MotionEvent.ACTION_MOVE:
                int findPointerIndex = event.findPointerIndex(this.activePointerId);
                // If, for some reason, your pointer ID has changed, and that Pointer ID no longer exists in the MotionEvent.
                // Then, set it to index 0.
                if (findPointerIndex == -1) {
                    this.activePointerId = event.getPointerId(0);
                    findPointerIndex = 0;
                }
                // Use the values for our calculations
                lastX = (int) event.getX(findPointerIndex);

                // Delta since the previous event, which then becomes the base: X at 100 then 120
                // gives 20.
                final float deltaX = lastX - this.lastX;
                this.lastX = lastX;

                final int delta = (int) dampen(deltaX);
                final int distanceFromDown = lastX - this.downX;

                // With one page any nonzero dampened delta ends in throw null, which Java raises
                // as a NullPointerException.
                if (getAdapter().getCount() == 1) {
                    if (!this.quiet) {
                        SybeNixLog.logVerbose(TAG, "Single Page");
                    }

                    if (delta > 0 || delta < 0) {
                        throw null;
                    }
                } else if (this.startPage != 0 && this.startPage != getAdapter().getCount() - 1) {
                    if(!quiet) {
                        SybeNixLog.logVerbose(TAG, "Else Page");
                    }
                } else {
                    if (this.startPage == 0) {
                        if(!quiet) {
                            SybeNixLog.logVerbose(TAG, "First Page");
                        }

                        // On the first page a positive delta while the finger is at or right of
                        // the down point throws; anything else passes to ViewPager.
                        if (delta > 0 && distanceFromDown >= 0) {
                            throw null;
                        }
                    } else {
                        if (!this.quiet) {
                            SybeNixLog.logVerbose(TAG, "Last Page");
                        }

                        // Mirror of the first-page rule: a negative delta at or left of the down
                        // point throws.
                        if (delta < 0 && distanceFromDown <= 0) {
                            throw null;
                        }
                    }
                }

                return super.onTouchEvent(event);

            case MotionEvent.ACTION_POINTER_DOWN:
                SybeNixLog.logVerbose(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN");

                // The new finger becomes active and lastX jumps to it, so the next delta skips the
                // gap between fingers.
                final int actionIndex = event.getActionIndex();
                activePointerId = event.getPointerId(actionIndex);
                lastX = (int) event.getX(actionIndex);
                y = event.getY(actionIndex);

                this.lastX = lastX;
                this.activePointerId = activePointerId;

                break;

            case MotionEvent.ACTION_UP:
                // Clear the active pointer ID
                this.activePointerId = -1;
                // We are no longer dragging
                this.dragging = false;
                this.quiet = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Clear the active pointer ID
                this.activePointerId = -1;
                // We are no longer dragging
                this.dragging = false;
                this.quiet = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // If we lift the secondary touch point and it wasn't the active pointer ID then we don't
                // care about it.
                final int pointerIndex = (0xFF00 & event.getAction()) >> 8;
                if (event.getPointerId(pointerIndex) == this.activePointerId) {
                    // Define a new active pointer ID.
                    int newPointerIndex;
                    // Only index 0 or 1 is picked, so with three or more fingers the replacement
                    // is whichever of the first two is not lifting.
                    if (pointerIndex == 0) {
                        newPointerIndex = 1;
                    } else {
                        newPointerIndex = 0;
                    }
                    // Continue tracking from the remaining pointer.
                    this.lastX = (int) event.getX(newPointerIndex);
                    y = event.getY(newPointerIndex);
                    // Update the new active ID
                    this.activePointerId = event.getPointerId(newPointerIndex);
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    // Scales the drag delta by the over-scroll resistance; with a zero range the result is 0.
    private float dampen(final float delta) {
        final float range = 0;
        if (range != 0.0F) {
            final float ratio = Math.abs(getLeft()) / range;
            final double exponent = 0.0F;
            return (int) (delta / (0.0F * (float) Math.pow(1.0F + ratio, exponent) + (float) Math.pow(ratio, exponent) * 0.0F));
        }

        return 0.0F;
    }
}
