/*
 * Runs one of three fast-scroller actions picked by mode, so a single Runnable type can be posted
 * for each of them.
 */
package fastscroll;

public final class ScrollTask implements Runnable {
    public final int mode;
    public final FastScroller controller;

    @Override
    public void run() {
        FastScroller controller;
        switch (mode) {
            case 0:
                controller = this.controller;
                controller.hideThumb();
                break;
            case 1:
                controller = this.controller;
                controller.showScrollbar();
                break;
            // Any mode other than 0 or 1 fades the thumb only when fading is enabled, but always
            // slides the track out.
            default:
                controller = this.controller;
                if (controller.mFadeEnabled) {
                    controller.mFader.fadeOut(controller.fadeOutThumb);
                }

                controller.mFader.slideOut(controller.mTrackView);
                break;
        }

    }

    public ScrollTask(FastScroller controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }
}
