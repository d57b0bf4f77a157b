package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the dialog's button row.
 */
public class VDialogButtonPanel extends LinearLayout {
    public boolean wideLayout;
    /** Whether the window is laid out split. */
    public boolean splitLayout;

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Context contextOf(VDialogButtonPanel panel) {
        return panel.getContext();
    }
}
