/*
 * A vertical LinearLayout with the dialog background drawable, a RoundRectOutlineProvider for its
 * outline, and an onMeasure that caps its height at appliedMaxHeight. The corner radius comes from
 * DialogUtils using filletLevel, and updateFillet must run again after filletLevel changes. While
 * attached, a GlobalLayoutListener is registered. Configuration changes and corner refreshes are
 * handed to posted tasks rather than handled inline. After each layout, layoutListener receives
 * the final bounds.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.account.CallbackTask;
import app.cloud.button.GlobalLayoutListener;
import app.control.BackgroundTask;
import app.dialog.DialogUtils;
import app.dialog.RoundRectOutlineProvider;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CompatTarget;

import listener.ViewListener;

/**
 * The dialog's card: a vertical layout on the dialog background, clipped to rounded corners and
 * no taller than appliedMaxHeight, which follows the keyboard and split screen. Where it follows the
 * system colors, the background takes the scheme's surface color (index 12 by day, 6 by night).
 */
public class VCustomRoundRectLayout extends LinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Corner level passed to DialogUtils.getCornerRadius; it is 0 at construction and has no
     * effect until updateFillet runs again.
     */
    public int filletLevel;
    /**
     * Written only by updateFillet.
     */
    public float radius;
    public boolean imeAware;
    public boolean wideLayout;
    public ViewListener layoutListener;
    /** The dialog (as its target) whose width follows the split state. */
    public CompatTarget dialogTarget;
    /** Whether the window is laid out split. */
    public boolean splitLayout;
    /** The background drawable resource. */
    public int backgroundRes = R.drawable.torviria_dialog_background;
    /**
     * Display height minus 50dp, computed once in the constructor; for example, 2400px at density
     * 3 gives 2400 - 150 = 2250.
     */
    public int maxHeight;
    /**
     * Cap that onMeasure applies; it starts equal to maxHeight, and a value of zero or less
     * switches the cap off.
     */
    public int appliedMaxHeight;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    public boolean listenerAttached;
    public GlobalLayoutListener globalLayoutListener;
    public boolean pendingRelayout;
    public boolean softInputShown;
    public boolean wasSoftInputShown;

    public VCustomRoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackground(context.getDrawable(this.backgroundRes));
        this.maxHeight = getResources().getDisplayMetrics().heightPixels - VPixelUtils.dp2Px(50.0f);
        this.appliedMaxHeight = this.maxHeight;
        // Read once here; nothing in this class refreshes it.
        this.splitLayout = DialogUtils.isSplitLayout(context);
        setOutlineProvider(new RoundRectOutlineProvider(this));
        // Runs after the outline provider is set, so invalidateOutline has a provider to query.
        updateFillet();
    }

    public static Context contextOf(VCustomRoundRectLayout layout) {
        return layout.getContext();
    }

    /**
     * A plain substring test, so any string containing one of the three tokens counts; a null
     * argument throws a NullPointerException.
     */
    public static boolean isSplitScreenConfig(String configuration) {
        return configuration.contains("multi-window") || configuration.contains("split-screen-primary")
                || configuration.contains("split-screen-secondary");
    }

    public void updateFillet() {
        this.radius = DialogUtils.getCornerRadius(getContext(), this.filletLevel);
        // Makes the view ask its outline provider again, so the new radius shows.
        invalidateOutline();
    }

    public void setRounded(boolean rounded) {
        // The rounded outline only clips children and background while this is true.
        setClipToOutline(rounded);
    }

    /**
     * Picks up a configuration change: new corners, and the split state checked after layout.
     */
    public void applyConfiguration(Configuration configuration) {
        updateFillet();
        // Posted to the view's queue, so the split check runs after the current pass instead of
        // inside this call.
        post(new CallbackTask(this, 6));
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        // getItem falls back to 0 when index 12 is missing, and 0 clears the tint, so a short
        // palette leaves the drawable's own colour.
        setSystemBackgroundColor(VCollectionUtils.getItem(systemColors, 12, 0));
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        setSystemBackgroundColor(VCollectionUtils.getItem(systemColors, 6, 0));
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        setViewDefaultColor();
    }

    @Override
    public void setViewDefaultColor() {
        setBackgroundTintList(null);
    }

    private void setSystemBackgroundColor(int color) {
        // 0 means "no tint", so a fully transparent black tint cannot be set this way.
        setBackgroundTintList(color == 0 ? null : ColorStateList.valueOf(color));
    }

    public float getCustomMaxHeight() {
        return 0.0f;
    }

    public boolean isSoftInputShown() {
        WindowInsets insets = getRootWindowInsets();
        // False while detached, because getRootWindowInsets returns null then.
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }

    public int getImeHeight() {
        WindowInsets insets = getRootWindowInsets();
        // Bottom inset of the keyboard, or 0 when detached or when no keyboard is shown.
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.ime()).bottom;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.listenerAttached = true;
        // A new instance on each attach; detach removes this same instance.
        this.globalLayoutListener = new GlobalLayoutListener(this, 1);
        getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.listenerAttached = false;
        getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Handled later on the queue as task 3 with the new configuration.
        post(new BackgroundTask(3, newConfig, this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.appliedMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            // Example: with appliedMaxHeight 2250, EXACTLY 3000 becomes AT_MOST 2250, EXACTLY 1800
            // becomes AT_MOST 1800, and UNSPECIFIED becomes AT_MOST 2250; an exact height
            // therefore turns into a maximum.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? this.appliedMaxHeight : Math.min(size, this.appliedMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.layoutListener != null) {
            // Called after super.onLayout, so the children already have their final positions.
            this.layoutListener.onLayout(this, l, t, r, b);
        }
    }
}
