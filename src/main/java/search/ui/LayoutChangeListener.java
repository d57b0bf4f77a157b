package search.ui;

import app.account.CallbackTask;

import android.widget.RelativeLayout;

import com.torviria.widget.search.VSearchView;

/**
 * Runnable posted to the search view. Mode 0 runs the fuller layout step. Any other mode only
 * resizes searchContentLayout and posts its own follow-up.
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
                VSearchView.showKeyboard(vSearchView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSearchView.searchContentLayout.getLayoutParams();
                // widthDelta must be set before the width below is computed from it.
                vSearchView.widthDelta = vSearchView.rightButtonWidth + vSearchView.rightButtonMargin;
                vSearchView.fullWidth = vSearchView.searchContentLayout.getWidth();
                vSearchView.rightButton.setAlpha(1.0f);
                // Width is the current width less widthDelta. For example, 600 - (40 + 60) = 500. A
                // negative result is not guarded here.
                layoutParams.width = vSearchView.fullWidth - vSearchView.widthDelta;
                vSearchView.searchContentLayout.setLayoutParams(layoutParams);
                VSearchView.startSwitchToSearch(vSearchView);
                vSearchView.setFakeViewsVisible(false);
                VSearchView.updateSearchBackgroundProgress(vSearchView, 1.0f);
                VSearchView.finishSwitchToSearch(vSearchView);
                // Queued on the view's message queue rather than run inline. Mode 0 posts
                // follow-up 11 and the other modes post 12.
                vSearchView.post(new CallbackTask(this, 11));
                return;
            }
            default: {
                VSearchView vSearchView = this.searchView;
                vSearchView.widthDelta = vSearchView.rightButtonWidth + vSearchView.rightButtonMargin;
                vSearchView.fullWidth = vSearchView.searchContentLayout.getWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vSearchView.searchContentLayout.getLayoutParams();
                vSearchView.rightButton.setAlpha(1.0f);
                layoutParams.width = vSearchView.fullWidth - vSearchView.widthDelta;
                vSearchView.searchContentLayout.setLayoutParams(layoutParams);
                vSearchView.post(new CallbackTask(this, 12));
                return;
            }
        }
    }
}
