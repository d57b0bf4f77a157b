package app.searchhistory.ui;

// Styleable attribute ids read by the search history view.
public abstract class SearchHistoryAttrs {
    /**
     * Android returns obtained style values in this array's order, so keep it.
     */
    public static final int[] attrIds = {2130968981, 2130968983, 2130968991, 2130968992, 2130969322, 2130969323,
            2130969381};
}
