/*
 * Describes one grid breakpoint: a column count, margins in dp, a fixed 8dp gutter and the item
 * widths derived from them in pixels. Item width is (windowWidth − 2·margin − (columns − 1)·8dp) /
 * columns, using integer division. Example at density 2 with 720px, 4 columns and 24dp margins:
 * (720 − 96 − 48)/4 = 144. cardItemWidth is computed once in the constructor. itemWidth is
 * recomputed by calculateItemWidth, which reads the current margins, so callers change margins
 * first.
 */
package responsive;

import account.security.AccountUtils;

public final class GridLayoutSpec {
    public boolean hasCard;
    public int itemWidth;
    public int layoutType;
    public int windowWidth;
    public int breakpoint;
    public final int cardItemWidth;
    public int columns;
    public int margins;
    public int cardMargins;

    public GridLayoutSpec(int width, int layoutType, int breakpoint, int columns, int margins, int cardMargins) {
        this.windowWidth = width;
        this.layoutType = layoutType;
        this.breakpoint = breakpoint;
        this.columns = columns;
        this.margins = margins;
        this.cardMargins = cardMargins;

        calculateItemWidth(width);
        // columns are separated by an 8dp gutter
        this.cardItemWidth = (windowWidth - 2 * GridSystemFactory.dpToPx(cardMargins) - (columns - 1) * GridSystemFactory.dpToPx(8)) / columns;
        AccountUtils.logCaller("calculateGridCardItemWidth " + toString());
    }

    public int calculateItemWidth(int windowWidth) {
        // Also overwrites windowWidth, so the spec then describes the width passed here.
        this.windowWidth = windowWidth;
        this.itemWidth = (windowWidth - 2 * GridSystemFactory.dpToPx(margins) - (columns - 1) * GridSystemFactory.dpToPx(8)) / columns;
        AccountUtils.logCaller("calculateGridItemWidth " + toString());
        return itemWidth;
    }

    @Override
    public String toString() {
        return "GridLayout{" +
                "layout=" + layoutType +
                ", width=" + breakpoint +
                ", sum=" + columns +
                ", space=" + 8 +
                ", margins=" + margins +
                ", cardMargins=" + cardMargins +
                ", itemWidth=" + itemWidth +
                ", cardItemWidth=" + cardItemWidth +
                ", card=" + hasCard +
                '}';
    }
}
