package talralin;

import app.account.CallbackTask;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;

public final class MenuScrollListener extends RecyclerView.OnScrollListener {

    public final VTalraLinView menuView;

    public MenuScrollListener(VTalraLinView menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (!menuView.scrollable) {
            return;
        }

        // In RTL the remaining content lies to the left, so -1 is checked. The indicator is
        // visible while more content remains, otherwise gone.
        int visibility = menuView.recyclerView.canScrollHorizontally(VDisplayUtils.isRtl(menuView.context) ? -1 : 1) ? View.VISIBLE : View.GONE;
        menuView.setMoreIndicatorVisibility(visibility);
        menuView.moreIndicator.post(new CallbackTask(this, 14));
    }
}
