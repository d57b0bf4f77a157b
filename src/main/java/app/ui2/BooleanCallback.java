/*
 * Callback that takes a single boolean result.
 */
package app.ui2;

public interface BooleanCallback {
    void onResult(boolean isChecked);
}
