package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import app.progress.animation.ProgressDefaultColorListener;
import app.progress.animation.ProgressSystemColorListener;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

/**
 * The kit's loading indicator: an indeterminate spinner in the theme's or the system's colours.
 */
public class VProgressBar extends ProgressBar {
    /** Colours the caller picked; null takes the theme's. */
    public ColorStateList indicatorColor;
    public ColorStateList trackColor;
    public boolean followSystemColor;
    public boolean hasCustomColor;
    /** Whether the spinner runs while the window shows it. */
    public boolean autoAnimate = true;
    /** Starts the spinner when the window attaches and stops it when it detaches. */
    public ViewTreeObserver.OnWindowAttachListener windowAttachListener;
    /** 1 while the spinner runs, 0 when it is stopped. */
    public int animState;
    /** Theme colours: current indicator and track, and their defaults. */
    public int themeIndicatorColor, themeTrackColor, defaultIndicatorColor, defaultTrackColor;
    /** System colours: indicator, track and the spare one the palette gives. */
    public int systemIndicatorColor, systemTrackColor, systemSpareColor;
    /** The spinner's drawable. */
    public Drawable spinnerDrawable;

    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        followSystemColor = VThemeIconUtils.getFollowSystemColor();
        windowAttachListener = new app.progress.animation.ProgressWindowAttachListener(this);
        initProgress(context);
    }

    /**
     * Takes the colours (custom ones first, then the system's when followed, else the theme's) and
     * starts listening for the window.
     */
    public void initProgress(Context context) {
        setIndeterminate(true);
        spinnerDrawable = getIndeterminateDrawable();
        defaultIndicatorColor = VResUtils.getColor(context, R.color.torviria_vprogressbar_indicator_color);
        defaultTrackColor = VResUtils.getColor(context, R.color.torviria_vprogressbar_track_color);
        if (followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(context, true, new ProgressSystemColorListener(this));
        }
        VThemeIconUtils.setSystemColorOS4(context, false, new ProgressDefaultColorListener(this));
        int indicator = followSystemColor && systemIndicatorColor != 0 ? systemIndicatorColor : themeIndicatorColor;
        setIndeterminateTintList(hasCustomColor && indicatorColor != null ? indicatorColor : ColorStateList.valueOf(indicator));
        if (windowAttachListener != null) {
            getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
            getViewTreeObserver().addOnWindowAttachListener(windowAttachListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowAttachListener != null) {
            getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
            getViewTreeObserver().addOnWindowAttachListener(windowAttachListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (windowAttachListener != null) {
            getViewTreeObserver().removeOnWindowAttachListener(windowAttachListener);
        }
        super.onDetachedFromWindow();
    }

    /** The window shows the bar: the spinner runs if it animates by itself. */
    public void onWindowShown() {
        if (autoAnimate) {
            animState = 1;
            setIndeterminate(true);
        }
    }

    /** The window went away: the spinner stops. */
    public void onWindowHidden() {
        animState = 0;
    }
}
