/*
 * Callback with one no-argument method, fired when the interpolator sees a scroll end.
 */
package app.scroll;

public interface ScrollEndListener {
    void endScroll();
}
