/*
 * Adapts a RecyclerView to the ScrollHost contract. Scroll offsets, extents and ranges come
 * straight from the list's compute methods, and the item count comes from its layout manager. Each
 * scroll or touch hook registers a new listener on the list. The overlay is resolved once by
 * walking up the parents and is then cached, while the controller field, when set, is read by
 * ScrollListener on every scroll.
 */
package fastscroll;

import app.dialog.DialogHolder;

import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

public final class RecyclerScrollHost implements ScrollHost {

    public final RecyclerView recyclerView;
    public ViewGroupOverlay overlay = null;
    public FastScroller controller;

    // 向上查找 NestedScrollLayout 或 VSmartRefreshLayout 容器并使用其 overlay，找不到时使用列表自身的 overlay
    @Override
    public ViewGroupOverlay getOverlay2() {
        // The lookup runs only on the first call and later calls reuse the cached overlay, so a
        // list that is later reparented keeps the old container's overlay.
        if (overlay == null) {
            ViewGroup current = recyclerView;
            do {
                boolean nestedScroll = NestedScrollLayout.class.isInstance(current);

                if (!nestedScroll) {
                    boolean smartRefresh = false;
                    try {
                        // The class is looked up by name at each step, so the walk works whether
                        // or not that refresh layout is on the classpath; a missing class just
                        // counts as no match.
                        smartRefresh = Class.forName("com.torviria.widget.smartrefresh.VSmartRefreshLayout").isInstance(current);
                    } catch (ClassNotFoundException e) {
                        // 类不存在时直接忽略
                    }

                    if (!smartRefresh) {
                        ViewParent parent = current.getParent();
                        current = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                        if (current != null) continue;
                    }
                }
                break;
            } while (true);
            // current is null only when the walk ran past the top-most ViewGroup, and that is the
            // case where the list's own overlay is used.
            overlay = current != null ? current.getOverlay() : recyclerView.getOverlay();
        }
        return overlay;
    }

    @Override
    public int getVerticalScrollOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return recyclerView.computeVerticalScrollExtent();
    }

    @Override
    public int getItemCount2() {
        int itemCount = 0;
        RecyclerView listView = this.recyclerView;
        // Yields 0 when no layout manager is attached yet.
        if (listView != null && listView.getLayoutManager() != null) {
            itemCount = listView.getLayoutManager().getItemCount();
        }

        return itemCount;
    }

    @Override
    public void addScrollListener(ScrollTask action) {
        ScrollListener listener = new ScrollListener(this, action);
        recyclerView.addOnScrollListener(listener);
    }

    @Override
    public int getHorizontalScrollOffset() {
        return recyclerView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontalScrollExtent() {
        return recyclerView.computeHorizontalScrollExtent();
    }

    @Override
    public void addTouchListener(DialogHolder handler) {
        TouchInterceptor listener = new TouchInterceptor(handler);
        recyclerView.addOnItemTouchListener(listener);
    }

    @Override
    public int getVerticalScrollRange() {
        return recyclerView.computeVerticalScrollRange();
    }

    @Override
    public int getHorizontalScrollRange() {
        return recyclerView.computeHorizontalScrollRange();
    }

    public RecyclerScrollHost(ScrollView recyclerView) {
        this.recyclerView = (RecyclerView) (Object) recyclerView;
    }
}
