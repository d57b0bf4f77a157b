package popup.list.adapter;

import android.view.MotionEvent;
import android.view.View;

/**
 * A disabled item takes its hover events, so it shows no hover state.
 */
public final class ItemHoverListener implements View.OnHoverListener {
    public final DropDownItem item;

    public ItemHoverListener(DropDownItem item) {
        this.item = item;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return !this.item.itemEnable;
    }
}
