/*
 * Supplies a view's outline from the radius of a VCustomRoundRectLayout, which is read on each
 * call, so a changed radius applies the next time the outline is requested.
 */
package app.dialog;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.widget.dialog.VCustomRoundRectLayout;

/**
 * The outline uses the layout's radius as the corner radius over the full view bounds.
 */
public final class RoundRectOutlineProvider extends ViewOutlineProvider {

    public final VCustomRoundRectLayout layout;

    public RoundRectOutlineProvider(VCustomRoundRectLayout vCustomRoundRectLayout) {
        this.layout = vCustomRoundRectLayout;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        int i = Build.VERSION.SDK_INT;
        VCustomRoundRectLayout vCustomRoundRectLayout = this.layout;
        // From API 33 (TIRAMISU) the outline is a G2 corner path with all four corners rounded;
        // earlier versions use a plain rounded rectangle.
        if (i >= Build.VERSION_CODES.TIRAMISU) {
            outline.setPath(G2CornerUtil.getG2RoundConerPath(null, 0.0f, 0.0f, view.getWidth(), view.getHeight(), vCustomRoundRectLayout.radius, true, true, true, true));
        } else {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), vCustomRoundRectLayout.radius);
        }
    }
}
