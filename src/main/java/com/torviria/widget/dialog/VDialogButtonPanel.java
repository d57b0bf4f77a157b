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
    public boolean OooO0oo;

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Context OooO00o(VDialogButtonPanel panel) {
        return panel.getContext();
    }
}
