/*
 * Shows the activity toolbar's title divider only while the list is scrolled away from the top.
 * The vertical offset is rechecked on every scroll event, and an offset of 0 hides the divider.
 */
package elvato;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.lorlefen.ui.weak.ElvaToActivity;

public final class ElvaToScrollListener extends RecyclerView.OnScrollListener {
    public final ElvaToActivity activity;

    public ElvaToScrollListener(ElvaToActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.toolbar.setTitleDividerVisibility(activity.recyclerView.computeVerticalScrollOffset() > 0);
    }


}
