/*
 * Callback for search mode turning on or off and for search text.
 */
package search.ui;

public interface SearchTextListener {
    void onSearchStateChanged(boolean active);

    void onSearchTextChanged(String text);
}
