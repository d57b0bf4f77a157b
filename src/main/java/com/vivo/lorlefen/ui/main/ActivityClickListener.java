/*
 * Routes a click to one of two screens by the type fixed at construction. Type 0 treats the
 * activity as the home screen and collapses its search history view. Any other type treats it as
 * the app picker and smoothly scrolls its app list back to the start. A type that does not match
 * the activity's class fails with a ClassCastException at click time.
 */
package com.vivo.lorlefen.ui.main;

import android.view.View;

import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int type;
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                VSearchHistoryView vSearchHistoryView = ((HomeActivity) this.activity).searchHistoryView;
                // setExpanded(false) is called only while isExpanded is set. Otherwise the click does
                // nothing.
                if (vSearchHistoryView.isExpanded) {
                    vSearchHistoryView.setExpanded(false);
                    return;
                }
                return;
            default:
                ((PickAppActivity) this.activity).appRecyclerView.smoothScrollToStart();
                return;
        }
    }
}
