/*
 * Long-pressing the search field starts the switch to search, but only when a state helper is set
 * and no switch or animation is running.
 */
package search.ui;

import android.view.View;

import com.torviria.widget.search.VSearchView;

public final class SearchLongClickListener implements View.OnLongClickListener {
    public final VSearchView searchView;

    public SearchLongClickListener(VSearchView vSearchView) {
        this.searchView = vSearchView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        VSearchView vSearchView = this.searchView;
        if (vSearchView.isSwitchingToSearch) {
            // While a switch is in progress, the long press is left unconsumed.
            return false;
        }
        if (vSearchView.searchEditText.equals(view) && vSearchView.searchStateHelper != null && !vSearchView.isSwitchingToSearch && !vSearchView.isAnimating()) {
            vSearchView.switchToSearch();
        }
        // The press counts as consumed even when nothing starts, for example on another view.
        return true;
    }
}
