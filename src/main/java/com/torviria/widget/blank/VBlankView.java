/*
 * Shows an empty-state page inside a scroll view: an icon, a title, an assist line, and either one
 * or two centered buttons or a single bottom button, all inflated from one layout. The constructor
 * reads the XML attributes and builds a fade animator. onAttachedToWindow does the setup of sizes,
 * texts and buttons once, guarded by layoutDone, and then binds the responsive callbacks.
 * onBindResponsive and onResponsiveLayout recompute margins and picture mode when the window
 * changes, and onLayout places centerLayout by rewriting its top margin and its CENTER_VERTICAL
 * rule. showBlank loads the icon, using the static blankImageLoaded flag and iconHolder as a
 * cache, zeroes text and button alpha and starts the fader; hideBlank and onVisibilityChanged stop
 * both animations.
 */
package com.torviria.widget.blank;

import app.cloud.button.ButtonAttrIds;
import app.cloud.button.CloudSwitchButton;
import app.cloud.button.GlobalLayoutListener;
import app.cloud.button.PasswordDao;
import app.cloud.button.ShowAnimatorListener;

import responsive.ResponsiveBinder;
import responsive.ResponsiveListener;
import responsive.ResponsiveState;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CompatTarget;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as a responsive listener through configChangeHelper, with the host activity
 * found in the constructor as the subject. The layout code reads bottomOffset, pictureMode and
 * responsiveState, and writes centerLayout's layout params.
 */
public class VBlankView extends ScrollView implements ResponsiveListener {
    /**
     * Resource context obtained from ResMapManager.byRomVer. Inflation, dimensions, colors and
     * button creation all go through it rather than through the constructor's context.
     */
    public final ContextBridge contextBridge;
    /**
     * Runs from 0 to 1 over 250 ms. The listeners attached in the constructor receive its updates
     * and its end events.
     */
    public final ValueAnimator fadeAnimator;
    /**
     * Zero means no resource icon. showBlank only loads a drawable when this is greater than zero.
     */
    public final int iconResId;
    /**
     * An asset name ending in ".json" is loaded through loadLottieDrawable and takes precedence
     * over iconResId.
     */
    public final String iconAsset;
    public final String titleText;
    public final String assistText;
    public final String primaryButtonText;
    public final String secondaryButtonText;
    public final String bottomButtonText;
    public final View contentView;
    public final RelativeLayout iconTextLayout;
    public final RelativeLayout centerLayout;
    public final RelativeLayout bottomButtonLayout;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView assistTextView;
    public final LinearLayout buttonLayout;
    /**
     * The three buttons are rebuilt in onAttachedToWindow and stay null when their text attribute
     * is empty. Code that touches them must check for null first.
     */
    public CloudSwitchButton primaryButton;
    public CloudSwitchButton secondaryButton;
    public CloudSwitchButton bottomButton;
    /**
     * Read with getColor and passed to applyStyle. The secondary button uses this same style; no
     * style of its own is read.
     */
    public final int primaryButtonStyle;
    public final int bottomButtonStyle;
    /**
     * Orientation of buttonLayout. Vertical stacks the two center buttons, and anything else
     * places them side by side with wrap-content widths.
     */
    public int buttonOrientation = LinearLayout.VERTICAL;
    /**
     * When true and the view is not in picture mode, onLayout computes centerLayout's top margin
     * itself instead of using the CENTER_VERTICAL rule.
     */
    public boolean pageCenterVertical = false;
    /**
     * Space reserved below the centered content for the bottom button. It is the button's minimum
     * height plus its bottom margin when that button exists, and 0 otherwise.
     */
    public int bottomOffset = 0;
    public final ResponsiveBinder configChangeHelper = new ResponsiveBinder();
    /**
     * Set by updatePictureMode from the window mode. It decides whether page-centering or the
     * CENTER_VERTICAL rule applies.
     */
    public boolean pictureMode = false;
    public final boolean buttonStyleFlag = true;
    public int textSize;
    public int assistTextSize;
    public int buttonMarginTop;
    public int textMarginTop;
    public int centerButtonMinWidth;
    public int centerButtonMaxWidth;
    public int centerButtonMinHeight;
    public int bottomButtonMarginTop;
    public int bottomButtonMarginBottom;
    /**
     * A value of -1 selects the size from the dimension resources in onAttachedToWindow. Any other
     * value is applied in pixels.
     */
    public final int titleTextSizeOverride = -1;
    public final int assistTextSizeOverride = -1;
    /**
     * When true, showBlank returns at once without loading the icon or starting the fader.
     */
    public boolean skipImageUpdate;
    /**
     * Cleared at the end of every updatePictureMode call. The freeform top-offset branch in that
     * method therefore never runs on the first call.
     */
    public boolean firstUpdate = true;
    public final boolean largeTextMode;
    public ResponsiveState responsiveState;
    public boolean freeformCenterEnabled = false;
    /**
     * A value of -1 keeps the layout's title color. For the assist text, -1 selects the color
     * resource instead.
     */
    public final int titleTextColor = -1;
    public final int assistTextColor = -1;
    /**
     * Set at the end of the first onAttachedToWindow. Later attaches return early, so the buttons
     * and texts built the first time remain in place.
     */
    public boolean layoutDone = false;
    public final boolean buttonEnabled = true;
    public final int fontSizeLimit = -1;
    /**
     * Minimum width and height applied to the icon view, taken from the pad or phone dimension.
     */
    public int iconMinSize;
    public final PasswordDao animatorListener;
    public final ShowAnimatorListener animatorUpdateListener;
    public final Activity hostActivity;
    /**
     * Collects the title and assist text to form the content description of iconTextLayout. It is
     * cleared on each setup.
     */
    public final StringBuilder accessibilityText = new StringBuilder();
    /**
     * Records the shown texts under the keys "blank_text" and "blank_assist_text". Entries are
     * only added or overwritten, never removed.
     */
    public final HashMap<String, String> trackedTexts = new HashMap<>();

    /**
     * Static, so it is shared by every instance. A detach of any instance clears it and forces the
     * next showBlank of any instance to reload its icon.
     */
    public static boolean blankImageLoaded = false;
    /**
     * Holds the icon drawable in its target field and drives the icon animation. It is replaced
     * whenever showBlank reloads the icon.
     */
    public CompatTarget iconHolder;


    public VBlankView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        animatorListener = new PasswordDao(this, 0);
        animatorUpdateListener = new ShowAnimatorListener(this, 0);
        // Every later resource lookup and the inflation use this bridge context, not the context
        // passed in.
        ContextBridge bridge = ResMapManager.byRomVer(context);
        this.contextBridge = bridge;
        Context ctx = bridge;
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.0.2");
        Activity act = null;
        // Unwraps ContextWrapper layers until an Activity is found. If the chain ends without one,
        // hostActivity stays null, and so does getResponsiveSubject.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                act = (Activity) ctx;
                break;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        this.hostActivity = act;
        // Each fixed index of the styled array maps to one field. With null attrs,
        // buttonOrientation, pageCenterVertical and freeformCenterEnabled keep their declared
        // defaults.
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, ButtonAttrIds.attrIds, 0, 0);
            this.iconResId = typedArray.getResourceId(9, 0);
            this.iconAsset = typedArray.getString(10);
            this.titleText = typedArray.getString(1);
            this.assistText = typedArray.getString(0);
            this.primaryButtonText = typedArray.getString(6);
            this.secondaryButtonText = typedArray.getString(13);
            this.bottomButtonText = typedArray.getString(3);
            this.buttonOrientation = typedArray.getInteger(5, LinearLayout.VERTICAL);
            this.pageCenterVertical = typedArray.getBoolean(12, false);
            this.primaryButtonStyle = typedArray.getColor(4, 0);
            this.bottomButtonStyle = typedArray.getColor(2, 0);
            this.freeformCenterEnabled = typedArray.getBoolean(8, false);
            this.largeTextMode = typedArray.getBoolean(11, false);
            // The TypedArray is recycled only after every value has been copied out, because it
            // cannot be read after recycle.
            typedArray.recycle();
        } else {
            this.iconResId = 0;
            this.iconAsset = null;
            this.titleText = null;
            this.assistText = null;
            this.primaryButtonText = null;
            this.primaryButtonStyle = 0;
            this.secondaryButtonText = null;
            this.bottomButtonText = null;
            this.bottomButtonStyle = 0;
            this.largeTextMode = false;
        }
        // Stretches the single inflated child to the viewport height, so that centering inside
        // centerLayout's parent uses the full visible height.
        setFillViewport(true);
        // With attachToRoot true the inflated layout is added to this view, and the returned view
        // is this view itself. The findViewById lookups below therefore search from here.
        this.contentView = LayoutInflater.from(this.contextBridge).inflate(R.layout.vigour_default_blank_layout, this, true);
        this.centerLayout = this.contentView.findViewById(R.id.blank_center);
        this.iconTextLayout = this.contentView.findViewById(R.id.blank_icon_text_layout);
        this.iconView = this.contentView.findViewById(R.id.blank_icon);
        this.titleView = this.contentView.findViewById(R.id.blank_text);
        this.assistTextView = this.contentView.findViewById(R.id.blank_assist_text);
        this.buttonLayout = this.contentView.findViewById(R.id.blank_operate);
        this.bottomButtonLayout = this.contentView.findViewById(R.id.blank_bottom_operate);
        this.fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.fadeAnimator.setDuration(250);
        // An ease-in-out cubic curve with control points (0.33, 0) and (0.67, 1).
        this.fadeAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        this.fadeAnimator.addUpdateListener(this.animatorUpdateListener);
        this.fadeAnimator.addListener(this.animatorListener);
        // Starts hidden. showBlank prepares the content and runs the fader, but it never sets the
        // view to VISIBLE itself.
        setVisibility(GONE);
        VLogUtils.d("VBlankView", "vblank_5.1.0.2");
    }

    @Override
    public final void onBindResponsive(ResponsiveState state) {
        this.responsiveState = state;
        updatePictureMode(state);
        if (!TextUtils.isEmpty(this.bottomButtonText)){
            updateBottomButtonMargin();
            VViewUtils.setMarginBottom(this.bottomButtonLayout,this.bottomButtonMarginBottom);
        }
    }

    /**
     * Derives pictureMode from the window mode and, only when it flips and pageCenterVertical is
     * set, rewrites centerLayout's margins and its vertical-center rule.
     */
    public final void updatePictureMode(ResponsiveState state) {
        if (state == null) {
            return;
        }
        // Window modes 256 and 2 always count as picture mode. Mode 4 counts only when the window
        // is more than half the screen height: for example, a state height of 1300 on a 2400 px
        // screen gives 0.54, which is picture mode.
        boolean isPictureMode = state.windowMode == 256 || state.windowMode == 2 || (state.windowMode == 4 && ((float) state.height / (float) getScreenHeight() > 0.5f));
        // Nothing is rewritten when the mode is unchanged. This keeps repeated responsive
        // callbacks from resetting margins that onLayout has already set.
        if (this.pictureMode != isPictureMode) {
            this.pictureMode = isPictureMode;
            if (this.pageCenterVertical) {
                VLogUtils.i(" updatePictureMode :" + state.toString() + "_vblank_5.1.0.2");
                if (this.centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.centerLayout.getLayoutParams();
                    // Both margins start at bottomOffset so the centered content stays clear of
                    // the bottom button. The branches below may then override the top margin.
                    layoutParams2.bottomMargin = this.bottomOffset;
                    layoutParams2.topMargin = this.bottomOffset;
                    if (this.pictureMode) {
                        if (this.freeformCenterEnabled) {
                            if (null != this.responsiveState && this.responsiveState.windowMode == 256) {
                                // The freeform placement is skipped on the first call, so the
                                // initial bind leaves the margins as set above.
                                if (!this.firstUpdate) {
                                    int topMargin = 0;
                                    if (this.responsiveState.windowMode == 256) {
                                        topMargin = getFreeformTopOffset();
                                    }
                                    // A negative result, including the -1 returned when no
                                    // freeform task is found, falls back to centering through rule
                                    // 15, which is RelativeLayout.CENTER_VERTICAL.
                                    if (topMargin < 0) {
                                        if (layoutParams2.topMargin != topMargin) {
                                            layoutParams2.addRule(15);
                                        }
                                    } else if (layoutParams2.topMargin != topMargin) {
                                        layoutParams2.topMargin = topMargin;
                                        layoutParams2.bottomMargin = this.bottomOffset;
                                        layoutParams2.removeRule(15);
                                        this.centerLayout.setLayoutParams(layoutParams2);
                                    }
                                }
                            } else {
                                layoutParams2.addRule(15);
                            }
                        } else {
                            layoutParams2.addRule(15);
                        }
                    } else {
                        // Outside picture mode the top margin is reset to 0 and the rule removed,
                        // so that onLayout's page-centering computes the position.
                        layoutParams2.topMargin = 0;
                        layoutParams2.removeRule(15);
                    }
                    // The params are reassigned even when they were only mutated, because
                    // setLayoutParams is what requests a new layout.
                    this.centerLayout.setLayoutParams(layoutParams2);
                }
            }
        }
        this.firstUpdate = false;
    }

    /**
     * Reads the scale of the first freeform task from the window manager service and returns the
     * top margin that centers the content in the freeform window, or -1 if no task is available.
     */
    public final int getFreeformTopOffset() {
        Bundle d = null;
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clazz.getDeclaredMethod("getWindowManagerService");
            method.setAccessible(true);
            // getWindowManagerService is static, so the Class object passed as the receiver is
            // ignored by invoke.
            Object wmService = method.invoke(clazz);
            Method method2 = wmService.getClass().getDeclaredMethod("getVivoFreeformTasks");
            method2.setAccessible(true);
            // Only the first bundle of the freeform task list is used.
            List<Bundle> bundles = (List<Bundle>) method2.invoke(wmService);
            if (!VCollectionUtils.isEmpty(bundles)) {
                d = bundles.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d("VBlankView", "getFreeModeBundle error");
        }
        if (d == null) {
            return -1;
        }
        // Scales the display height and this view's window offset into freeform pixels, then
        // converts back. For example, height 2400, scale 0.5, window y 200 and a center height of
        // 400 give (600 - 100 - 100) / 0.5 = 800. Values near the bottom can come out negative.
        float scale = (float) d.get("vivo_freeform_scale");
        int height = contextBridge.getResources().getDisplayMetrics().heightPixels;
        int freeformHeight = (int) (height * scale);
        int[] location = new int[2];
        getLocationInWindow(location);
        int centerHeight = (int) (centerLayout.getHeight() * scale);
        return (int) ((freeformHeight / 2 - location[1]*scale - centerHeight / 2)/scale);
    }

    /**
     * Stops the icon animation, cancels a running fade, and hides the view only if it is currently
     * visible.
     */
    public final void hideBlank() {
        if (iconHolder != null) {
            iconHolder.stopAnimation();
        }
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Uses the default bottom margin resource unless the device is a pad and getContext() is an
     * Activity. In that case it chooses by orientation and by whether the navigation bar shows,
     * four resources in total.
     */
    public final void updateBottomButtonMargin() {
        int res = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (VDeviceUtils.isPad() && getContext() instanceof Activity) {
            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                res = VNavigationBarUtils.isNavigationBarShow((Activity) getContext()) ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                res = VNavigationBarUtils.isNavigationBarShow((Activity) getContext()) ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }
        // Only the field is updated here. Callers apply it to bottomButtonLayout with
        // setMarginBottom.
        this.bottomButtonMarginBottom = this.contextBridge.getResources().getDimensionPixelSize(res);
    }

    public final void updateButtonMargin() {
        boolean horizontal = this.contextBridge.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Pads use one resource whatever the orientation. Phones choose between a landscape and a
        // portrait top margin.
        this.buttonMarginTop = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : (horizontal ? R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5));
    }

    public final void updateTextMargin() {
        boolean horizontal = this.contextBridge.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Follows the same pad, landscape and portrait selection as updateButtonMargin, but for
        // the text top margin.
        this.textMarginTop = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_text_margin_top_rom13_5 : (horizontal ? R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_text_margin_top_rom13_5));
    }

    /**
     * Returns the physical display height from getRealSize, which includes system bars. The Rect
     * only wraps the point, so the result equals point.y.
     */
    public final int getScreenHeight() {
        Display display = ((WindowManager) this.contextBridge.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Rect rect = new Rect();
        Point point = new Point();
        display.getRealSize(point);
        rect.set(0, 0, point.x, point.y);
        return rect.height();
    }

    public final void showBlank() {
        // A caller that sets skipImageUpdate gets no icon load, no alpha reset and no fade.
        if (this.skipImageUpdate) {
            return;
        }
        // Reloads when another instance's detach has cleared the static flag, or when this view
        // has no holder yet. Otherwise the existing drawable is reused.
        if (!blankImageLoaded || null == iconHolder) {
            // Without an icon resource or an asset, an empty holder is still created, so later
            // calls on iconHolder do not meet null.
            if (iconResId == 0 && TextUtils.isEmpty(iconAsset)) {
                iconHolder = new CompatTarget(null);
            } else {
                // A ".json" asset takes precedence: for example, iconAsset "empty.json" with a
                // non-zero iconResId still loads the asset.
                if (!TextUtils.isEmpty(iconAsset) && iconAsset.endsWith(".json")) {
                    // qualified because View.AccessibilityDelegate shadows the simple name here
                    iconHolder = new app.cloud.button.AccessibilityDelegate(null);
                    iconHolder.target = app.cloud.button.AccessibilityDelegate.loadLottieDrawable(this.contextBridge, iconAsset);
                } else if (iconResId > 0) {
                    // mutate gives this view its own drawable state, so animating or tinting it
                    // does not change other users of the same resource.
                    iconHolder = new CompatTarget(this.contextBridge.getDrawable(iconResId).mutate());
                } else {
                    iconHolder = new CompatTarget(null);
                }
            }
            iconView.setImageDrawable((Drawable) iconHolder.target);
            blankImageLoaded = true;
        }
        // Texts and any buttons start fully transparent so the fader can bring them in.
        // restoreAlpha puts all of them back to 1.
        titleView.setAlpha(0.0f);
        assistTextView.setAlpha(0.0f);
        if (null != primaryButton) {
            ((VButton) primaryButton.listenerRef).setAlpha(0.0f);
        }
        if (null != secondaryButton) {
            ((VButton) secondaryButton.listenerRef).setAlpha(0.0f);
        }
        if (null != bottomButton) {
            ((VButton) bottomButton.listenerRef).setAlpha(0.0f);
        }
        // A visible view is hidden before the fade restarts, so the content is not shown at full
        // alpha in the middle of an animation.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        // Returns to the top so a previously scrolled page does not open part-way down.
        scrollTo(0, 0);
        if (iconHolder != null) {
            boolean animated = (Drawable) iconHolder.target instanceof AnimatedVectorDrawable;
            iconHolder.startAnimation();
        }
        fadeAnimator.start();
    }

    /**
     * The counterpart of showBlank's alpha reset: it sets the title, the assist text and every
     * existing button back to fully opaque.
     */
    public static void restoreAlpha(VBlankView view) {
        view.titleView.setAlpha(1.0f);
        view.assistTextView.setAlpha(1.0f);
        if (null != view.primaryButton) {
            ((VButton) view.primaryButton.listenerRef).setAlpha(1.0f);
        }
        if (null != view.secondaryButton) {
            ((VButton) view.secondaryButton.listenerRef).setAlpha(1.0f);
        }
        if (null != view.bottomButton) {
            ((VButton) view.bottomButton.listenerRef).setAlpha(1.0f);
        }
    }

    @Override
    public final Activity getResponsiveSubject() {
        return this.hostActivity;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only on the first attach. Detaching and re-attaching keeps the buttons and texts
        // built the first time.
        if (layoutDone) {
            return;
        }
        VReflectionUtils.setNightMode(iconView, View.SCROLLBARS_INSIDE_OVERLAY);
        VReflectionUtils.setNightMode(titleView, View.SCROLLBARS_INSIDE_OVERLAY);
        VReflectionUtils.setNightMode(assistTextView, View.SCROLLBARS_INSIDE_OVERLAY);
        // Pads set text weight 60 through the Rom14 helper, and phones use the weight-60 helper.
        // Both texts get the same weight.
        if (VDeviceUtils.isPad()) {
            VTextWeightUtils.setTextWeightRom14(titleView, 60);
            VTextWeightUtils.setTextWeightRom14(assistTextView, 60);
        } else {
            VTextWeightUtils.setTextWeight60(titleView);
            VTextWeightUtils.setTextWeight60(assistTextView);
        }
        this.iconMinSize = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        updateTextMargin();
        // largeTextMode makes phones use the pad title size. The assist size still depends only on
        // whether the device is a pad.
        this.textSize = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() || this.largeTextMode ? R.dimen.torviria_pad_blank_text_size_rom13_5 : R.dimen.torviria_blank_text_size_rom13_5);
        this.assistTextSize = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_assist_text_size_rom13_5 : R.dimen.torviria_blank_assist_text_size_rom13_5);
        updateButtonMargin();
        this.centerButtonMinWidth = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        this.centerButtonMaxWidth = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 : R.dimen.torviria_blank_center_button_max_width_rom13_5);
        this.centerButtonMinHeight = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);
        this.bottomButtonMarginTop = this.contextBridge.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        updateBottomButtonMargin();

        // Clears the button containers and the button fields so that setup always builds from an
        // empty state.
        buttonLayout.removeAllViews();
        this.bottomButtonLayout.removeAllViews();
        buttonLayout.setVisibility(GONE);
        this.bottomButtonLayout.setVisibility(GONE);
        primaryButton = null;
        secondaryButton = null;
        bottomButton = null;
        // Reset here and set again only in the bottom-button branch. With center buttons or no
        // buttons, the content reserves no bottom space.
        bottomOffset = 0;
        VViewUtils.setMinimumHeight(iconView, iconMinSize);
        VViewUtils.setMinimumWidth(iconView, iconMinSize);
        accessibilityText.setLength(0);
        // An empty or null title hides the title view. It then adds nothing to trackedTexts or to
        // the content description.
        if (!TextUtils.isEmpty(titleText)) {
            if (this.titleTextSizeOverride != -1) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleTextSizeOverride);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (fontSizeLimit != -1) {
                // Re-applies the font-size limit after the size is set, because a later
                // setTextSize would override it.
                VFontSizeLimitUtils.resetFontsizeIfneeded(contextBridge, titleView, fontSizeLimit);
            }
            titleView.setText(titleText);
            trackedTexts.put("blank_text", titleText);
            accessibilityText.append(titleText);
            titleView.setVisibility(VISIBLE);
            if (titleTextColor != -1) {
                titleView.setTextColor(titleTextColor);
            }
            VViewUtils.setMarginTop(titleView, textMarginTop);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(assistText)) {
            assistTextView.setText(assistText);
            trackedTexts.put("blank_assist_text", assistText);
            accessibilityText.append(assistText);
            if (assistTextSizeOverride != -1) {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.assistTextSizeOverride);
            } else {
                assistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, assistTextSize);
            }
            if (fontSizeLimit != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(contextBridge, assistTextView, fontSizeLimit);
            }
            if (this.assistTextColor != -1) {
                assistTextView.setTextColor(this.assistTextColor);
            } else {
                // Without a color override, the assist text takes its color from a resource rather
                // than keeping the layout's color.
                assistTextView.setTextColor(this.contextBridge.getResources().getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
            }
            assistTextView.setVisibility(VISIBLE);
        } else {
            assistTextView.setVisibility(GONE);
        }
        // Title and assist text are joined with no separator: for example, "No files" and "Add
        // one" give "No filesAdd one". The content description is not set when both are empty.
        if (accessibilityText.length() > 0) {
            iconTextLayout.setContentDescription(accessibilityText.toString());
        }

        // The center buttons take precedence. The bottom button is built only when both center
        // button texts are empty.
        if (!TextUtils.isEmpty(primaryButtonText) || !TextUtils.isEmpty(secondaryButtonText)) {
            buttonLayout.setVisibility(VISIBLE);
            VViewUtils.setMarginTop(buttonLayout, buttonMarginTop);
            buttonLayout.setOrientation(buttonOrientation);
            if (!TextUtils.isEmpty(primaryButtonText)) {
                // Center buttons are created with type 4 on pads and type 2 otherwise. The wrapped
                // button field is null-checked before each use.
                primaryButton = CloudSwitchButton.create(contextBridge, VDeviceUtils.isPad() ? 4 : 2);
                primaryButton.themeEnabled = buttonEnabled;
                int corner = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5);
                primaryButton.applyStyle(primaryButtonStyle, buttonStyleFlag);
                if (((VButton) primaryButton.button) != null) {
                    ((VButton) primaryButton.button).setMinimumHeight(centerButtonMinHeight);
                }
                if (((VButton) primaryButton.button) != null) {
                    ((VButton) primaryButton.button).setMinimumWidth(centerButtonMinWidth);
                }
                if (((VButton) primaryButton.button) != null) {
                    ((VButton) primaryButton.button).setButtonText(primaryButtonText);
                }
                ((VButton) primaryButton.listenerRef).setOnClickListener(null);
                // Stacked buttons fill the width up to the vertical max width. Side-by-side
                // buttons wrap their content and use the horizontal max width.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (buttonOrientation == LinearLayout.VERTICAL) {
                    int maxWidth = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_max_width_rom13_5);
                    if (((VButton) primaryButton.button) != null) {
                        ((VButton) primaryButton.button).buttonHelper.setMaxWidth(maxWidth);
                    }
                } else {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    int maxWidth = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5);
                    if (((VButton) primaryButton.button) != null) {
                        ((VButton) primaryButton.button).buttonHelper.setMaxWidth(maxWidth);
                    }
                }
                ((VButton) primaryButton.listenerRef).setLayoutParams(params);
                // configureText runs after the text and layout params are set, just before the
                // button is added to the layout.
                primaryButton.configureText();
                buttonLayout.addView(((VButton) primaryButton.listenerRef));
            }
            if (!TextUtils.isEmpty(secondaryButtonText)) {
                // Built like the primary button and placed after it in buttonLayout, so it appears
                // below it or to its end.
                secondaryButton = CloudSwitchButton.create(contextBridge, VDeviceUtils.isPad() ? 4 : 2);
                secondaryButton.themeEnabled = buttonEnabled;
                int corner = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5);
                secondaryButton.applyStyle(primaryButtonStyle, buttonStyleFlag);
                if (((VButton) secondaryButton.button) != null) {
                    ((VButton) secondaryButton.button).setMinimumHeight(centerButtonMinHeight);
                }
                if (((VButton) secondaryButton.button) != null) {
                    ((VButton) secondaryButton.button).setMinimumWidth(centerButtonMinWidth);
                }
                if (((VButton) secondaryButton.button) != null) {
                    ((VButton) secondaryButton.button).setButtonText(secondaryButtonText);
                }
                ((VButton) secondaryButton.listenerRef).setOnClickListener(null);
                // Two params objects are prepared with the same values. Only one is applied,
                // chosen by the target SDK check below.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (buttonOrientation == LinearLayout.VERTICAL) {
                    // When stacked, the secondary button gets the same top gap as the button
                    // group, so the two buttons do not touch.
                    params1.topMargin = buttonMarginTop;
                    params.topMargin = buttonMarginTop;
                    if (((VButton) secondaryButton.button) != null) {
                        ((VButton) secondaryButton.button).buttonHelper.setMaxWidth(centerButtonMaxWidth);
                    }
                } else {
                    params1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    // In right-to-left layout direction the gap between the two
                    // side-by-side buttons goes on the right in that case.
                    if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        params1.rightMargin = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        params.rightMargin = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    } else {
                        params1.leftMargin = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                        params.leftMargin = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5);
                    }
                    int maxWidth = contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5);
                    if (((VButton) secondaryButton.button) != null) {
                        ((VButton) secondaryButton.button).buttonHelper.setMaxWidth(maxWidth);
                    }
                    // The global layout listener is registered only when both buttons sit side by
                    // side.
                    if (null != primaryButton) {
                        ((VButton) secondaryButton.listenerRef).getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, 0));
                    }
                }
                // Apps targeting an SDK above 23 get plain MarginLayoutParams; older targets get
                // LinearLayout.LayoutParams.
                if (getContext().getApplicationInfo().targetSdkVersion > 23) {
                    ((VButton) secondaryButton.listenerRef).setLayoutParams(params);
                } else {
                    ((VButton) secondaryButton.listenerRef).setLayoutParams(params1);
                }
                secondaryButton.configureText();
                buttonLayout.addView(((VButton) secondaryButton.listenerRef));
            }
        } else if (!TextUtils.isEmpty(bottomButtonText)) {
            int corner;
            int minHeight = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5);
            int paddingBottom = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
            // Reserves the bottom button's minimum height plus its bottom margin: for example, 48
            // px plus 24 px gives a bottomOffset of 72. onLayout and updatePictureMode keep
            // centerLayout above that space.
            this.bottomOffset = minHeight + paddingBottom;
            this.bottomButtonLayout.setVisibility(VISIBLE);
            VViewUtils.setMarginBottom(this.bottomButtonLayout, this.bottomButtonMarginBottom);
            VViewUtils.setMarginTop(this.bottomButtonLayout, this.bottomButtonMarginTop);
            // Bottom buttons use type 3, and their style comes from bottomButtonStyle.
            this.bottomButton = CloudSwitchButton.create(this.contextBridge, 3);
            corner = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5);
            this.bottomButton.applyStyle(this.bottomButtonStyle, this.buttonStyleFlag);
            int bottomMinHeight = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5);
            if (((VButton) this.bottomButton.button) != null) {
                ((VButton) this.bottomButton.button).setMinimumHeight(bottomMinHeight);
            }
            int bottomMinWidth = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5);
            if (((VButton) this.bottomButton.button) != null) {
                ((VButton) this.bottomButton.button).setMinimumWidth(bottomMinWidth);
            }
            int bottomMaxWidth = this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5);
            if (((VButton) this.bottomButton.button) != null) {
                ((VButton) this.bottomButton.button).buttonHelper.setMaxWidth(bottomMaxWidth);
            }
            if (((VButton) this.bottomButton.button) != null) {
                ((VButton) this.bottomButton.button).setButtonText(bottomButtonText);
            }
            ((VButton) this.bottomButton.listenerRef).setOnClickListener(null);
            this.bottomButton.configureText();
            // The width is fixed to the bottom button's minimum width resource, and the button is
            // pinned to the bottom of bottomButtonLayout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.bottomButtonLayout.addView(((VButton) bottomButton.listenerRef), params);
        }
        if (this.centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.centerLayout.getLayoutParams();
            layoutParams2.bottomMargin = this.bottomOffset;
            layoutParams2.topMargin = this.bottomOffset;
            // Unless page-centering is active outside picture mode, the content is centered with
            // equal bottomOffset margins above and below. Otherwise the top margin starts at 0 and
            // onLayout computes it.
            if (!this.pageCenterVertical || this.pictureMode) {
                layoutParams2.topMargin = this.bottomOffset;
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams2.topMargin = 0;
                layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
            }
            this.centerLayout.setLayoutParams(layoutParams2);
        }
        // The listener is bound only after the buttons exist, so the first responsive callbacks
        // can update their margins.
        this.configChangeHelper.bindListener(this);
        this.layoutDone = true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the configuration to the binder, which drives the responsive callbacks in this
        // class.
        this.configChangeHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the shared flag makes the next showBlank of any instance rebuild its icon
        // holder.
        blankImageLoaded = false;
        if (this.iconHolder != null) {
            boolean animated = (Drawable) iconHolder.target instanceof AnimatedVectorDrawable;
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The view measures and lays out first, so the heights and screen positions read below are
        // current.
        super.onLayout(changed, l, t, r, b);
        RelativeLayout.LayoutParams layoutParams2;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VBlankView", "onLayout-mPageCenterVertical:" + this.pageCenterVertical);
        }
        // Page-centering path: it tries to put the content's middle at the screen's vertical
        // center rather than the middle of this view.
        if (this.pageCenterVertical && !this.pictureMode) {
            int contentHeight = centerLayout.getHeight();
            int layoutHeight = b - t;
            int movableHeight = layoutHeight - bottomOffset;
            // This only runs when the content fits in the height left above the bottom button.
            // Otherwise the content is pinned to the top.
            if (movableHeight > contentHeight) {
                int windowHeight = getScreenHeight();
                int windowCenter = windowHeight / 2;
                int[] layoutLocation = new int[]{0, 0};
                getLocationOnScreen(layoutLocation);
                // Applies only when this view spans the screen's middle line. For example, a 2400
                // px screen gives a center of 1200; a layout top at 300 and a content height of
                // 400 give centerMarginTop 1200 - 300 - 200 = 700.
                if (layoutLocation[1] < windowCenter && (layoutLocation[1] + layoutHeight) > windowCenter) {
                    int[] contentLocation = new int[]{0, 0};
                    centerLayout.getLocationOnScreen(contentLocation);
                    int pageCenterY = windowCenter - contentHeight / 2;
                    int centerMarginTop = (windowCenter - layoutLocation[1]) - contentHeight / 2;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VBlankView", "windowCenter : " + windowCenter + " layoutHeight : " + layoutHeight + " contentHeight : " + contentHeight + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentLocation[1] + " pageCenterY : " + pageCenterY + " centerMarginTop : " + centerMarginTop + "_vblank_5.1.0.2");
                    }
                    // The screen-centered margin is used only if it is positive and leaves room
                    // for the content above bottomOffset. Otherwise the code centers inside this
                    // view.
                    if (centerMarginTop > 0 && centerMarginTop < movableHeight - contentHeight) {
                        if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                            // Comparing before setting matters because setLayoutParams requests a
                            // new layout; setting the same value again would trigger onLayout
                            // repeatedly.
                            if (layoutParams2.topMargin != centerMarginTop) {
                                layoutParams2.topMargin = centerMarginTop;
                                layoutParams2.bottomMargin = bottomOffset;
                                layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(layoutParams2);
                            }
                        }
                    } else {
                        if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                            // Centers within this view, or sits directly above the reserved space
                            // when centering would overlap it. For example, height 1000, content
                            // 400 and bottomOffset 350 give 300, which is at most 350, so the top
                            // becomes 1000 - 400 - 350 = 250.
                            int centerLayoutTop = (layoutHeight - contentHeight) / 2;
                            if (centerLayoutTop <= bottomOffset) {
                                centerLayoutTop = layoutHeight - contentHeight - bottomOffset;
                            }
                            if (layoutParams2.topMargin != centerLayoutTop) {
                                layoutParams2.topMargin = centerLayoutTop;
                                layoutParams2.bottomMargin = bottomOffset;
                                layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                                centerLayout.setLayoutParams(layoutParams2);
                            }
                        }
                    }
                } else {
                    if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                        // The same fallback as above, used when this view does not span the
                        // screen's center line.
                        int centerLayoutTop = (layoutHeight - contentHeight) / 2;
                        if (centerLayoutTop <= bottomOffset) {
                            centerLayoutTop = layoutHeight - contentHeight - bottomOffset;
                        }
                        if (layoutParams2.topMargin != centerLayoutTop) {
                            layoutParams2.topMargin = centerLayoutTop;
                            layoutParams2.bottomMargin = bottomOffset;
                            layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                            centerLayout.setLayoutParams(layoutParams2);
                        }
                    }
                }
            } else {
                if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    // When the content does not fit, it is pinned to the top, and the ScrollView
                    // lets it scroll.
                    if (layoutParams2.topMargin != 0) {
                        layoutParams2.topMargin = 0;
                        layoutParams2.bottomMargin = bottomOffset;
                        layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams2);
                    }
                }
            }
            return;
        }
        // Bottom-button path: it centers the content when there is room for bottomOffset on both
        // sides, and otherwise pushes the content up.
        if (this.bottomOffset > 0) {
            int movableHeight = (b - t) - centerLayout.getHeight();
            // For example, height 1000 and content 600 leave 400. With bottomOffset 150 (400 ≥
            // 300) the content is centered; with 250 the top margin becomes max(400 - 250, 0) =
            // 150.
            if (movableHeight >= 2 * this.bottomOffset) {
                if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    // The top margin of -1 together with CENTER_VERTICAL is what the check
                    // compares against, so the centered params are not reapplied on every pass.
                    if (layoutParams2.topMargin != -1) {
                        layoutParams2.topMargin = -1;
                        layoutParams2.bottomMargin = bottomOffset;
                        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams2);
                    }
                }
            } else {
                if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                    int layoutBottom = Math.max(movableHeight - this.bottomOffset, 0);
                    if (layoutParams2.topMargin != layoutBottom) {
                        layoutParams2.topMargin = layoutBottom;
                        layoutParams2.bottomMargin = bottomOffset;
                        layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                        centerLayout.setLayoutParams(layoutParams2);
                    }
                }
            }
            return;
        }
        // Freeform picture mode without page-centering or a bottom button positions the content
        // with the reflected freeform offset on each layout.
        if (pictureMode && freeformCenterEnabled && null != responsiveState && responsiveState.windowMode == 256) {
            int topMargin = getFreeformTopOffset();
            if (centerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutParams2 = (RelativeLayout.LayoutParams) centerLayout.getLayoutParams();
                if (layoutParams2.topMargin != topMargin) {
                    layoutParams2.topMargin = topMargin;
                    layoutParams2.bottomMargin = bottomOffset;
                    layoutParams2.removeRule(RelativeLayout.CENTER_VERTICAL);
                    centerLayout.setLayoutParams(layoutParams2);
                }
            }
        }
    }

    @Override
    public final void onResponsiveLayout(Configuration configuration, ResponsiveState state, boolean isRelayout) {
        // Recomputes the button and text margins from the current orientation and pushes them to
        // the views on every responsive change.
        this.responsiveState = state;
        updateButtonMargin();
        updateTextMargin();
        VViewUtils.setMarginTop(titleView,textMarginTop);
        VViewUtils.setMarginTop(buttonLayout,buttonMarginTop);
        // Only a stacked secondary button gets the top gap. Side-by-side buttons keep their
        // start-side margin from setup.
        if (buttonOrientation == LinearLayout.VERTICAL && !TextUtils.isEmpty(secondaryButtonText) && null != secondaryButton) {
            VViewUtils.setMarginTop(((VButton) secondaryButton.listenerRef),buttonMarginTop);
        }
        updatePictureMode(state);
        // The bottom margin depends on orientation and the navigation bar, so it is refreshed only
        // when a bottom button text exists.
        if (!TextUtils.isEmpty(bottomButtonText)) {
            updateBottomButtonMargin();
            VViewUtils.setMarginBottom(this.bottomButtonLayout, this.bottomButtonMarginBottom);
        }
    }

    /** Only lets the scroll view handle touches when its content does not fit. */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        View child = getChildAt(0);
        if (child != null) {
            int contentHeight = child.getHeight();
            int scrollerHeight = getHeight();
            // Scrolling is allowed only when the child plus padding is taller than the view, for
            // example content of 1200 in a view 1000 high.
            if (scrollerHeight < contentHeight + getPaddingTop() + getPaddingBottom()) {
                return super.onTouchEvent(event);
            }
        }
        // Otherwise the touch is consumed without scrolling, so it does not reach the scroll
        // handling.
        return true;
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            if (iconHolder != null) {
                iconHolder.stopAnimation();
            }
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }

    }
}
