package app.progress.animation;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.components.progress.VProgressBar;

/**
 * Calls onWindowShown on the bar when the window attaches and onWindowHidden when it detaches.
 */
public final class ProgressWindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    public final VProgressBar bar;

    public ProgressWindowAttachListener(VProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onWindowAttached() {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "onWindowAttached");
        VProgressBar vProgressBar = this.bar;
        Context context = vProgressBar.getContext();
        vProgressBar.onWindowShown();
    }

    @Override
    public final void onWindowDetached() {
        VLogUtils.d("vcomponents_5.1.0.1_VProgressBar", "onWindowDetached");
        VProgressBar vProgressBar = this.bar;
        // On detach, the listener stored in the bar is unregistered before onWindowHidden runs, so later
        // attaches are not reported to it.
        vProgressBar.getViewTreeObserver().removeOnWindowAttachListener(vProgressBar.windowAttachListener);
        vProgressBar.onWindowHidden();
    }
}
