package app.widget.ui;

/**
 * Callbacks for a scroll: its start, integer progress updates and a selected id.
 */
public interface ScrollListener {
    void onStart();
    void onProgress(int progress);
    void onSelect(int id);
}
