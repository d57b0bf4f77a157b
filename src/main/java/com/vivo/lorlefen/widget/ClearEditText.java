package com.vivo.lorlefen.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.vivo.lorlefen.R;

import search.ui.ViewTextWatcher;

/**
 * Edit text with an end icon that clears it. The icon is shown only while there is text.
 */
public class ClearEditText extends EditText {
    public final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getDrawable(R.drawable.clear_edit_text_icon);
        addTextChangedListener(new ViewTextWatcher(1, this));
    }

    /**
     * A release on the end icon empties the field.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
