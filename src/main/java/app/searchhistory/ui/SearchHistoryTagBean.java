/*
 * Holds one history entry's title and visibility, plus two one-shot flags. SearchHistoryAdapter
 * reads and clears these flags on the next bind to fade the row in or out.
 */
package app.searchhistory.ui;

public final class SearchHistoryTagBean {
    public boolean isStartExpand;
    public boolean isStartCloseUp;
    public final String title;
    public boolean isShow;

    public SearchHistoryTagBean(String title, boolean isShow) {
        this.title = title;
        this.isShow = isShow;
    }

    @Override
    public final String toString() {
        String showTitle;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder append = stringBuilder.append(" title:");
        // A null title prints as empty rather than as "null".
        if (this.title == null) {
            showTitle = "";
        } else {
            showTitle = this.title;
        }
        return append.append(showTitle).append(" isShow:").append(this.isShow).append(" isStartExpand: ").append(this.isStartExpand).append(" isStartCloseUp: ").append(this.isStartCloseUp).toString();
    }
}
