/*
 * Captures, on API 30 and later, the cutout safe insets and the status bar and navigation bar
 * insets a view receives, storing them in three reusable rects. When the cutout reaches the left
 * or right edge, it passes the navigation bar's right inset to the delegate and asks the delegate
 * to refresh its indent. Each pass is logged.
 */
package responsive;

import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;

public final class GridInsetsListener implements View.OnApplyWindowInsetsListener {
    // 存放cutout区域有哪些
    public final Rect cutoutRect;
    // 存放状态栏区域有哪些
    public final Rect statusBarRect;
    // 存放导航栏区域有哪些
    public final Rect navigationBarRect;
    /**
     * Shared grid state that this listener writes into.
     */
    public final GridDelegate delegate;

    public GridInsetsListener(final GridDelegate delegate) {
        this.delegate = delegate;
        cutoutRect = new Rect();
        statusBarRect = new Rect();
        navigationBarRect = new Rect();
    }

    @Override
    public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
        // Insets.getInsets(Type) exists only from API 30, so older versions pass insets through
        // untouched and the rects keep their earlier values.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return insets;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("view = " + VStringUtils.getObjectSimpleName(v) + "-" + VResUtils.getIdResNameByValue(v) + "@" + v.hashCode() + ";");
        final DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            // Clearing the rect keeps an earlier cutout from lingering.
            cutoutRect.setEmpty();
        } else {
            cutoutRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        }
        sb.append("cutoutInsetRect  = " + cutoutRect + ";");
        final Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
        statusBarRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
        sb.append("statusBarInsetRect  = " + statusBarRect + ";");
        final Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        navigationBarRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
        sb.append("navigationBarInsetRect  = " + navigationBarRect + ";");
        // Only side cutouts count: a top-only cutout such as (0, 80, 0, 0) leaves the delegate
        // unchanged, and hasDisplayCutout is never reset to false here.
        if (cutoutRect.left != 0 || cutoutRect.right != 0) {
            delegate.hasDisplayCutout = true;
            delegate.navigationBarWidth = navigationBarRect.right;
            delegate.refreshIndent();
        }
        VLogUtils.d(GridDelegate.GRID_TAG, " onApplyWindowInsets: sb = " + sb);
        // Hands the insets back to the view's default handling, so its normal inset processing
        // still runs.
        return v.onApplyWindowInsets(insets);
    }
}
