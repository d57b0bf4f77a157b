/*
 * Single-line text view for the fast-scroll popup whose look depends on popupStyle. The
 * constructor fixes text size, weight and night-mode handling. Each visibility change reapplies
 * styling: style 1 sets a themed text colour and registers a PopupColorListener, style 2 registers
 * a PopupColorSetter and sets a rounded background. Any other style leaves the view unchanged.
 */
package com.torviria.widget.scrollbar;

import fastscroll.PopupColorSetter;
import fastscroll.PopupColorListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

/**
 * 快速滚动条的弹出文字视图，按样式在可见性变化时刷新文字颜色或圆角背景
 */
public class VPopupTextView extends TextView {
    public final Context popupContext;
    public final int popupStyle;
    public VRoundedCornerDrawable backgroundDrawable;

    /**
     * Fill colour read only when backgroundDrawable is first created; this class never applies
     * later changes to an existing drawable.
     */
    public int backgroundColor;

    public VPopupTextView(Context context, int popupStyle) {
        super(context);
        this.popupContext = context;
        this.popupStyle = popupStyle;
        // Long labels are cut in the middle so both ends stay visible.
        setEllipsize(TextUtils.TruncateAt.MIDDLE);
        setIncludeFontPadding(false);
        setSingleLine(true);
        // Size comes in pixels from a dimension resource, so it is not scaled again as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
            context.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_text_size));
        VTextWeightUtils.setTextWeight70(this);
        VReflectionUtils.setNightMode(this, 0);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (this.popupStyle == 1) {
            setTextColor(VThemeIconUtils.getThemeColor(this.popupContext, "torviria.scrollbar.popupview.text_color",
                this.popupContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5)));
            VThemeIconUtils.setSystemColorOS4(this.popupContext, true, new PopupColorListener(this));
        } else if (this.popupStyle == 2) {
            VThemeIconUtils.setSystemColorOS4(this.popupContext, true, new PopupColorSetter(this));
            int fillet = VThemeIconUtils.getFilletByStyle(this.popupContext, 100, true);
            // The drawable is reused across visibility changes; only its radius is updated, and it
            // keeps the colour it was created with.
            if (backgroundDrawable != null) {
                backgroundDrawable.setRadius(fillet);
            } else {
                backgroundDrawable = new VRoundedCornerDrawable(fillet, backgroundColor);
            }

            setBackground(backgroundDrawable);
        }
    }
}
