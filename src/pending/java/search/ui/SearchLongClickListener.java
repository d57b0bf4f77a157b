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
        if (vSearchView.OooOO0o) {
            return false;
        }
        if (vSearchView.OooO0O0.equals(view) && vSearchView.OooOOo != null && !vSearchView.OooOO0o && !vSearchView.OooOo0()) {
            vSearchView.Oooo0o0();
        }
        return true;
    }
}
