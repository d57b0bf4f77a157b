/*
 * Radio button that keeps a color resource applied across theme changes. A nonzero textColor is
 * set again after each setTextAppearance call. While DialogUtils.sSplitLayout is set, it is also
 * set again after a uiMode change, once resetDefaultColor has run.
 */
package com.torviria.widget.dialog;

import app.dialog.DialogUtils;

import android.content.Context;
import android.content.res.Configuration;

import com.torviria.widget.selection.VRadioButton;

public class VDialogCustomRadioButton extends VRadioButton {

    public VDialogCustomRadioButton(Context context) {
        super(context);
    }

    /**
     * Starts at 0, so with split layout on, the first configuration change counts as a uiMode
     * change unless the new uiMode is also 0.
     */
    public int uiMode;
    // color resource id re-applied after theme or text appearance changes
    public int textColor;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DialogUtils.sSplitLayout) {
            if (uiMode != newConfig.uiMode) {
                uiMode = newConfig.uiMode;
                resetDefaultColor(getContext());
                // A textColor of 0 means no resource is stored, so the colors left by
                // resetDefaultColor stay.
                if (textColor != 0) {
                    setTextColor(getResources().getColor(textColor));
                }
            }
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (textColor != 0) {
            setTextColor(context.getResources().getColor(textColor));
        }
    }
}
