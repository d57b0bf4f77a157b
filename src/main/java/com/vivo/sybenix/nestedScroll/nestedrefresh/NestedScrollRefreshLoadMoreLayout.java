/*
 * Hosts a scrollable content view between an optional refresh header and an optional load-more
 * footer, and shifts the content by translation when nested scrolling pulls it past either end.
 * onFinishInflate sorts up to three children into header, content and footer. onMeasure and
 * onLayout then place the header just before the content's leading edge and the footer just past
 * its trailing edge. During a nested scroll, onNestedPreScroll takes back drag from displaced
 * content and passes the new offset to transContent, which stores it in moveDistance and applies
 * it as translation. onNestedPreFling and onStopNestedScroll read moveDistance, flingState and
 * isOverScrolling to decide whether to claim a fling or start an over-scroll.
 */
package com.vivo.sybenix.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import refresh.LoadMoreFooter;
import refresh.RefreshHeader;
import refresh.ScrollableContent;

import sybenix.SybeNixLog;
import meltaza.autofill.AutofillDetector;
import scroll.ContentScrollListener;

public class NestedScrollRefreshLoadMoreLayout extends LinearLayout implements NestedScrollingParent {
    /**
     * Idle value for flingState and flingOffset; onStopNestedScroll acts only when flingState
     * equals it.
     */
    public static final int STATE_NONE = 0;
    /**
     * Header size along the layout axis (height when vertical, width otherwise), set on each
     * layout pass.
     */
    public float refreshHeaderLength;
    /**
     * Footer size along the layout axis, set on each layout pass.
     */
    public float footerLength;
    public View contentView;
    public View refreshHeader;
    public View loadMoreFooter;
    /**
     * onLayout raises this to the header length whenever it is smaller, so it never stays below
     * that length after a layout.
     */
    public float refreshHeaderMaxOffset;
    /**
     * Kept negative: onLayout lowers it to minus the footer length, for example -100 for a 100px
     * footer.
     */
    public float footerMaxOffset;
    /**
     * Current content translation along the axis: positive pulls toward the header, negative
     * toward the footer, and zero means the content is at rest.
     */
    public float moveDistance;
    /**
     * Previous moveDistance, saved by transContent before each update.
     */
    public float lastMoveDistance;
    /**
     * Content size along the layout axis; it also forms part of the bound that transContent
     * enforces.
     */
    public int contentViewLength;
    public int overScrollDirection;
    public int flingState;
    public int flingOffset;
    /**
     * Set by startOverScroll; while it is true, pre-flings are consumed and onStopNestedScroll
     * does nothing.
     */
    public boolean isOverScrolling;

    protected NestedScrollRefreshLoadMoreLayout() {
        super(null);
    }

    public NestedScrollRefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every axis-dependent branch keys off this, so the LinearLayout orientation selects vertical
     * or horizontal behaviour.
     */
    public final boolean isVertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }
    public final void adjustOrientation(){
        if (isVertical()) {
            isVertical();
            return;
        }
        isVertical();
    }

    /**
     * Records that an over-scroll is in progress and which type started it; onStopNestedScroll
     * passes 0 for both arguments.
     */
    public final void startOverScroll(int source, int type) {
        isOverScrolling = true;
        overScrollDirection = type;
        if (isVertical()) {
        } else {
        }
    }

    /**
     * Sets the content offset and translation, but ignores requests toward a missing header or
     * footer and requests larger than the layout or content length.
     */
    public final void transContent(float moveDistance) {
        // A positive offset reveals the header and a negative one reveals the footer, so each is
        // refused when that view is absent.
        if (moveDistance > 0 && refreshHeader == null) {
            return;
        }
        if (moveDistance < 0 && loadMoreFooter == null) {
            return;
        }
        if (isVertical()) {
            // Example: a measured height of 800 and content of 1200 give a bound of 1200, so an
            // offset of 1300 is dropped and the previous offset stays.
            float maxDistance = (float)Math.max(getMeasuredHeight(), contentViewLength);
            if (Math.abs(moveDistance) > maxDistance) {
                return;
            }
        } else {
            float maxDistance = (float)Math.max(getMeasuredWidth(), contentViewLength);
            if (Math.abs(moveDistance) > maxDistance) {
                return;
            }
        }
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "transContent:" + moveDistance);

        // Saved before the overwrite so that lastMoveDistance holds the previous offset.
        lastMoveDistance = this.moveDistance;
        this.moveDistance = moveDistance;

        // Translation moves only how the content is drawn, not its laid-out bounds, so no relayout
        // is needed.
        if (null != contentView) {
            if (isVertical()) {
                contentView.setTranslationY(this.moveDistance);
            } else {
                contentView.setTranslationX(this.moveDistance);
            }
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Children are assigned by position. One child is the content. With two, a RefreshHeader
        // first child makes the pair header plus content; otherwise it is content plus footer.
        // With three, they are header, content and footer in order, and a header or footer slot
        // whose view lacks its interface is cleared.
        int childCount = getChildCount();
        if (childCount <= 0) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout至少包含1个子view!");
        } else if (childCount > 3) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout最多支持3个子View!");
        } else if (childCount == 1) {
            contentView = getChildAt(0);
        } else if (childCount == 2) {
            View child = getChildAt(0);
            if (child instanceof RefreshHeader) {
                refreshHeader = child;
                contentView = getChildAt(1);
            } else {
                contentView = child;
                loadMoreFooter = getChildAt(1);
                if (!(loadMoreFooter instanceof LoadMoreFooter)) {
                    loadMoreFooter = null;
                }
            }
        } else {
            refreshHeader = getChildAt(0);
            contentView = getChildAt(1);
            loadMoreFooter = getChildAt(2);
            if (!(refreshHeader instanceof RefreshHeader)) {
                refreshHeader = null;
            }
            if (!(loadMoreFooter instanceof LoadMoreFooter)) {
                loadMoreFooter = null;
            }
        }

        // The content must be present and must not implement ScrollableContent, RefreshHeader or
        // LoadMoreFooter, so neither adapter class can serve as content.
        if (contentView == null || contentView instanceof ScrollableContent
                || contentView instanceof RefreshHeader || contentView instanceof LoadMoreFooter) {
            throw new RuntimeException("NestedScrollRefreshLoadMoreLayout必须包含一个可滑动view");
        }

        // A missing header or footer only disables that side, because transContent refuses offsets
        // toward it.
        if (refreshHeader == null || !(refreshHeader instanceof RefreshHeader)) {
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "refresh header is null, refresh disabled!");
        }

        if (loadMoreFooter == null || !(loadMoreFooter instanceof LoadMoreFooter)) {
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "load more header is null, load more disabled!");
        }

        if (null != contentView) {
            // Routes the content's scroll changes back to this layout through
            // ContentScrollListener.
            contentView.setOnScrollChangeListener(new ContentScrollListener(this, 0));
        }

        AutofillDetector.getScreenHeight(getContext());
        AutofillDetector.getScreenWidth(getContext());
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout first places the children one after another; the code below then
        // repositions each of the views found in onFinishInflate.
        super.onLayout(changed, l, t, r, b);

        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        if (null != refreshHeader) {
            if (isVertical()) {
                refreshHeaderLength = refreshHeader.getMeasuredHeight();
            } else {
                refreshHeaderLength = refreshHeader.getMeasuredWidth();
            }
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "mRefreshHeaderLength: " + refreshHeaderLength);
            // The max offset only grows, so a header that shrinks on a later layout keeps the
            // larger value.
            if (refreshHeaderMaxOffset < refreshHeaderLength) {
                refreshHeaderMaxOffset = refreshHeaderLength;
            }
            // The cast requires MarginLayoutParams, which LinearLayout's own LayoutParams extend.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) refreshHeader.getLayoutParams();
            int hLeft;
            int hTop;
            // The header ends exactly where the content starts. With paddingTop 0, topMargin 0 and
            // a 120px header, it spans -120 to 0 and stays hidden until the content translates
            // positively.
            if (isVertical()) {
                hLeft = paddingLeft + lp.leftMargin;
                hTop = (int)(paddingTop + lp.topMargin - refreshHeaderLength);
            } else {
                hLeft = (int)(paddingLeft + lp.leftMargin - refreshHeaderLength);
                hTop = paddingTop + lp.topMargin;
            }
            int hRight = hLeft + refreshHeader.getMeasuredWidth();
            int hBottom = hTop + refreshHeader.getMeasuredHeight();
            isVertical();
            refreshHeader.layout(hLeft, hTop, hRight, hBottom);
        }

        if (null != contentView) {
            if (isVertical()) {
                contentViewLength = contentView.getMeasuredHeight();
            } else {
                contentViewLength = contentView.getMeasuredWidth();
            }
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "mContentViewLength: " + contentViewLength);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            int cLeft = paddingLeft + lp.leftMargin;
            int cTop = paddingTop + lp.topMargin;
            int cRight = cLeft + contentView.getMeasuredWidth();
            int cBottom = cTop + contentView.getMeasuredHeight();
            contentView.layout(cLeft, cTop, cRight, cBottom);
            // Drawn above the header and footer, which stay covered until the content is
            // translated away.
            contentView.bringToFront();
        }

        if (null != loadMoreFooter) {
            if (isVertical()) {
                footerLength = loadMoreFooter.getMeasuredHeight();
            } else {
                footerLength = loadMoreFooter.getMeasuredWidth();
            }
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "mLoadMoreFooterLength: " + footerLength);
            // Mirror of the header rule: this value only moves further negative.
            if (footerMaxOffset > -footerLength) {
                footerMaxOffset = -footerLength;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) loadMoreFooter.getLayoutParams();
            int fTop;
            int fBottom = 0;
            int fRight = 0;
            int fLeft = 0;
            // The footer begins where the content area ends. With height 1000, no padding or
            // margin and a 100px footer, the vertical bottom is 1100 and the top is 1000, just
            // past the visible edge. On the cross axis it is aligned to the trailing inner edge.
            if (isVertical()) {
                fBottom = (int)(height - paddingBottom - lp.bottomMargin + footerLength);
                fRight = width - paddingRight - lp.rightMargin;
            } else {
                fBottom = height - paddingBottom - lp.bottomMargin;
                fRight = (int)(width - paddingRight - lp.rightMargin + footerLength);
            }
            fLeft = fRight - loadMoreFooter.getMeasuredWidth();
            fTop = fBottom - loadMoreFooter.getMeasuredHeight();
            isVertical();
            loadMoreFooter.layout(fLeft, fTop, fRight, fBottom);
        }
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout",  "header length: " + refreshHeaderLength + ", header max offset: " + refreshHeaderMaxOffset +
                " --- footer length: " + footerLength + ", footer max offset: " + footerMaxOffset);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "onMeasure child count: " + count);

        // After LinearLayout's pass, each child is re-measured against the full parent specs with
        // zero used space, so every child is sized against the whole layout rather than the share
        // left by its siblings.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Always declines the post-fling, leaving the fling to the child.
     */
    @Override
    public final boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public final boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);

        // At rest, any nonzero fling along the axis goes to the child.
        if (moveDistance == 0f) {
            if ((isVertical() && (velocityY < 0 || velocityY > 0))
                    || (!isVertical() && (velocityX < 0 || velocityX > 0))) {
                return false;
            }
        }

        // Consumed so that the child cannot fling while an over-scroll runs.
        if (isOverScrolling) {
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "PreFling forbidden, Is over scrolling!");
            return true;
        }
        if (isVertical()) {
            // A velocity with the same sign as the offset is left to the child; for example,
            // velocityY 500 with moveDistance 40 returns false.
            if ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0)) {
                return false;
            }
        } else {
            if ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0)) {
                return false;
            }
        }

        // In every other case the fling is claimed, including a zero-velocity one at rest. The
        // vertical marker flingState or the horizontal flingOffset is reset.
        if (isVertical()) {
            flingState = STATE_NONE;
        } else {
            flingOffset = STATE_NONE;
        }

        return true;
    }

    @Override
    public final void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "onNestedPreScroll: " + dx + ", " + dy + ", moveDistance: " + moveDistance);

        // Only drag that moves the content back toward rest is taken; drag away from rest is left
        // to the child. Vertical example: moveDistance 30 with dy 10 consumes 10 and leaves 20,
        // while dy 50 consumes only 30 and sets 0.
        if (isVertical()) {
            if (dy > 0 && moveDistance > 0) {
                //  moving down
                if (dy > moveDistance) {
                    consumed[1] = (int)(consumed[1] + moveDistance);
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance - dy);
                }
            }
            // Negative mirror: moveDistance -30 with dy -10 consumes -10 and leaves -20, while dy
            // -50 consumes -30 and sets 0.
            if (dy < 0 && moveDistance < 0) {
                //  moving up
                if (dy < moveDistance) {
                    consumed[1] = (int)(consumed[1] + moveDistance);
                    transContent(0);
                } else {
                    consumed[1] += dy;
                    transContent(moveDistance - dy);
                }
            }
        } else {
            // Horizontal copy of the vertical logic, using dx and consumed[0].
            if (dx > 0 && moveDistance > 0) {
                //  moving right
                if (dx > moveDistance) {
                    consumed[0] = (int)(consumed[0] + moveDistance);
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                }
            }
            if (dx < 0 && moveDistance < 0) {
                //  moving left
                if (dx < moveDistance) {
                    consumed[0] = (int)(consumed[0] + moveDistance);
                    transContent(0);
                } else {
                    consumed[0] += dx;
                    transContent(moveDistance - dx);
                }
            }
        }
    }

    /**
     * Only logs; unconsumed scroll is not turned into a content offset in this method.
     */
    @Override
    public final void onNestedScroll(final View target,
                               final int dxConsumed, final int dyConsumed,
                               final int dxUnconsumed, final int dyUnconsumed) {
        SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "onNestedScroll, Consumed = " + dxConsumed + ", " + dyConsumed
                + ", Unconsumed = " + dxUnconsumed + ", " + dyUnconsumed + ", moveDistance: " + moveDistance);
    }

    @Override
    public final void onNestedScrollAccepted(View child, View target, int axes) {

    }

    /**
     * Joins a nested scroll only on the axis that matches the orientation, so a horizontal layout
     * ignores vertical scrolls.
     */
    @Override
    public final boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return isVertical()
                ? (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0
                : (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public final void onStopNestedScroll(View target) {
        StringBuilder sb = new StringBuilder();
        sb.append("onStopNestedScroll mMoveDistance: ").append(moveDistance).append(", Status: ");

        // While a fling is tracked or an over-scroll runs, the offset is left to those paths.
        if (STATE_NONE != flingState) {
            return;
        }

        if (isOverScrolling) {
            return;
        }


        // Any nonzero offset starts an over-scroll with arguments 0 and 0, whichever side is
        // displaced.
        if (moveDistance > 0) {
            startOverScroll(0, 0);
        } else if (moveDistance < 0) {
            startOverScroll(0, 0);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Every path returns true, so the layout consumes each touch it receives. On ACTION_DOWN
        // it hit-tests the first child, shifting that child's vertical bounds by scrollY, and logs
        // when the touch falls outside it.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int eventY = (int) ev.getY();
            int eventX = (int) ev.getX();
            int childCount = getChildCount();
            if (childCount > 0) {
                int scrollY = getScrollY();
                View child = getChildAt(0);
                int top = child.getTop() - scrollY;
                int bottom = child.getBottom() - scrollY;
                if (eventY >= top && eventY < bottom && eventX >= child.getLeft() && eventX < child.getRight()) {
                    return true;
                }
            }
            SybeNixLog.logVerbose("NestedScrollRefreshLoadMoreLayout", "touch in parent");
        }
        return true;
    }

    /**
     * Source-retained parameter markers with no members, discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface FooterCompleteStyle {

    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface DragMode {
    }
}
