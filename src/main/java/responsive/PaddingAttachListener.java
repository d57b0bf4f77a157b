/*
 * Bridges the container's attach lifecycle to a GridDelegate. On attach it snapshots the
 * container's left and right padding and margins into the delegate, then binds the delegate to its
 * ResponsiveBinder. Binding computes a state at once and reaches onBindResponsive, which applies
 * the indent. On detach it unregisters itself, so a later re-attach neither re-snapshots nor
 * rebinds.
 */
package responsive;

import app.text.StringUtils;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VLogUtils;

public final class PaddingAttachListener implements View.OnAttachStateChangeListener {

    public final GridDelegate paddingInfo;

    public PaddingAttachListener(GridDelegate paddingInfo) {
        this.paddingInfo = paddingInfo;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The snapshot must come before bindListener, because binding applies the indent and
        // overwrites these values.
        paddingInfo.savedPaddingStart = paddingInfo.container.getPaddingLeft();
        paddingInfo.savedPaddingEnd = paddingInfo.container.getPaddingRight();
        // Margins are saved only for MarginLayoutParams; otherwise the saved margins keep their
        // previous values, initially 0.
        if (paddingInfo.container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) paddingInfo.container.getLayoutParams();
            paddingInfo.savedMarginStart = lp.leftMargin;
            paddingInfo.savedMarginEnd = lp.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            StringBuilder sb = new StringBuilder();
            sb.append(paddingInfo.container);
            sb.append(" mDefaultLeftPadding=");
            sb.append(paddingInfo.savedPaddingStart);
            sb.append(",mDefaultLeftMargin=");
            StringUtils.logInt(sb, paddingInfo.savedMarginStart, "responsive_5.1.0.5_VGridDelegate");
        }
        paddingInfo.gridState.bindListener(paddingInfo);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        paddingInfo.container.removeOnAttachStateChangeListener(paddingInfo.attachListener);
    }
}
