/*
 * Adapts a VFastNestedScrollView to the ScrollHost interface that FastScroller reads. Extent,
 * offset and range come from the view's compute methods, getItemCount2 reports the first child's
 * height, and getOverlay2 picks the overlay that the scroller views are added to. Registering
 * scroll and touch listeners does nothing here.
 */
package fastscroll;

import app.dialog.DialogHolder;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import com.torviria.widget.scrollbar.VFastNestedScrollView;

public final class NestedScrollAdapter implements ScrollHost {

    public final VFastNestedScrollView mScrollView;

    public NestedScrollAdapter(VFastNestedScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public final void addScrollListener(ScrollTask scrollTask) {

    }

    @Override
    public final int getHorizontalScrollExtent() {
        return mScrollView.computeHorizontalScrollExtent();
    }

    @Override
    public final int getVerticalScrollExtent() {
        return mScrollView.computeVerticalScrollExtent();
    }

    @Override
    public final int getHorizontalScrollOffset() {
        return mScrollView.computeHorizontalScrollOffset();
    }

    @Override
    public final int getVerticalScrollOffset() {
        return mScrollView.computeVerticalScrollOffset();
    }

    @Override
    public final int getHorizontalScrollRange() {
        return mScrollView.computeHorizontalScrollRange();
    }

    @Override
    public final int getVerticalScrollRange() {
        // The computed range is used only when the view's verticalScrollRange field exceeds the
        // extent; otherwise the field itself is returned, so FastScroller sees nothing to scroll
        // vertically.
        VFastNestedScrollView fastNestedScrollView = mScrollView;
        if (fastNestedScrollView.verticalScrollRange > fastNestedScrollView.computeVerticalScrollExtent()) {
            return fastNestedScrollView.computeVerticalScrollRange();
        } else {
            return fastNestedScrollView.verticalScrollRange;
        }
    }

    @Override
    public final int getItemCount2() {
        // Content height, or 0 without a first child; FastScroller compares it between layouts to
        // reset the cached thumb length.
        int height;
        ViewGroup group = mScrollView;
        if (group != null && group.getChildAt(0) != null) {
            height = group.getChildAt(0).getHeight();
        } else {
            height = 0;
        }
        return height;
    }

    @Override
    public final void addTouchListener(DialogHolder dialogHolder){

    }

    /**
     * Returns the overlay of the nearest enclosing NestedScrollLayout, or the scroll view's own
     * overlay when there is none.
     */
    @Override
    public final ViewGroupOverlay getOverlay2() {
        VFastNestedScrollView scrollView = mScrollView;
        ViewGroup group = scrollView;
        // Walks up the parent chain, testing each ancestor against a class looked up by name. A
        // failed lookup counts as no match, so the walk reaches the root and the scroll view's own
        // overlay is returned.
        while (group != null) {
            boolean isNestedScrollLayout = false;
            try {
                isNestedScrollLayout = Class.forName("com.vivo.sybenix.nestedScroll.NestedScrollLayout").isInstance(group);
            } catch (ClassNotFoundException e) {
                // sybenix is not available
            }
            if (isNestedScrollLayout) {
                break;
            }
            ViewParent parent = group.getParent();
            group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        }
        return group == null ? scrollView.getOverlay() : group.getOverlay();
    }
}
