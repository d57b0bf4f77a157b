/*
 * Lists what the fast scroller needs from a scrolling container: overlay, offsets, extents and
 * ranges on both axes, an item count, and hooks for scroll and touch listeners.
 */
package fastscroll;

import app.dialog.DialogHolder;

import android.view.ViewGroupOverlay;

public interface ScrollHost {
    ViewGroupOverlay getOverlay2();

    int getVerticalScrollOffset();

    int getVerticalScrollExtent();

    int getItemCount2();

    void addScrollListener(ScrollTask action);

    int getHorizontalScrollOffset();

    int getHorizontalScrollExtent();

    void addTouchListener(DialogHolder handler);

    int getVerticalScrollRange();

    int getHorizontalScrollRange();
}
