/*
 * Draws a divider line as a View whose thickness is dividerHeight along one axis and the full
 * measured size along the other. The constructor picks a default color and height by ROM version
 * and lets styled attributes override them. refreshBackground then chooses among a global-theme
 * drawable, the system color applier, or a plain color. A uiMode change reloads the color from the
 * theme. The background is refreshed on every configuration change and whenever the view becomes
 * visible.
 */
package com.torviria.widget.dividerline;

import theme.divider.DividerColorApplier;
import theme.divider.ThemeAttrs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p><b>Package:</b> com.torviria.widget.dividerline </p>
 * <p><b>Description:</b>
 * 分隔线
 * </p>
 */
public class VDivider extends View {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {}

    public final Context context;
    /**
     * When this equals either default color resource, refreshBackground hands coloring to the
     * system color path instead of painting it directly.
     */
    public int dividerColor;
    /**
     * Thickness in pixels: the height when horizontal, the width when vertical.
     */
    public int dividerHeight;

    // 0 = horizontal, otherwise vertical
    public int orientation;
    /**
     * Last seen configuration uiMode, compared in onConfigurationChanged to spot a uiMode switch.
     */
    public int uiMode;
    /**
     * When nonzero, the drawable it names is used as the background and dividerColor is ignored.
     */
    public int backgroundResId = 0;
    public final boolean applySystemColor = true;
    public boolean isOs4Rom = false;

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        VLogUtils.d("vdividerline_5.0.2.2", "new instance");
        VReflectionUtils.setNightMode(this, 0);
        uiMode = getResources().getConfiguration().uiMode;
        this.context = context;
        final float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        // Decides which pair of default color and height resources is loaded, both here and in
        // onConfigurationChanged.
        isOs4Rom = VRomVersionUtils.isOS4_0(systemVersion);
        dividerColor = context.getResources().getColor(isOs4Rom ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0);
        dividerHeight = context.getResources().getDimensionPixelSize(isOs4Rom ? R.dimen.torviria_divider_default_height_rom13_0 : R.dimen.torviria_divider_default_height_rom15_0);
        this.orientation = 0;
        // attribute indices: 0 orientation, 1 color, 2 height
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ThemeAttrs.attrs,0, 0);
        // Each attribute overrides the ROM default only when it is set, so an unset attribute
        // keeps the value chosen above.
        if(typedArray.hasValue(1)) {
            dividerColor = typedArray.getColor(1, dividerColor);
        }

        if(typedArray.hasValue(2)) {
            dividerHeight = typedArray.getDimensionPixelSize(2, dividerHeight);
        }

        if(typedArray.hasValue(0)) {
            orientation = typedArray.getInt(0, 0);
        }
        typedArray.recycle();
        boolean isApplyVGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // A result of 0 leaves refreshBackground to choose between the system color path and a
        // plain color.
        backgroundResId = VGlobalThemeUtils.getGlobalIdentifier(context, 0, isApplyVGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
        refreshBackground();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.2");
    }

    public void refreshBackground() {
        if (backgroundResId != 0) {
            Drawable drawable = VResUtils.getDrawable(getContext(), backgroundResId);
            setBackground(drawable);
        } else {
            // The system color path runs when dividerColor equals either default color. Any
            // custom color gives a plain color background.
            if(dividerColor == context.getResources().getColor(R.color.torviria_divider_default_rom13_0) || dividerColor == context.getResources().getColor(R.color.torviria_divider_default_rom15_0)) {
                Context contextTmp = getContext();
                DividerColorApplier dividerColorApplier = new DividerColorApplier(this);
                VThemeIconUtils.setSystemColorOS4(contextTmp, applySystemColor, dividerColorApplier);
            } else {
                setBackgroundColor(dividerColor);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (uiMode != newConfig.uiMode) {
            uiMode = newConfig.uiMode;
            // With null attrs only the theme is read, so after a uiMode change a color given in
            // the layout XML gives way to the themed color or the ROM default.
            TypedArray typedArray = context.obtainStyledAttributes(null, ThemeAttrs.attrs,0, 0);
            dividerColor = typedArray.getColor(1, context.getResources().getColor( isOs4Rom ? R.color.torviria_divider_default_rom13_0 : R.color.torviria_divider_default_rom15_0));
            typedArray.recycle();
        }
        // Runs on every configuration change, not only when uiMode differs.
        refreshBackground();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: horizontal, with a width spec of 1080 px and dividerHeight 2, measures 1080 by
        // 2; vertical swaps the axes to 2 by the height spec size.
        if (orientation == 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dividerHeight);
        } else {
            setMeasuredDimension(dividerHeight, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only the change to VISIBLE triggers a refresh, so hiding the divider does no background
        // work.
        if (visibility == VISIBLE) {
            refreshBackground();
        }
    }


}
