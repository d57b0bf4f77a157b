/*
 * Gives a popup TextView its one-time styling: minimum width and height and an end margin from
 * dimension resources, plus centered text. FastScroller applies it to the horizontal popup after
 * that popup's layout params are set.
 */
package fastscroll;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.vivo.lorlefen.R;

public final class PopupViewStyler implements Consumer {
    public PopupViewStyler() {
    }

    @Override
    public void accept(Object o) {
        // The argument must be a TextView that already has FrameLayout.LayoutParams; the casts and
        // setMarginEnd depend on both.
        TextView view = (TextView) o;
        Resources res = view.getResources();
        int dimensionPixelSize = res.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
        int dimensionPixelOffset = res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size);
        view.setMinimumWidth(dimensionPixelSize);
        view.setMinimumHeight(dimensionPixelOffset);
        final ViewGroup.MarginLayoutParams marginLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        marginLayoutParams.setMarginEnd(res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end));
        // Setting the params again makes the view pick up the changed margin.
        view.setLayoutParams(marginLayoutParams);
        view.setGravity(Gravity.CENTER);
    }
}
