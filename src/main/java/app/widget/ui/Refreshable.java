package app.widget.ui;

/**
 * Declares a single refresh callback that takes no arguments and returns nothing.
 */
public interface Refreshable {
    void refresh();
}
