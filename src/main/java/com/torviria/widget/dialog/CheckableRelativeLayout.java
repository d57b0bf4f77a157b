/*
 * Lets a RelativeLayout act as a Checkable list row by handing its checked state to one child.
 * onViewAdded keeps the child whose id is android.R.id.text1 when it is a VRadioButtonTextView,
 * and setChecked, isChecked and toggle then act on that child.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import com.vivo.lorlefen.R;

/**
 * Container that forwards the {@link Checkable} calls to its embedded
 * {@link VRadioButtonTextView} with the id {@code android.R.id.text1}.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    public VRadioButtonTextView textView;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        if (textView != null) {
            textView.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked() {
        // Before a matching child is added, the layout reports unchecked, and setChecked and
        // toggle do nothing.
        return textView != null && textView.isChecked();
    }

    @Override
    public void toggle() {
        if (textView != null) {
            setChecked(!textView.isChecked());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // If several matching children are added, the last one added replaces the earlier
        // reference.
        if (child.getId() == android.R.id.text1 && child instanceof VRadioButtonTextView) {
            textView = (VRadioButtonTextView) child;
        }
    }
}
