/*
 * Creates a fast-scroll thumb, a track view and two popup text views, adds them to the overlay a
 * ScrollHost supplies, and then sizes, places and fades the thumb from the host's scroll range,
 * extent and offset. showScrollbar is the main entry point: it checks whether anything can scroll,
 * fades the thumb in through the shared ScrollbarFader, restarts the delayed hide task and reaches
 * layoutThumbs through updateVisibility. layoutThumbs keeps state between calls (the last thumb
 * top, a cached thumb length, the track length, the content height and the scroll direction), so
 * the thumb keeps a steady length and does not step backwards. onFastScroll stores a drag offset
 * that shrinks the thumb, but never below mThumbMinHeight.
 */
package fastscroll;

import app.dialog.DialogHolder;
import app.dialog.ForceDarkUtils;
import app.text.StringUtils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.scrollbar.VPopupTextView;
import com.vivo.lorlefen.R;

/**
 * Lays out and fades the fast scroll thumb and the popup views of a scroll view.
 */
public final class FastScroller {
    /**
     * Log tag for the debug messages below.
     */
    public final String mTag = "VFastScroller";

    /**
     * Scroll range, extent, offset and the target overlay come from the host, while view size and
     * padding come from mScrollView.
     */
    public final ScrollHost mHost;
    public final ScrollView mScrollView;

    /**
     * Shared fader whose mFadedIn flag turns repeated fadeIn or fadeOut calls into no-ops, so
     * showScrollbar can call it on every scroll.
     */
    public final ScrollbarFader mFader;

    // Popup views
    public final VPopupTextView mVerticalPopup;
    /**
     * Gets the start/end padding and PopupViewStyler styling; the vertical popup keeps default
     * padding and gets right gravity instead.
     */
    public final VPopupTextView mHorizontalPopup;

    // Drawables
    public LayerDrawable mThumbDrawable;
    /**
     * Kept from the constructor, where its intrinsic size must be non-negative.
     */
    public Drawable mDragThumbDrawable;

    /**
     * The thumb view itself: its background is mThumbDrawable, and mFader animates its alpha and
     * translation.
     */
    public final View fadeOutThumb;
    public final View mTrackView;

    /**
     * Width of a vertical thumb and the basis of mThumbMinHeight.
     */
    public final int mThumbWidth;
    /**
     * Thickness of a horizontal thumb; it falls back to mThumbWidth when the drawable reports a
     * negative height.
     */
    public int mThumbHeight;
    /**
     * Lower bound for thumb length along the scroll axis, twice the thumb width (a 6 px wide thumb
     * is never shorter than 12 px).
     */
    public final int mThumbMinHeight;

    // View offsets
    public final Rect mPadding;
    /**
     * Reused by getPaddingRect on every call, so each call overwrites the rect that the previous
     * call returned.
     */
    public final Rect tempRect = new Rect();
    /**
     * Bottom inset that shortens the vertical track; the top inset below works the same way at the
     * other end.
     */
    public int mBottomPadding;
    public int mTopPadding;
    /**
     * Set by onFastScroll. In layoutThumbs a positive value and a negative value both shrink the
     * thumb, but only a negative value also pushes it toward the far end.
     */
    public int mDragOffset;
    /**
     * Cached vertical thumb length; 0 means recompute it from extent/range, which happens after a
     * track-length or content-height change.
     */
    public int mThumbLength;
    public int mThumbColor;
    public Context mContext;

    /**
     * Top of the vertical thumb from the previous layout, or -1 before the first one; the
     * direction clamp in layoutThumbs compares against it.
     */
    public int mThumbTop;
    /**
     * Only the sign is read; it is reset to 0 whenever the content height changes.
     */
    public int mScrollDirection;
    /**
     * Track height from the previous layout; the initial -1 never matches, so the first layout
     * recomputes mThumbLength.
     */
    public int mTrackLength;
    /**
     * Last value of host.getItemCount2(); a change resets the cached thumb length and scroll
     * direction.
     */
    public int mLastContentHeight;

    // Posted to hide the scrollbar after a period without scrolling
    public final ScrollTask mHideTask = new ScrollTask(this, 0);

    // Scrollable state
    public boolean mScrollbarShow;
    /**
     * layoutThumbs only ever sets these two flags to true, and when both are set the horizontal
     * layout is used.
     */
    public boolean mVerticalScrollable;
    public boolean mHorizontalScrollable;
    /**
     * When false, the thumb is neither faded nor laid out by showScrollbar and updateVisibility.
     */
    public boolean mFadeEnabled;
    /**
     * Keeps the RTL drawable swap in showScrollbar to a single time.
     */
    public boolean mDrawableApplied;

    static {
        new ViewEdgeProperty("left", 2);
        new ViewEdgeProperty("top", 3);
        new ViewEdgeProperty("right", 0);
        new ViewEdgeProperty("bottom", 1);
    }

    public FastScroller(
            ScrollView scrollView,
            ScrollHost scrollHost,
            Rect padding,
            Drawable dragThumb,
            PopupViewStyler popupViewStyler,
            ScrollbarFader fader) {
        // The -1 sentinels make the first layout treat track and content height as changed.
        mThumbTop = -1;
        mThumbLength = 0;
        mVerticalScrollable = false;
        mHorizontalScrollable = false;
        mFadeEnabled = true;
        mDrawableApplied = false;
        mTrackLength = -1;
        mLastContentHeight = -1;
        "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
        VLogUtils.d(mTag, "vscrollbar_5.1.1.1");
        scrollView.getResources().getDimensionPixelSize(R.dimen.vfastscroll_min_touch_target_size);
        // Without a global theme, the context is replaced by ResMapManager.byRomVer's result, and
        // every view and resource below uses that context.
        mContext = scrollView.getContext();
        if (!VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            mContext = ResMapManager.byRomVer(mContext);
        }
        ViewConfiguration viewConfiguration = ViewConfiguration.get(mContext);
        viewConfiguration.getScaledTouchSlop();
        // set the scrollView and ScrollHost
        mScrollView = scrollView;
        mHost = scrollHost;
        mPadding = padding;
        // set the fader
        mFader = fader;

        // Initialize thumb and track drawables
        mThumbColor= mContext.getResources().getColor(R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
        // Built for layout direction 0 here; showScrollbar rebuilds it once if the scroll view is
        // RTL.
        mThumbDrawable = ScrollbarUtils.createIndicatorDrawable(mContext, 0, mThumbColor);


        fadeOutThumb = new View(mContext);
        VReflectionUtils.setNightMode(fadeOutThumb, 0);
        // Force dark exists from API 29, where the platform may recolor views automatically; it is
        // switched off on the thumb.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForceDarkUtils.disableForceDark(fadeOutThumb);
        }

        // Check for non-0 drawable for thumb width and height
        mThumbWidth = mThumbDrawable.getIntrinsicWidth();
        mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        fadeOutThumb.setBackground(mThumbDrawable);
        // A negative intrinsic height means the drawable has no height of its own, so the width is
        // reused as the thickness.
        if (mThumbHeight < 0) {
            mThumbHeight = mThumbWidth;
        }

        mThumbMinHeight = mThumbWidth*2;
        // Throws before any view is added to the overlay, so a rejected drag thumb leaves the host
        // untouched.
        if (dragThumb.getIntrinsicWidth() < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicWidth() < 0");
        }

        if (dragThumb.getIntrinsicHeight() < 0) {
            throw new IllegalArgumentException("dragThumbDrawable.getIntrinsicHeight() < 0");
        }

        // Initialize the track view
        mTrackView = new View(mContext);

        mDragThumbDrawable = dragThumb;

        // Initialize primary text popup
        scrollView.getContext();
        mVerticalPopup = new VPopupTextView(mContext, 1);
        mVerticalPopup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mVerticalPopup.setGravity(Gravity.RIGHT);

        // Initialize secondary text popup
        scrollView.getContext();
        mHorizontalPopup = new VPopupTextView(mContext, 2);
        mHorizontalPopup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        int horizontalPopPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.vfastscroll_popupview_start_end_padding);
        mHorizontalPopup.setPadding(horizontalPopPadding, 0, horizontalPopPadding, 0);

        // Apply one-time popup view initialization.
        popupViewStyler.accept(mHorizontalPopup);

        // Add the scroller and popups to the scrolling parent view.
        ViewGroupOverlay viewGroupOverlay = mHost.getOverlay2();

        // Overlay children are not measured or laid out by their parent, so each bound is set by
        // hand through layoutViewWithScroll.
        viewGroupOverlay.add(fadeOutThumb);
        viewGroupOverlay.add(mTrackView);
        viewGroupOverlay.add(mHorizontalPopup);
        viewGroupOverlay.add(mVerticalPopup);

        // Hide the fast scroller.
        scheduleHide();
        // Together with the hide task queued just above, nothing is visible until showScrollbar
        // runs.
        mVerticalPopup.setAlpha(0.0f);
        mHorizontalPopup.setAlpha(0.0f);


        // Scroll events arrive through a ScrollTask, and touch events through a DialogHolder whose
        // pendingListener is this scroller.
        scrollHost.addScrollListener(new ScrollTask(this, 1));

        DialogHolder pendingContext = new DialogHolder();
        pendingContext.pendingListener = this;
        scrollHost.addTouchListener(pendingContext);

        // A RecyclerScrollHost receives a reference to this scroller in its controller field.
        if (scrollHost instanceof RecyclerScrollHost) {
            ((RecyclerScrollHost) scrollHost).controller = this;
        }

        // Posted to the scroll view's message queue, so this task runs later on the UI thread
        // rather than inside the constructor.
        scrollView
                .post(
                        new ScrollTask(this, 2));

        TorviRiaDebugUtils.setTorviRiaDebugUtils(fadeOutThumb, "5.1.1.1");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mTrackView, "5.1.1.1");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mHorizontalPopup, "5.1.1.1");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mVerticalPopup, "5.1.1.1");
    }

    /**
     * Sets mScrollbarShow when either axis has more content than fits. Example: vertical range
     * 2000 with extent 800 gives true even if the horizontal range equals its extent.
     */
    public final void updateScrollbarShow(){
        if(this.mHost.getVerticalScrollRange()<= this.mHost.getVerticalScrollExtent() && this.mHost.getHorizontalScrollRange()<= this.mHost.getHorizontalScrollExtent()){
            this.mScrollbarShow=false;
        }else{
            this.mScrollbarShow=true;
        }
        String message = "mScrollbarShow = " + this.mScrollbarShow + " verticalScrollRange = " + this.mHost.getVerticalScrollRange() + " verticalScrollExtent = " + this.mHost.getVerticalScrollExtent();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(this.mTag, message);
        }

    }

    /**
     * mFader also ignores the call when the thumb is not currently faded in.
     */
    public final void hideThumb() {
        if (!this.mFadeEnabled) {
            return;
        }
        final View view = this.fadeOutThumb;
        this.mFader.fadeOut(view);
    }

    /**
     * Explicit padding passed to the constructor overrides the scroll view's own padding; the
     * result is the shared tempRect.
     */
    public final Rect getPaddingRect() {
        if (this.mPadding != null) {
            this.tempRect.set(this.mPadding);
        } else {
            this.tempRect.set(this.mScrollView.getPaddingLeft(), this.mScrollView.getPaddingTop(), this.mScrollView.getPaddingRight(), this.mScrollView.getPaddingBottom());
        }
        return this.tempRect;
    }

    /**
     * Places the thumb along the bottom edge when horizontal scrolling applies, otherwise along
     * the left (RTL) or right edge; returns early when neither axis scrolls or the chosen range is
     * 0.
     */
    public final void layoutThumbs() {
        ScrollHost host = this.mHost;
        host.getVerticalScrollRange();
        host.getVerticalScrollOffset();
        ScrollView scrollView = this.mScrollView;
        boolean isRtl = scrollView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Rect paddingRect = getPaddingRect();
        if (host.getOverlay2() != scrollView.getOverlay() ? isRtl : !isRtl) {
            scrollView.getLeft();
        }
        if (!isRtl) {
            scrollView.getRight();
        }
        // These checks only latch the flags on and never clear them.
        if (host.getVerticalScrollRange() > host.getVerticalScrollExtent()) {
            this.mVerticalScrollable = true;
        }
        int horizontalScrollRange = host.getHorizontalScrollRange();
        if (horizontalScrollRange > host.getHorizontalScrollExtent()) {
            this.mHorizontalScrollable = true;
        }
        if (!this.mVerticalScrollable && !this.mHorizontalScrollable) {
            return;
        }
        View view = this.fadeOutThumb;
        int thumbMinHeight = this.mThumbMinHeight;
        if (this.mHorizontalScrollable) {
            int horizontalScrollOffset = host.getHorizontalScrollOffset();
            // The horizontal thumb sits on the bottom edge: its top is the padding top plus the
            // view height minus the thumb thickness.
            int thumbTop = paddingRect.top + scrollView.getHeight() - this.mThumbHeight;
            if (horizontalScrollRange == 0) {
                return;
            }
            int thumbLength = thumbMinHeight;
            int thumbOffset;
            // Example with dragOffset 0, width 1000, range 4000 and offset 1500: length =
            // 1000*1000/4000 = 250 and thumbOffset = 1000*1500/4000 = 375.
            if (this.mDragOffset >= 0) {
                int viewWidth = scrollView.getWidth();
                int length = scrollView.getWidth() * viewWidth / horizontalScrollRange - this.mDragOffset;
                if (length >= thumbLength) {
                    thumbLength = length;
                }
                thumbOffset = Math.round((long) scrollView.getWidth() * horizontalScrollOffset / horizontalScrollRange);
            } else {
                // For a negative drag offset, the same example with -50 gives length 200 and
                // thumbOffset 375+50 = 425, clamped to at most width minus length (800).
                int viewWidth = scrollView.getWidth();
                int length = scrollView.getWidth() * viewWidth / horizontalScrollRange + this.mDragOffset;
                if (length >= thumbLength) {
                    thumbLength = length;
                }
                thumbOffset = Math.round((long) scrollView.getWidth() * horizontalScrollOffset / horizontalScrollRange - this.mDragOffset);
                if (thumbOffset > scrollView.getWidth() - thumbLength) {
                    thumbOffset = scrollView.getWidth() - thumbLength;
                }
            }
            int thumbLeft = paddingRect.left + thumbOffset;
            // The right edge subtracts horizontal padding, so padding shortens the thumb rather
            // than the track.
            layoutViewWithScroll(view, thumbLeft, thumbTop, thumbLength - (paddingRect.left + paddingRect.right) + thumbLeft, thumbTop + this.mThumbHeight);
        } else {
            int verticalScrollRange = host.getVerticalScrollRange();
            int verticalScrollOffset = host.getVerticalScrollOffset();
            boolean isLayoutRtl = scrollView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            Rect paddingRect2 = getPaddingRect();
            if (verticalScrollRange == 0) {
                return;
            }
            int viewLeft;
            // viewLeft is 0 or the scroll view's left edge, depending on layout direction and on
            // whether the overlay belongs to the scroll view itself; it is added in RTL and
            // subtracted in LTR below.
            if (host.getOverlay2() != scrollView.getOverlay() ? !isLayoutRtl : isLayoutRtl) {
                viewLeft = 0;
            } else {
                viewLeft = scrollView.getLeft();
            }
            int thumbWidth = this.mThumbWidth;
            // In LTR the thumb's right edge is at getRight() minus the right padding and viewLeft.
            // Example: right 1080, no padding, viewLeft 0 and width 12 give thumbLeft 1068.
            int thumbLeft = isLayoutRtl ? paddingRect2.left + viewLeft : scrollView.getRight() - paddingRect2.right - viewLeft - thumbWidth;
            int scrollExtent = host.getVerticalScrollExtent();
            // Usable track length. The thumb length is proportional to it: viewHeight 1000, extent
            // 800 and range 4000 give 200, computed once with rounding and once with integer
            // truncation.
            int viewHeight = scrollView.getHeight() - this.mTopPadding - this.mBottomPadding;
            int height = Math.round((long) viewHeight * scrollExtent / verticalScrollRange);
            int currentScrollerHeight = viewHeight * scrollExtent / verticalScrollRange;
            // A resized track discards the cached thumb length.
            if (this.mTrackLength != viewHeight) {
                this.mThumbLength = 0;
                this.mTrackLength = viewHeight;
            }
            try {
                if (this.mLastContentHeight != host.getItemCount2()) {
                    this.mThumbLength = 0;
                    this.mLastContentHeight = host.getItemCount2();
                    this.mScrollDirection = 0;
                }
            } catch (AbstractMethodError e) {
                // hosts built against an older interface may not implement this method
            }
            // The cached length stays fixed until one of the resets above, so the thumb keeps its
            // length while scrolling.
            if (this.mThumbLength == 0) {
                this.mThumbLength = currentScrollerHeight;
            }
            int lastThumbLength = this.mThumbLength;
            // Maps scroll position onto the free track. Example: viewHeight 1000, height 200,
            // offset 1600, range 4000 and extent 800 give 800*1600/3200 = 400.
            int thumbOffset = Math.round((long) (viewHeight - height) * verticalScrollOffset / (verticalScrollRange - scrollExtent));
            int dragOffset = this.mDragOffset;
            int fixTrackHeight;
            int fixThumbHeight;
            // A positive drag offset shortens both the track-length value and the thumb by the
            // offset, each clamped to mThumbMinHeight, and leaves thumbOffset unshifted.
            if (dragOffset > 0) {
                fixTrackHeight = currentScrollerHeight - dragOffset;
                if (fixTrackHeight < thumbMinHeight) {
                    fixTrackHeight = thumbMinHeight;
                }
                fixThumbHeight = this.mThumbLength - dragOffset;
                if (fixThumbHeight < thumbMinHeight) {
                    fixThumbHeight = thumbMinHeight;
                }
            } else {
                // A zero or negative offset shrinks by its size and moves the thumb down by it.
                // Example: -40 turns length 200 into 160 and offset 800 into 840, and the maximum
                // 1000-160 = 840 keeps it inside the track.
                fixThumbHeight = lastThumbLength + dragOffset;
                if (fixThumbHeight < thumbMinHeight) {
                    fixThumbHeight = thumbMinHeight;
                }
                fixTrackHeight = currentScrollerHeight + dragOffset;
                if (fixTrackHeight < thumbMinHeight) {
                    fixTrackHeight = thumbMinHeight;
                }
                thumbOffset -= dragOffset;
                int maxOffset = viewHeight - fixTrackHeight;
                if (thumbOffset > maxOffset) {
                    thumbOffset = maxOffset;
                }
            }
            // Drawn thumb length: the adjusted length minus the vertical padding.
            int realHeight = fixThumbHeight - (paddingRect2.top + paddingRect2.bottom);
            int thumbViewAvailableOffset = scrollView.getHeight() - fixTrackHeight - this.mBottomPadding - this.mTopPadding;
            int dy;
            // dy grows from 0 at the top of the free track to the full fixTrackHeight minus
            // realHeight at the bottom. Example: 200-160 = 40, offset 400 and available 800 give
            // dy 20. A zero available space gives dy 0 and avoids dividing by zero.
            if (thumbViewAvailableOffset == 0) {
                dy = 0;
            } else {
                dy = (fixTrackHeight - realHeight) * thumbOffset / thumbViewAvailableOffset;
            }
            int thumbTop = paddingRect2.top + thumbOffset + dy + this.mTopPadding;
            // keep the thumb from moving against the current scroll direction
            if (this.mScrollDirection > 0) {
                if (thumbTop <= this.mThumbTop) {
                    thumbTop = this.mThumbTop;
                }
            } else if (this.mScrollDirection < 0) {
                if (thumbTop >= this.mThumbTop) {
                    thumbTop = this.mThumbTop;
                }
            }
            // Clamps the top between mTopPadding and height minus realHeight minus mBottomPadding.
            int top = this.mTopPadding;
            if (thumbTop >= top) {
                if (thumbTop > scrollView.getHeight() - realHeight - this.mBottomPadding) {
                    top = scrollView.getHeight() - realHeight - this.mBottomPadding;
                } else {
                    top = thumbTop;
                }
            }
            // For nested scroll hosts the scroll offset is subtracted, offsetting the scrollY that
            // layoutViewWithScroll adds back.
            if (host instanceof NestedScrollAdapter) {
                top -= verticalScrollOffset;
            }

            StringBuilder sb2 = StringUtils.appendIntText("layoutVerticalThumbView... mThumbMinHeight=", thumbMinHeight, ", mTopPadding=");
            sb2.append(this.mTopPadding);
            sb2.append(", mBottomPadding=");
            StringUtils.appendAll(sb2, this.mBottomPadding, ", srollHeight=", fixTrackHeight, ", realHeight=");
            StringUtils.appendAll(sb2, realHeight, ", dy=", dy, ", thumbViewAvailableOffset");
            StringUtils.appendAll(sb2, thumbViewAvailableOffset, ", mThumbOffset=", thumbOffset, " thumbTop=");
            StringUtils.appendAll(sb2, top, ", scrollRange=", verticalScrollRange, ", mViewHeight=");
            String sb3 = sb2.append(scrollView.getHeight()).append(" extent=").append(scrollExtent).append(", isLayoutRtl=").append(isLayoutRtl).append(" viewLeft=").append(viewLeft).append(" thumbLeft=").append(thumbLeft).toString();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(this.mTag, sb3);
            }
            scrollView.getScrollX();
            scrollView.getScrollX();
            scrollView.getScrollY();
            scrollView.getScrollY();
            // The stored top feeds the direction clamp on the next layout.
            layoutViewWithScroll(view, thumbLeft, top, thumbLeft + thumbWidth, top + realHeight);
            this.mThumbTop = top;
        }
    }

    /**
     * Adds the scroll view's current scroll position to every edge, so callers give bounds
     * relative to the visible area.
     */
    public final void layoutViewWithScroll(View view, int left, int top, int right, int bottom) {
        ScrollView scrollView = this.mScrollView;
        int scrollX = scrollView.getScrollX();
        int scrollY = scrollView.getScrollY();
        view.layout(left + scrollX, top + scrollY, scrollX + right, scrollY + bottom);
    }

    /**
     * With nothing to scroll, the thumb's alpha is set to 0 at once and the fader state is cleared
     * through hideThumb. Otherwise the thumb fades in, the hide timer restarts and the thumb is
     * laid out.
     */
    public final void showScrollbar() {
        updateScrollbarShow();
        if (!this.mScrollbarShow) {
            View view = this.fadeOutThumb;
            if (this.mFadeEnabled) {
                view.setAlpha(0f);
            }
            hideThumb();
            return;
        }
        if (this.mFadeEnabled) {
            // Only the first visible show with fading enabled checks for RTL and rebuilds the
            // drawable.
            if (!this.mDrawableApplied) {
                this.mDrawableApplied = true;
                int layoutDirection = this.mScrollView.getLayoutDirection();
                if (layoutDirection==android.util.LayoutDirection.RTL) {
                    this.mThumbDrawable = ScrollbarUtils.createIndicatorDrawable(mContext, layoutDirection,mThumbColor);
                    fadeOutThumb.setBackground(mThumbDrawable);
                }
            }
            this.mFader.fadeIn(fadeOutThumb);
        }
        scheduleHide();
        updateVisibility();
    }

    /**
     * Hides both popups when nothing scrolls; otherwise it lays out the thumb again, but only
     * while fading is enabled.
     */
    public final void updateVisibility() {
        updateScrollbarShow();
        if (!this.mScrollbarShow) {
            this.mVerticalPopup.setVisibility(View.INVISIBLE);
            this.mHorizontalPopup.setVisibility(View.INVISIBLE);
        } else if (this.mFadeEnabled) {
            layoutThumbs();
        }
    }

    /**
     * For a RecyclerScrollHost, the offset is applied only at the top (offset 0) or the end of the
     * list. Example: offset 400, extent 800 and range 2000 give 1200 < 2000, so the call returns
     * without showing anything.
     */
    public final void onFastScroll(float offset) {
        if (mHost instanceof RecyclerScrollHost) {
            RecyclerScrollHost recyclerHost = (RecyclerScrollHost) mHost;
            if(recyclerHost.recyclerView.computeVerticalScrollOffset() != 0){
                int scrollOffset = recyclerHost.recyclerView.computeVerticalScrollOffset();
                if((scrollOffset + recyclerHost.recyclerView.computeVerticalScrollExtent()) < recyclerHost.recyclerView.computeVerticalScrollRange()){
                    return;
                }
            }
            // 15% of the offset, truncated toward zero: 100 gives 15 and -30 gives -4.
            mDragOffset = (int) (offset * 0.15f);
            showScrollbar();
        }else{
            mDragOffset = (int) (offset * 0.15f);
            showScrollbar();
        }
    }

    /**
     * Removing before posting leaves a single pending hide, so each call restarts the 3000 ms
     * countdown.
     */
    public final void scheduleHide() {
        final ScrollTask hideRunnable = mHideTask;
        mScrollView.removeCallbacks(hideRunnable);
        mScrollView.postDelayed(hideRunnable, 3000);
    }
}
