/*
 * Callback with no arguments, run on completion.
 */
package app.ui2;

public interface VoidCallback {
    void onDone();
}
