/*
 * An ImageView used as a two-state check box. Styled attributes set its initial state and both
 * images, each click flips the state, and every state change swaps the image and reports the new
 * value to an optional BooleanCallback.
 */
package com.vivo.lorlefen.widget;

import app.core.StyleableAttrs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.ui2.BooleanCallback;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.NightModeUtils;

@SuppressLint("AppCompatCustomView")
public class CommonCheckBox extends ImageView {

    public boolean checked;

    public final Drawable checkedDrawable;

    public final Drawable uncheckedDrawable;

    public BooleanCallback listener;

    public CommonCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setClickable(true);
        // Attributes are read by index. Index 0 is the initial checked state, defaulting to false;
        // 1 and 2 are the checked and unchecked images, and each falls back to a bundled drawable
        // when absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrs.styleableIds, 0, 0);
        boolean flag = typedArray.getBoolean(0, false);
        Drawable onDrawable = typedArray.getDrawable(1);
        if (onDrawable == null) {
            onDrawable = getContext().getDrawable(R.drawable.ic_vigour_btn_check_on_normal_light_box);
        }
        checkedDrawable = onDrawable;
        Drawable offDrawable = typedArray.getDrawable(2);
        if (offDrawable == null) {
            offDrawable = getContext().getDrawable(R.drawable.ic_vigour_btn_check_off_normal_light_box);
        }
        uncheckedDrawable = offDrawable;
        // The listener field is still null here, so the initial state reaches no callback.
        setChecked(flag);
        typedArray.recycle();
        NightModeUtils.applyNightMode(this);
    }

    /**
     * The callback fires on every call, even when flag equals the current state.
     */
    public final void setChecked(boolean flag) {
        checked = flag;
        if (checked) {
            setImageDrawable(checkedDrawable);
        } else {
            setImageDrawable(uncheckedDrawable);
        }
        BooleanCallback listener = this.listener;
        if (listener != null) listener.onResult(checked);
    }

    @Override
    public final boolean performClick() {
        // Flipping before super.performClick lets any OnClickListener read the new state.
        setChecked(!checked);
        return super.performClick();
    }
}
