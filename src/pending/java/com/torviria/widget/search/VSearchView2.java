/*
 * RelativeLayout search bar that draws a full-width line along its bottom and reacts to window
 * visibility, back-key release, night-mode changes and theme colour callbacks. onLayout stores the
 * line geometry that onDraw reads, so drawing uses the size from the most recent layout. When the
 * window becomes visible it registers itself for system colours and picks a corner radius by ROM
 * version. The Rom14 callbacks pick a tint from the supplied colour array, preferring one entry
 * and falling back to another with a different blend mode.
 */
package com.torviria.widget.search;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

public class VSearchView2 extends RelativeLayout implements VThemeIconUtils.ISystemColorRom14{

    /**
     * Both set in onLayout and read in onDraw; they stay 0 until the first layout.
     */
    public float lineWidth;
    public float lineY;

    static {
        new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }
    
    protected VSearchView2() {
        super(null);
    }

    @Override
    public final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        lineWidth = this.getWidth();
        float heightOffSet = 0f;
        // With a zero offset the line sits on the bottom edge: a view 120 px tall draws at y =
        // 120.
        lineY = getHeight() - heightOffSet;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // 在底部画一条横线
        canvas.drawLine(0f, lineY, lineWidth, lineY, null);
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        throw null;
    }

    @Override
    public final void setViewDefaultColor(){
        throw null;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is intercepted; the press and all other keys go to
        // RelativeLayout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                throw null;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(visibility == View.VISIBLE){
            // Registers this view for system colour callbacks each time the window becomes
            // visible.
            VThemeIconUtils.setSystemColorOS4(null,
                    false,VSearchView2.this);
            // Versions 15.0 and above take the radius from the style-based fillet lookup with
            // style 101; older versions use the fixed default dimension.
            int cornerRadius = VRomVersionUtils.getMergedRomVersion(null) >= 15.0f
                    ? VThemeIconUtils.getFilletByStyle(null, 101, false)
                    : VResUtils.getDimensionPixelSize(null,
                    R.dimen.torviria_search2_content_corner_radius_default_rom13_0);
            if(cornerRadius != 0){
                throw null;
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Starts as UI_MODE_NIGHT_UNDEFINED, so the first change that carries a defined night mode
     * counts as different.
     */
    public int uiMode = Configuration.UI_MODE_NIGHT_UNDEFINED;
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits are kept, e.g. UI_MODE_TYPE_NORMAL | UI_MODE_NIGHT_YES yields
        // UI_MODE_NIGHT_YES, so other uiMode changes are not treated as a switch.
        int mNewUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != mNewUiMode) {
            uiMode = mNewUiMode;
            throw null;
        }
        try {
            throw null;
        } catch (Exception e) {
            Log.e("VSearchView2", "reset SearchBtn text size error:" + e.getMessage());
        }
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colorList) {
        // A nonzero entry at index 13 takes precedence and uses SRC mode; when it is 0 the branch
        // falls back to index 2 with SRC_IN and an extra step on Android Q and later.
        if(colorList[13] == 0){
            if(colorList[2] != 0){
                throw null;
            }
            ColorStateList tintList = ColorStateList.valueOf(colorList[2]);
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tintList.getDefaultColor();
                throw null;
            }
        }else{
            ColorStateList tintList = ColorStateList.valueOf(colorList[13]);
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC;
            tintList.getDefaultColor();
            throw null;
        }
    }
    @Override
    public final void setSystemColorNightModeRom14(int[] colorList) {
        // Same selection as the day variant, with index 5 preferred over index 1.
        if(colorList[5] == 0){
            if(colorList[1] != 0){
                throw null;
            }
            ColorStateList tintList = ColorStateList.valueOf(colorList[1]);
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tintList.getDefaultColor();
                throw null;
            }
        }else{
            ColorStateList tintList = ColorStateList.valueOf(colorList[5]);
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC;
            tintList.getDefaultColor();
            throw null;
        }
    }
    @Override
    public final void setSystemColorRom13AndLess(float mNewBlurPercent) {
        throw null;
    }
}
