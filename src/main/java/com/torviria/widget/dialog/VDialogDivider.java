package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line between the dialog's content and its buttons.
 */
public class VDialogDivider extends View {
    public VDialogDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
