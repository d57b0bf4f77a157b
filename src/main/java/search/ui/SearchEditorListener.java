/*
 * Handles only the IME search action on the search field, by clearing focus and then hiding the
 * keyboard. Every other action is ignored.
 */
package search.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.torviria.widget.search.VSearchView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final VSearchView searchView;

    public SearchEditorListener(VSearchView vSearchView) {
        this.searchView = vSearchView;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i == 3) {
            VSearchView vSearchView = this.searchView;
            // Focus is cleared before hideKeyboard(false) is called.
            vSearchView.searchEditText.clearFocus();
            vSearchView.hideKeyboard(false);
            // Both paths return false, so the event is never reported as consumed.
            return false;
        }
        return false;
    }
}
