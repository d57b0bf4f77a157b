/*
 * Builds the three text views in the constructor through newText, each single-line, ellipsized at
 * the end, wrap-content and vertically centred, pinned to the parent's start, centre and end.
 * refreshTalkback moves accessibility focus between the whole row and its children.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The toolbar's edit-mode row: a left button, a centred title and a right button.
 */
public class VEditLayout extends RelativeLayout {
    public final TextView mLeftButton;
    public final TextView mCenterTitle;
    public final TextView mRightButton;

    public VEditLayout(Context context) {
        super(context);
        mLeftButton = newText(context, RelativeLayout.ALIGN_PARENT_START);
        mCenterTitle = newText(context, RelativeLayout.CENTER_IN_PARENT);
        // newText makes every view clickable, so the title has to be switched back afterwards.
        mCenterTitle.setClickable(false);
        mRightButton = newText(context, RelativeLayout.ALIGN_PARENT_END);
    }

    private TextView newText(Context context, int rule) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Children draw in the order they are added, so where texts overlap the right button draws
        // over the title and the title over the left button.
        addView(view, params);
        return view;
    }

    public View getLeftButton() {
        return mLeftButton;
    }

    public View getRightButton() {
        return mRightButton;
    }

    /**
     * With the title focused the whole row reads as the title; otherwise each button reads alone.
     */
    public void refreshTalkback(boolean titleFocused) {
        setContentDescription(titleFocused ? mCenterTitle.getText() : null);
        // YES with the title as description makes the row one accessible node; AUTO with a null
        // description leaves the children to report their own text.
        setImportantForAccessibility(titleFocused ? IMPORTANT_FOR_ACCESSIBILITY_YES : IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }
}
