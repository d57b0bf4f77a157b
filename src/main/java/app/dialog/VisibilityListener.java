/*
 * Callback that receives a visibility change as one boolean.
 */
package app.dialog;

public interface VisibilityListener {

    void onVisibilityChanged(boolean visible);
}
