/*
 * Builds a RelativeLayout that changes the children of every view added to it so they use no
 * material of their own. Children inflated from XML get a BlurLayoutParams whose attr0 holds an
 * integer attribute; applyChildBlur reads that value to decide whether a child's background tint
 * may be changed. addView passes the blurEnabled field to applyChildBlur before handing the view
 * to super. When the uiMode changes, the layout clears its own material and calls setBlurEffect
 * again with mode 0, no material and blur turned off.
 */
package com.torviria.core.blur;

import app.account2.AccountInfoSysAppImpl;

import zalrinix.BlurLayoutParams;

import styleable.RelativeLayoutStyleable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

public class VBlurRelativeLayout extends RelativeLayout {
    public int uiMode;
    public boolean blurEnabled;

    @Override
    public final RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        Context context = getContext();
        // Returning a BlurLayoutParams lets applyChildBlur read attr0 on children inflated from XML.
        BlurLayoutParams motionSpec = new BlurLayoutParams(context, attributeSet);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, RelativeLayoutStyleable.attrs);
        // Attribute index 0 defaults to 0 when it is absent, so only an explicit value of 1 makes
        // applyChildBlur skip the tint.
        motionSpec.attr0 = typedArrayObtainStyledAttributes.getInt(0, 0);
        // The TypedArray is recycled after the single read, before the params are returned.
        typedArrayObtainStyledAttributes.recycle();
        return motionSpec;
    }

    // Children whose layout params carry the value 1 keep their own background tint.
    public static void applyChildBlur(View view, boolean z) {
        // The added view itself is never changed, only its direct children, and a view that is not
        // a ViewGroup is left as it is.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                // With blur on, each child is tagged and its material is cleared; with blur off,
                // neither step runs.
                if (z) {
                    VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, Boolean.TRUE);
                    VBlurUtils.clearMaterial(childAt);
                }
                ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                if (layoutParams instanceof BlurLayoutParams && ((BlurLayoutParams) layoutParams).attr0 == 1) {
                    VLogUtils.d("VBlurRelativeLayoutBase", "child: " + childAt + " ignore blur");
                } else {
                    // With blur on, the tint becomes a transparent ColorStateList (value 0); with
                    // blur off, the tint is set to null.
                    VViewUtils.setBackgroundTintList(childAt, z ? ColorStateList.valueOf(0) : null);
                }
                // The blur-alpha tag is set to 0.0 for every child, whatever the flag.
                VViewUtils.setTag(childAt, R.id.tag_child_view_material_blur_alpha, Float.valueOf(0.0f));
            }
        }
    }

    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        applyChildBlur(view, this.blurEnabled);
        super.addView(view, index, layoutParams);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        throw null;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        VLogUtils.d("VBlurRelativeLayoutBase", "onConfigurationChanged");
        int newUiMode = configuration.uiMode;
        // A repeated uiMode leaves the material untouched.
        if (newUiMode != this.uiMode) {
            this.uiMode = newUiMode;
            VBlurUtils.clearMaterial(this);
            VLogUtils.d("VBlurRelativeLayoutBase", "BlurRelativeLayout-blurBackground-blurEnabled:false,global blur enabled:" + VBlurUtils.getGlobalBlurEnabled(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
            VBlurUtils.setBlurEffect(this, 0, null, false, false, VGlobalThemeUtils.isApplyGlobalTheme(null), false, 0, new AccountInfoSysAppImpl(this, 1));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        throw null;
    }

    protected VBlurRelativeLayout() {
        super(null);
    }
}
