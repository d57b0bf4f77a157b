package search.ui;

import app.account.CallbackTask;

import android.widget.RelativeLayout;

import com.torviria.widget.search.VSearchView;

/**
 * Runnable posted to the search view. Mode 0 runs the fuller layout step. Any other mode only
 * resizes OooO and posts its own follow-up.
 */
public final class LayoutChangeListener implements Runnable {
    // Selects which layout step this instance runs.
    public final int mode;
    public final VSearchView searchView;

    public LayoutChangeListener(VSearchView vSearchView, int i) {
        this.mode = i;
        this.searchView = vSearchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                VSearchView vSearchView = this.searchView;
                VSearchView.OooO0o(vSearchView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSearchView.OooO.getLayoutParams();
                // OooOOOO must be set before the width below is computed from it.
                vSearchView.OooOOOO = vSearchView.OooOOO0 + vSearchView.OooOO0O;
                vSearchView.OooOOOo = vSearchView.OooO.getWidth();
                vSearchView.OooOO0.setAlpha(1.0f);
                // Width is the current width less OooOOOO. For example, 600 - (40 + 60) = 500. A
                // negative result is not guarded here.
                layoutParams.width = vSearchView.OooOOOo - vSearchView.OooOOOO;
                vSearchView.OooO.setLayoutParams(layoutParams);
                VSearchView.OooO0O0(vSearchView);
                vSearchView.OooOoo(false);
                VSearchView.OooO00o(vSearchView, 1.0f);
                VSearchView.OooO0OO(vSearchView);
                // Queued on the view's message queue rather than run inline. Mode 0 posts
                // follow-up 11 and the other modes post 12.
                vSearchView.post(new CallbackTask(this, 11));
                return;
            }
            default: {
                VSearchView vSearchView = this.searchView;
                vSearchView.OooOOOO = vSearchView.OooOOO0 + vSearchView.OooOO0O;
                vSearchView.OooOOOo = vSearchView.OooO.getWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSearchView.OooO.getLayoutParams();
                vSearchView.OooOO0.setAlpha(1.0f);
                layoutParams.width = vSearchView.OooOOOo - vSearchView.OooOOOO;
                vSearchView.OooO.setLayoutParams(layoutParams);
                vSearchView.post(new CallbackTask(this, 12));
                return;
            }
        }
    }
}
