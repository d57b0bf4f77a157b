/*
 * RelativeLayout that caps its width at maxWidth before the usual RelativeLayout measure. When the
 * parent is a VTalraLinView, the cap can also shrink to the screen space that parent leaves.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public class VTalraLinMaxWidthLayout extends RelativeLayout {
    // Width cap in pixels. Zero or less disables capping, because the spec is changed only when
    // the cap is positive.
    public int maxWidth;

    public VTalraLinMaxWidthLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.widget.RelativeLayout, android.view.View
    public final void onMeasure(int i, int i2) {
        // Inside a VTalraLinView, the cap is the smaller of maxWidth and the screen width minus
        // the parent's margins and padding. For example, 1080-48-32 gives 1000, and min with 1200
        // gives 1000.
        int i3;
        ViewParent parent = getParent();
        VTalraLinView vTalraLinView = (parent instanceof VTalraLinView) ? (VTalraLinView) parent : null;
        // With no VTalraLinView parent, or with no margin layout params on it, the cap is maxWidth
        // alone.
        if (vTalraLinView == null) {
            i3 = this.maxWidth;
        } else {
            ViewGroup.LayoutParams layoutParams = vTalraLinView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                int endMargin = marginLayoutParams.getMarginEnd() + marginLayoutParams.getMarginStart();
                int paddingStart = vTalraLinView.getPaddingStart() + vTalraLinView.getPaddingEnd();
                // With maxWidth 0 the minimum is at most 0, so no cap is applied.
                i3 = Math.min(getContext().getResources().getDisplayMetrics().widthPixels - endMargin - paddingStart, this.maxWidth);
            } else {
                i3 = this.maxWidth;
            }
        }
        // A spec already within the cap is left as it is: with a cap of 1000, a spec of size 900
        // stays 900.
        if (i3 > 0 && View.MeasureSpec.getSize(i) > i3) {
            int mode = View.MeasureSpec.getMode(i);
            // AT_MOST stays AT_MOST. Any other mode becomes EXACTLY at the cap.
            if (mode == View.MeasureSpec.AT_MOST) {
                i = View.MeasureSpec.makeMeasureSpec(i3, View.MeasureSpec.AT_MOST);
            } else {
                i = View.MeasureSpec.makeMeasureSpec(i3, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(i, i2);
    }
}
