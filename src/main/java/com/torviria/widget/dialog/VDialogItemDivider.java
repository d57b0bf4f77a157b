package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The line between two rows of a dialog list.
 */
public class VDialogItemDivider extends View {
    public VDialogItemDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
