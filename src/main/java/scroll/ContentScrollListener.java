package scroll;

import android.view.View;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import listener.ViewListener;

/**
 * Scroll listener that a nested scroll container sets on its scrolling child. Mode 1: the owner is
 * a NestedScrollLayout, and each scroll change goes to its over-scroll listener. Other modes: the
 * refresh layout, which has no listener to tell.
 */
public final class ContentScrollListener implements View.OnScrollChangeListener {
    public final int mode;
    public final View owner;

    public ContentScrollListener(View owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mode == 1) {
            ViewListener listener = ((NestedScrollLayout) owner).overScrollListener;
            if (listener != null) {
                listener.onLayout(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        }
    }
}
