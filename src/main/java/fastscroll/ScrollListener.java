/*
 * Forwards each RecyclerView scroll to the fast scroller. When the host has a controller, it
 * records the vertical delta as the scroll direction and shows the scrollbar; otherwise it runs
 * the fallback task.
 */
package fastscroll;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final RecyclerScrollHost host;
    public final ScrollTask action;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        FastScroller controller = this.host.controller;
        if (controller != null) {
            controller.mScrollDirection = dy;
            controller.showScrollbar();
        } else {
            this.action.run();
        }

    }

    public ScrollListener(RecyclerScrollHost host, ScrollTask action) {
        this.host = host;
        this.action = action;
    }
}
