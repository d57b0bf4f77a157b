/*
 * Lays out RecyclerView children left to right in rows. It wraps to a new row when the next item's
 * width, margins included, would pass the RecyclerView width, and it places rows from the right
 * edge when RTL is active. onLayoutChildren does all the work in one pass over the adapter
 * positions, tracking the running row width, the tallest item in the row and the height of the
 * rows above. It also records, in public fields, how many rows were used, where the first row
 * ended and where the row limit began dropping items.
 */
package com.torviria.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;

public class SearchTagLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 最大行数
     */
    public final int maxLines;
    /**
     * Rows used by the last layout; stays -1 until a layout places the last item or reaches the
     * row limit, and keeps its previous value when the adapter is empty.
     */
    public int lineCount = -1;
    /**
     * Position just before the first item dropped by the row limit, which is the last position
     * shown; reset to 0 on each layout and left at 0 when nothing overflows.
     */
    public int overflowStartIndex;
    /**
     * Position of the last item on the first row, set at the first wrap; stays 0 when everything
     * fits on one row.
     */
    public int firstLineEndIndex;
    public final boolean isRtlLayout;

    public SearchTagLayoutManager() {
        // A limit of -1 removes the row cap, since the cap applies only when maxLines > 0.
        this(-1, true);
    }

    public SearchTagLayoutManager(int maxLines, boolean autoAdaptRtl) {
        this.maxLines = maxLines;
        // RTL placement needs both the system RTL check and the caller's opt-in, and it is fixed
        // at construction time.
        this.isRtlLayout = VDisplayUtils.isRtl() && autoAdaptRtl;
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean isAutoMeasureEnabled() {
        // Lets RecyclerView size itself for wrap_content by running this layout and reading the
        // bounds of the children it placed.
        return true;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts from scratch: all attached views go to the scrap and are fetched again
        // by position below.
        detachAndScrapAttachedViews(recycler);

        // Counts wraps, so it holds the zero-based index of the row being filled, not a number of
        // items.
        int itemCount = 0;
        int lineWidth = 0;  //当前行已占据的宽度
        int lineHeight = 0;
        int totalHeight = 0;  //View占据的总高度
        int maxWidth = getWidth();   //RecyclerView的实际宽度
        firstLineEndIndex = 0;
        overflowStartIndex = 0;
        int overflowFlag = 0;
        //遍历ItemView，并对每个ItemView进行measure和layout
        for (int i = 0; i < getItemCount(); i++) {
            // Positions past the row limit are also fetched here, then handed straight back to the
            // recycler.
            View view = recycler.getViewForPosition(i);
            if (maxLines > 0) {
                if (itemCount >= maxLines) {
                    removeAndRecycleView(view, recycler);
                    continue;
                }
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int widthSpace = width + params.leftMargin + params.rightMargin;
            int heightSpace = height + params.topMargin + params.bottomMargin;
            lineWidth += widthSpace;
            // The second test keeps an item on a row it starts even when that item alone is wider
            // than the RecyclerView. Example: width 100 and items 40 wide: positions 0 and 1 bring
            // lineWidth to 80, then position 2 brings it to 120 and wraps.
            if (lineWidth <= maxWidth || lineWidth == widthSpace) {  //当前行能显示下，累加，并标记当前行最大高度
                if (isRtlLayout) {
                    // Example: width 100, lineWidth 30, margins 5 and 5, item 20 wide: left = 70 +
                    // 5 = 75 and right = 70 - 5 + 30 = 95.
                    int exchangeLeftMargin = maxWidth - lineWidth;
                    int exchangeRightMargin = exchangeLeftMargin - params.rightMargin;
                    exchangeLeftMargin += params.leftMargin;
                    layoutDecorated(view, exchangeLeftMargin,
                            totalHeight + params.topMargin,
                            exchangeRightMargin + widthSpace,
                            totalHeight + heightSpace - params.bottomMargin);
                } else {
                    layoutDecorated(view, lineWidth - widthSpace + params.leftMargin,
                            totalHeight + params.topMargin,
                            lineWidth - params.rightMargin,
                            totalHeight + heightSpace - params.bottomMargin);
                }
                lineHeight = Math.max(lineHeight, heightSpace);
                if (i == getItemCount() - 1) {
                    // Rows used is the zero-based row index plus one.
                    lineCount = itemCount + 1;
                }
            } else {        //当前行已显示不下，需要换行显示
                itemCount++;
                if (itemCount == 1) {
                    // Last item on the first line. An item that is too wide still takes an empty
                    // row.
                    firstLineEndIndex = i - 1;
                }
                if (maxLines > 0) {
                    // Example with maxLines 2: the item that would open a third row raises the
                    // counter to 2, so it is recycled, lineCount becomes 2 and every later
                    // position is dropped by the earlier check.
                    if (itemCount >= maxLines) {
                        removeAndRecycleView(view, recycler);
                        lineCount = maxLines;
                        if (overflowFlag == 0) {
                            overflowStartIndex = i - 1;
                            overflowFlag = 1;
                        }
                        continue;
                    }
                }
                if (i == getItemCount() - 1) {
                    lineCount = itemCount + 1;
                }
                // Zero when nothing was placed on the current row.
                if (lineHeight == 0) {
                    lineHeight = heightSpace;
                }
                // The finished row's height is added before the new item is placed, so its top
                // sits below all earlier rows.
                totalHeight += lineHeight;  //累加行高
                if (isRtlLayout) {
                    layoutDecorated(view, maxWidth - widthSpace + params.leftMargin,
                            totalHeight + params.topMargin,
                            maxWidth - params.rightMargin,
                            totalHeight + heightSpace - params.bottomMargin);
                } else {
                    layoutDecorated(view, params.leftMargin,
                            totalHeight + params.topMargin,
                            widthSpace - params.rightMargin,
                            totalHeight + heightSpace - params.bottomMargin);
                }
                lineHeight = heightSpace;
                // The wrapped item opens the new row, so the row width and height restart from its
                // own size.
                lineWidth = widthSpace;
            }
        }
    }
}
