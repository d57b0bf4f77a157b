/*
 * Builds a LinearLayout whose background is given a blur material through VBlurUtils when it is
 * attached to a window, and given it again when the UI mode changes. The constructor reads the
 * global blur switches once, picks divider colour and height resources by ROM version, and
 * prepares a divider paint that starts fully transparent. onAttachedToWindow records each direct
 * child's current background in originalBackgrounds and then calls blurBackground;
 * onDetachedFromWindow empties that map. onConfigurationChanged compares the new uiMode with the
 * stored one and, only on a change, reloads the divider colour, clears the material and calls
 * blurBackground again.
 */
package com.torviria.core.blur;

import app.account.info.AccountInfoCache;

import zalrinix.ViewClickAction;
import zalrinix.BlurState;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

import java.util.HashMap;

public class VBlurLinearLayout extends LinearLayout {
    public static final int DEFAULT_FLAG;
    public final boolean blurEnabled;
    public final int blurMode;
    public final Context context;
    public int dividerColor;
    public int dividerColorRes;
    public final int dividerHeight;
    public int dividerHeightRes;
    public final Paint dividerPaint;
    public final BlurState material;
    public final boolean measureHeight;
    public final HashMap originalBackgrounds;
    public int uiMode;

    static {
        DEFAULT_FLAG = 0;
    }

    public VBlurLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.blurMode = 2;
        // Both the context-based global switch and the view switch must be true; the result is
        // fixed for the life of this view, while the debug logs read the switches live.
        this.blurEnabled = VBlurUtils.getGlobalBlurEnabled(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        this.originalBackgrounds = new HashMap();
        this.uiMode = -1;
        this.measureHeight = true;
        this.context = context;
        // Seeding uiMode from the current configuration means a configuration change that keeps
        // the same uiMode skips the re-blur in onConfigurationChanged.
        this.uiMode = context.getResources().getConfiguration().uiMode;
        VBlurUtils.getSystemBlurSwitchByConfig(context);
        VViewUtils.setOnClickListener(this, new ViewClickAction(0));
        this.material = new BlurState();
        this.dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        this.dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        // ROM 15.0 or later uses the rom15 divider resources, while 14.5 keeps the rom13 ones;
        // only the resource ids are stored, so onConfigurationChanged can reload the colour for
        // the new mode.
        if (VRomVersionUtils.getMergedRomVersion(context) >= 15.0f) {
            this.dividerColorRes = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            this.dividerHeightRes = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        this.dividerColor = VResUtils.getColor(context, this.dividerColorRes);
        this.dividerHeight = VResUtils.getDimensionPixelSize(context, this.dividerHeightRes);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint = paint;
        paint.setStrokeWidth(this.dividerHeight);
        this.dividerPaint.setStyle(Paint.Style.FILL);
        this.dividerPaint.setColor(this.dividerColor);
        // Alpha 0 overrides the alpha of dividerColor, so the paint draws nothing until the alpha
        // is changed.
        this.dividerPaint.setAlpha(0);
    }

    public final void blurBackground() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "setBlurEffect-mNeedCustomMaterial:false");
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + this.blurEnabled + ",global blur enabled:" + VBlurUtils.getGlobalBlurEnabled() + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        }
        // Passes blur mode 2, this view's material, the enable flag read at construction and
        // whether a global theme applies; the remaining arguments are fixed values.
        VBlurUtils.setBlurEffect(this, this.blurMode, this.material, false, this.blurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(this.context), false, 0, new AccountInfoCache(this));
    }

    // Children of added view groups are tagged so their own material is cleared.
    @Override
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        if (view instanceof ViewGroup) {
            for (int childIndex = 0; childIndex < ((ViewGroup) view).getChildCount(); childIndex++) {
                VViewUtils.setTag(((ViewGroup) view).getChildAt(childIndex), R.id.tag_child_view_clear_material, Boolean.TRUE);
            }
        }
        super.addView(view, index, layoutParams);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The canvas night-mode call comes only after super has drawn the children.
        super.dispatchDraw(canvas);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing before refilling stops children removed since an earlier attach from staying in
        // the map; a child with no background is stored with a null value.
        this.originalBackgrounds.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            this.originalBackgrounds.put(childAt, childAt.getBackground());
        }
        blurBackground();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlurLinearLayout", "BlurLinearLayout-blurBackground-blurEnabled:" + this.blurEnabled + ",global blur enabled:" + VBlurUtils.getGlobalBlurEnabled(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        }
        int newUiMode = configuration.uiMode;
        // Only a real uiMode change, such as switching night mode, triggers the reload, so other
        // configuration changes do not rebuild the material.
        if (newUiMode != this.uiMode) {
            this.uiMode = newUiMode;
            this.dividerColor = VResUtils.getColor(this.context, this.dividerColorRes);
            // The colour's alpha is multiplied by 0, so, for example, 255 becomes 0 and the paint
            // stays transparent after every mode change.
            this.dividerPaint.setAlpha((int) (Color.alpha(this.dividerColor) * 0.0f));
            // The old material is cleared before blurBackground applies it again for the new mode.
            VBlurUtils.clearMaterial(this);
            blurBackground();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the entries releases the references to child views and their drawables while
        // the view is detached.
        this.originalBackgrounds.clear();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        if (this.measureHeight) {
            getMeasuredHeight();
            getMeasuredHeight();
        }
    }
}
