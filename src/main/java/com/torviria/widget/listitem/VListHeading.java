/*
 * Builds a list heading row: a title at the start edge, an optional summary (hint) text toward the
 * end edge, and at the end either a right arrow icon or an accessory view (blue arrow, up arrow,
 * down arrow, button or custom layout), plus an optional loading spinner. The constructor reads
 * styled attributes and creates these child views. onMeasure splits the free width between title
 * and summary and derives the minimum row height. onLayout then places the children in a fixed
 * order, because later children are bounded by the edges of ones already placed. arrowType, set by
 * createArrowView, is what later selects the accessory's offsets in onLayout.
 */
package com.torviria.widget.listitem;

import app.ui.UiCompatUtils;

import app.progress.animation.ProgressWindowAttachListener;

import ui.colors.ThemeAttrs;
import ui.colors.HeadingColorSetter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.ButtonHelper;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.lorlefen.R;

/**
 * Heading variant of VListBase; titleView, hintView, actionIcon, customView and progressBar are
 * fields it shares with that base class.
 */
public class VListHeading extends VListBase {
    /**
     * Minimum row height, taken from the pad or non-pad dimension; it is also the height given to
     * every accessory that createArrowView builds.
     */
    public final int itemMinHeight;
    /**
     * Width given to the blue, up and down arrow accessories.
     */
    public final int arrowSize;
    /**
     * Initial max width of the summary; onMeasure replaces it with a computed max width.
     */
    public final int summaryMaxWidth;
    /**
     * Extra top and bottom space that onMeasure adds when it derives the minimum height from the
     * title or summary height.
     */
    public final int paddingTopExtra;
    public final int paddingBottomExtra;
    /**
     * Theme main color captured once, at construction.
     */
    public final ColorStateList themeColorList;
    /**
     * Top offsets used by onLayout; initLayoutParams reloads them from resources on each call.
     */
    public int titlePaddingTop;
    public int arrowPaddingTop;
    public int loadPaddingTop;
    public int blueArrowResId;
    public int blueArrowPaddingTop;
    public ImageView blueArrowView;
    public int upArrowResId;
    public ImageView upArrowView;
    public int downArrowResId;
    public ImageView downArrowView;
    public VButton actionButton;
    /**
     * Last type passed to createArrowView, stored even when that call returns null; onLayout reads
     * it to pick the accessory's end inset and top offset.
     */
    public int arrowType;

    public VListHeading(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Every dimension read here is in pixels.
        itemMinHeight = VResUtils.getDimensionPixelSize(contextBridge,
                isPad ?
                        R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 :
                        R.dimen.torviria_vlistitem_heading_min_height_rom13_5
        );
        arrowSize = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        int loadingSize = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
        summaryMaxWidth = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);
        paddingTopExtra = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
        paddingBottomExtra = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);
        // Sets a first minimum height; onMeasure may raise or replace it later.
        setMinimumHeight(itemMinHeight);

        // Reads from ThemeAttrs.altThemeAttrIds by index: 4 gives the title, 1 the loading flag, 2
        // the summary, 0 the accessory type, 5 a custom layout and 3 (read in createArrowView) the
        // button text.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ThemeAttrs.altThemeAttrIds, 0, 0);
        if (typedArray.hasValue(4)) {
            setTitleText(typedArray.getString(4));
        }
        if (typedArray.hasValue(1)) {
            boolean loading = typedArray.getBoolean(1, false);
            // The spinner is only created the first time loading is requested; if loading is false
            // and no spinner exists, nothing is added.
            if (loading && progressBar == null) {
                VProgressBar progressView = new VProgressBar(contextBridge);
                progressView.indicatorColor = null;
                progressView.trackColor = null;
                progressView.followSystemColor = VThemeIconUtils.getFollowSystemColor();
                progressView.hasCustomColor = false;
                progressView.autoAnimate = true;
                // The window attach listener wraps this same progress view; initProgress runs only
                // after all fields above are set.
                progressView.windowAttachListener = new ProgressWindowAttachListener(progressView);
                progressView.animState = 0;
                progressView.initProgress(contextBridge);
                progressBar = progressView;
                progressBar.setId(R.id.loading);
                progressBar.setVisibility(View.GONE);
                // A row that is already disabled passes that state on to the new child view.
                if (!this.isEnabled()) {
                    setViewEnabled(progressBar, false);
                }
                // Square layout params use the loading size dimension for both width and height.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        loadingSize, loadingSize);
                addView(progressBar, layoutParams);
            }
            if (progressBar != null) {
                progressBar.setVisibility(loading ? VISIBLE : GONE);
            }
        }
        if (typedArray.hasValue(2)) {
            setHintText(typedArray.getString(2));
        }
        if (typedArray.hasValue(0)) {
            // When the attribute holds no int, the default accessory type is 1.
            int accessoryType = typedArray.getInt(0, 1);
            // createArrowView returns a view only for types 16 to 19; that view is handed to the
            // base with type 4, so the base handles it the same way as a custom accessory.
            View defView = createArrowView(typedArray, accessoryType);
            if (defView != null) {
                // 使用默认指示器
                super.setAccessoryType(4, defView);
            } else if (accessoryType == 4) {
                // 用户自定义
                if (typedArray.hasValue(5)) {
                    // 获取用户配置的自定义layout资源
                    int customId = typedArray.getResourceId(5, 0);
                    // Inflates the layout given at index 5; with type 4 and no value at index 5,
                    // no accessory is set.
                    inflateCustomView(accessoryType, customId);
                }
            } else {
                // Tries again without the attributes, so a button built here would get no text
                // from index 3.
                View defView2 = this.createArrowView(null, accessoryType);
                if (defView2 != null) {
                    // 使用默认指示器
                    super.setAccessoryType(4, defView2);
                } else if (accessoryType == 4) {
                    throw new IllegalArgumentException("this interface can only pass default types");
                } else {
                    // Any type with no built-in view here, such as 1 or 2, goes to the plain
                    // setAccessoryType path with no view.
                    this.setAccessoryType(accessoryType, null);
                }

                // With the global theme off, types 2 and 16 switch the title to the content title
                // color; a disabled row also dims the custom view.
                if ((accessoryType == 2 || accessoryType == 16) && titleView != null && !isGlobalTheme) {
                    titleView.setTextColor(VResUtils.getColor(contextBridge, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
                    if (!isEnabled()) {
                        applyEnabledAlpha(customView, false);
                    }
                }
            }
        }

        themeColorList =
                ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(contextBridge));
        // markAsHeading is only called from Android P (API 28) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            UiCompatUtils.markAsHeading(this);
        }
        // Recycled last, because createArrowView reads index 3 from this same array earlier in the
        // constructor.
        typedArray.recycle();
    }

    /**
     * Does nothing when no blue arrow exists. Otherwise it tints the current drawable with SRC_IN,
     * so each opaque pixel takes the color for the view's state.
     */
    public static void tintBlueArrow(VListHeading heading, ColorStateList colorList) {
        ImageView blueArrowView = heading.blueArrowView;
        if (blueArrowView != null) {
            Drawable drawable = VViewUtils.tintDrawableColor(blueArrowView.getDrawable(), colorList, PorterDuff.Mode.SRC_IN);
            heading.blueArrowView.setImageDrawable(drawable);
        }
    }

    // 按下且可用时使用半透明颜色
    public static ColorStateList createPressedColorList(VListHeading heading, int color) {
        // ColorStateList takes the first state set that matches. Enabled plus pressed therefore
        // picks the first color, and the empty set matches every other state, giving the plain
        // color; swapping the two entries would make the pressed color unreachable.
        int[][] states = {{android.R.attr.state_enabled, android.R.attr.state_pressed}, new int[0]};
        // The pressed color is the same color with 77 passed as its alpha argument.
        int[] colors = {VResUtils.setAlphaComponent(color, 77), color};
        return new ColorStateList(states, colors);
    }

    @Override
    public final void prepareTitleLayout() {
        if (hintView == null) {
            hintView = new ClickableSpanTextView(contextBridge, null);
            hintView.setId(R.id.summary);
            hintView.setVisibility(GONE);
            if (!this.isEnabled()) {
                setViewEnabled(hintView, false);
            }
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            // With the global theme on, the color can come from a named
            // "preference_summary_text_color" resource; otherwise the library summary color is
            // used.
            hintColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge, R.color.torviria_vlistitem_summary_color_rom13_0, isGlobalTheme, "preference_summary_text_color", "color", "vivo");
            hintView.setTextColor(VResUtils.getColor(contextBridge, hintColorRes));
            VTextWeightUtils.setTextWeight55(hintView);
            hintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            hintView.setMaxWidth(summaryMaxWidth);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(hintView, layoutParams);
        }
    }

    @Override
    public final void refreshLayout() {
    }

    @Override
    public final void initLayoutParams() {
        titlePaddingTop = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_title_padding_top);
        arrowPaddingTop = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        loadPaddingTop = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_load_padding_top);
        blueArrowPaddingTop = VResUtils.getDimensionPixelSize(contextBridge,
                R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);

        if (titleView == null) {
            titleView = new ClickableSpanTextView(contextBridge, null);
            // When getIsNativeId allows it, the title takes the platform id android.R.id.title.
            // Otherwise it uses the library id.
            if (getIsNativeId(contextBridge)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(GONE);
            // Title text is 12sp on a pad and 13sp otherwise.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 12F : 13F);
            if (!this.isEnabled()) {
                setViewEnabled(titleView, false);
            }
            titleColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge, R.color.torviria_vlistitem_heading_title_color_rom13_0, isGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            titleView.setTextColor(VResUtils.getColor(contextBridge, titleColorRes));
            VTextWeightUtils.setTextWeight65(titleView);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            // Width 0 is only the initial layout param; onMeasure and onLayout set the title's
            // real width through setMaxWidth and explicit bounds.
            layoutParams.width = 0;
            addView(titleView, layoutParams);
        }

        if (actionIcon == null) {
            actionIcon = new ImageView(contextBridge);
            actionIcon.setId(R.id.arrow);
            actionIcon.setVisibility(GONE);
            if (!this.isEnabled()) {
                setViewEnabled(actionIcon, false);
            }
            // Chooses the right-arrow drawable by isRom14OrLater.
            int arrowDrawable = isRom14OrLater ?
                    R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 :
                    R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            // With the global theme on, or a merged version below 13, the drawable is looked up
            // through the global identifier and used untinted. Otherwise the library drawable is
            // tinted with the arrow color, and iconTintColorRes records that color for later
            // re-tinting.
            if (isGlobalTheme || VRomVersionUtils.getMergedRomVersion(contextBridge) < 13) {
                this.iconDrawableRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge, arrowDrawable, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                actionIcon.setImageResource(iconDrawableRes);
            } else {
                this.iconDrawableRes = arrowDrawable;
                Drawable drawable = VResUtils.getDrawable(contextBridge, arrowDrawable);
                iconTintColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable tintDrawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
                actionIcon.setImageDrawable(tintDrawable);
            }
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            addView(actionIcon, layoutParams);
        }
    }

    /**
     * Builds the accessory view for types 16 to 19 and stores it in its own field. It returns null
     * for any other type; even then arrowType is overwritten with that type. Each built view is as
     * tall as itemMinHeight. The arrow views are clickable but not focusable and hidden from
     * accessibility, so focus and spoken feedback stay on the row.
     */
    public final View createArrowView(TypedArray typedArray, int type) {
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
        arrowType = type;

        int arrowSize  = this.arrowSize;
        int itemMinHeight = this.itemMinHeight;
        View res;
        switch (type) {
            case 16: //蓝色文字与箭头
                blueArrowView = new ImageView(contextBridge);
                blueArrowResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable blueDrawable = VResUtils.getDrawable(contextBridge, blueArrowResId);
                blueArrowView.setImageDrawable(blueDrawable);
                blueArrowView.setClickable(true);
                // The blue arrow gets a touch-driven click animation, while the up and down arrows
                // do not.
                VViewUtils.setClickAnimByTouchListener(blueArrowView);
                blueArrowView.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams.height = itemMinHeight;
                layoutParams.width = arrowSize;
                blueArrowView.setLayoutParams(layoutParams);
                res = blueArrowView;
                blueArrowView.setFocusableInTouchMode(false);
                blueArrowView.setFocusable(false);
                blueArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 19: //大按钮
                actionButton = new VButton(contextBridge, null);
                // The button is configured through its ButtonHelper: draw type 1, 13sp text and
                // font weight 65.
                ButtonHelper buttonDelegate = actionButton.buttonHelper;
                buttonDelegate.setDrawType(1);
                buttonDelegate.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                buttonDelegate.setFontWeight(65);
                // The theme color under "torviria.button.text_color" is used when available,
                // falling back to the button stroke color; the same value colors both the text and
                // the stroke.
                int buttonColor = VThemeIconUtils.getThemeColor(contextBridge,"torviria.button.text_color",VResUtils.getColor(contextBridge,R.color.torviria_button_stroke_color_rom13_0));
                actionButton.setButtonTextColor(buttonColor);
                actionButton.setStrokeColor(buttonColor);
                actionButton.setClickable(true);
                // The button text comes from index 3 only when an attribute array is passed; with
                // null, the button has no text.
                if (typedArray != null && typedArray.hasValue(3)) {
                    actionButton.setButtonText(typedArray.getString(3));
                }
                // Only the height is forced here, so the button keeps its default width from
                // generateDefaultLayoutParams.
                layoutParams.height = itemMinHeight;
                actionButton.setLayoutParams(layoutParams);
                res = actionButton;
                break;
            case 17: //向上箭头
                upArrowView = new ImageView(contextBridge);
                upArrowResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                // Up and down arrows set iconTintColorRes, which onConfigurationChanged reuses to
                // re-tint them.
                iconTintColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable upDrawable = VViewUtils.tintDrawableColor(VResUtils.getDrawable(contextBridge, upArrowResId), ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
                upArrowView.setImageDrawable(upDrawable);
                upArrowView.setClickable(true);
                upArrowView.setScaleType(ImageView.ScaleType.CENTER);
                layoutParams.height = itemMinHeight;
                layoutParams.width = arrowSize;
                upArrowView.setLayoutParams(layoutParams);
                res = upArrowView;
                upArrowView.setFocusableInTouchMode(false);
                upArrowView.setFocusable(false);
                upArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            case 18: //向下箭头
                downArrowView = new ImageView(contextBridge);
                downArrowView.setClickable(true);
                downArrowView.setScaleType(ImageView.ScaleType.CENTER);
                downArrowResId = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                iconTintColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable downDrawable = VViewUtils.tintDrawableColor(VResUtils.getDrawable(contextBridge, downArrowResId), ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
                downArrowView.setImageDrawable(downDrawable);
                layoutParams.height = itemMinHeight;
                layoutParams.width = arrowSize;
                downArrowView.setLayoutParams(layoutParams);
                res = downArrowView;
                downArrowView.setFocusableInTouchMode(false);
                downArrowView.setFocusable(false);
                downArrowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                break;
            default:
                return null;
        }
        return res;
    }

    /**
     * Places a child between left and right, centered vertically in the height left after both
     * item paddings and topMargin, then moves it down by topMargin. Example: height 100, child 20,
     * paddings 10 and 6, topMargin 4 gives (100-20-10-6-4)/2+10 = 40, then 44, so the child spans
     * 44 to 64.
     */
    public final void layoutChildView(View view, int left, int right, int viewHeight, int topMargin) {
        int visibleHeight = view.getMeasuredHeight();
        view.getMeasuredWidth();

        int top = (viewHeight - visibleHeight - itemStartPadding - itemEndPadding - topMargin) / 2 + itemStartPadding;
        top += topMargin;
        final int bottom = top + visibleHeight;
        view.layout(left, top, right, bottom);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // needsRefresh is consumed here, so the arrows are reloaded at most once per time the flag
        // is set.
        if (!needsRefresh) {
            return;
        }
        needsRefresh = false;
        // Only visible arrows are reloaded. The blue arrow is reset from its resource untinted,
        // while the up and down arrows are re-tinted with iconTintColorRes unless the global theme
        // is on.
        if (blueArrowView != null && blueArrowView.getVisibility() == VISIBLE) {
            blueArrowView.setImageResource(blueArrowResId);
        }
        if (upArrowView != null && upArrowView.getVisibility() == VISIBLE) {
            Drawable upDrawable = VResUtils.getDrawable(contextBridge, upArrowResId);
            if (!isGlobalTheme) {
                upDrawable = VViewUtils.tintDrawableColor(upDrawable, ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
                upArrowView.setImageDrawable(upDrawable);
            } else {
                upArrowView.setImageDrawable(upDrawable);
            }
        }
        if (downArrowView != null && downArrowView.getVisibility() == VISIBLE) {
            Drawable downDrawable = VResUtils.getDrawable(contextBridge, downArrowResId);
            if (!isGlobalTheme) {
                downDrawable = VViewUtils.tintDrawableColor(downDrawable, ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
                downArrowView.setImageDrawable(downDrawable);
            } else {
                downArrowView.setImageDrawable(downDrawable);
            }

        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time the row becomes visible, the system colors are applied again through a new
        // HeadingColorSetter.
        if (visibility == View.VISIBLE) {
            VThemeIconUtils.setSystemColorOS4(contextBridge, followSystemColor, new HeadingColorSetter(this));
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this order: arrow icon, accessory, summary, title, spinner. The
        // summary reads the edges of the icon or accessory, the title reads the summary's edges,
        // and the spinner reads the title's edges, so changing the order would use stale bounds.
        if (actionIcon != null && actionIcon.getVisibility() != GONE) {
            // In RTL the end edge is on the left, so each end-side child is measured from
            // getPaddingEnd() plus textEnd, counting inward from x = 0.
            if (isLayoutRtl()) {
                int left = getPaddingEnd() + textEnd;
                layoutChildView(actionIcon, left, left + actionIcon.getMeasuredWidth(), getMeasuredHeight(), arrowPaddingTop);
            } else {
                int right = this.getWidth() - getPaddingEnd() - textEnd;
                layoutChildView(actionIcon, right - actionIcon.getMeasuredWidth(), right, getMeasuredHeight(), arrowPaddingTop);
            }
        }

        if (customView != null && customView.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                int left = getPaddingEnd() + textEnd;
                int topMargin = 0;
                // Type 16 shrinks the end inset by 14dp and types 17 and 18 by 18dp, with a floor
                // of 0. For example, textEnd 48 with 14dp equal to 42px leaves an inset of 6. Type
                // 19 only gets the title top offset.
                if (arrowType == 16) {
                    topMargin = blueArrowPaddingTop;
                    left = getPaddingEnd() + Math.max(0, textEnd - VPixelUtils.dp2Px(14.0F));
                } else if (arrowType == 18) {
                    left = getPaddingEnd() + Math.max(0, textEnd - VPixelUtils.dp2Px(18.0F));
                } else if (arrowType == 17) {
                    left = getPaddingEnd() + Math.max(0, textEnd - VPixelUtils.dp2Px(18.0F));
                } else if (arrowType == 19) {
                    topMargin = titlePaddingTop;
                }
                layoutChildView(customView, left, left + customView.getMeasuredWidth(), getMeasuredHeight(), topMargin);
            } else {
                int right = this.getWidth() - getPaddingEnd() - textEnd;
                int topMargin = 0;
                if (arrowType == 16) {
                    topMargin = blueArrowPaddingTop;
                    right = this.getWidth() - getPaddingEnd() - Math.max(0, textEnd - VPixelUtils.dp2Px(14.0F));
                } else if (arrowType == 18) {
                    right = this.getWidth() - getPaddingEnd() - Math.max(0, textEnd - VPixelUtils.dp2Px(18.0F));
                } else if (arrowType == 17) {
                    right = this.getWidth() - getPaddingEnd() - Math.max(0, textEnd - VPixelUtils.dp2Px(18.0F));
                } else if (arrowType == 19) {
                    topMargin = titlePaddingTop;
                }
                layoutChildView(customView, right - customView.getMeasuredWidth(), right, getMeasuredHeight(), topMargin);
            }
        }

        // summaryMarginEnd is the gap used between the summary and the end-side child, and also
        // between the title and a pre-14 spinner.
        int margin = summaryMarginEnd;

        //布局 summary
        if (hintView != null && hintView.getVisibility() != GONE) {
            //hint view离右侧固定边距
            if (isLayoutRtl()) {
                int startLine = getPaddingEnd();
                // The summary's end edge is taken from the arrow icon first, then the accessory,
                // and otherwise from the end padding plus textEnd.
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    startLine = actionIcon.getRight() + margin;
                } else if (customView != null && customView.getVisibility() != GONE) {
                    startLine = customView.getRight() + margin;
                } else {
                    startLine = startLine + textEnd;
                }
                layoutChildView(hintView, startLine, startLine + hintView.getMeasuredWidth(), getMeasuredHeight(), titlePaddingTop);
            } else {
                int endLine = this.getWidth() - getPaddingEnd();
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    endLine = actionIcon.getLeft() - margin;
                } else if (customView != null && customView.getVisibility() != GONE) {
                    endLine = customView.getLeft() - margin;
                } else {
                    endLine = endLine - textEnd;
                }
                layoutChildView(hintView, endLine - hintView.getMeasuredWidth(), endLine, getMeasuredHeight(), titlePaddingTop);
            }
        }

        //布局 Title
        if (titleView != null && titleView.getVisibility() != GONE) {
            //title view离左侧固定边距
            if (isLayoutRtl()) {
                // In RTL the title starts at the right edge, inset by the start padding and
                // textStart, and grows to the left by its measured width.
                int rightLimit = this.getWidth() - getPaddingStart() - textStart;
                int leftLimit = rightLimit - titleView.getMeasuredWidth();

                // The summary, or if hidden the accessory, limits how far the title can grow,
                // keeping middleMargin or iconTitleMargin clear; the arrow icon alone does not
                // limit it.
                if (hintView != null && hintView.getVisibility() != GONE) {
                    int leftLimitMin = hintView.getRight() + middleMargin;
                    if (leftLimit < leftLimitMin) {
                        leftLimit = leftLimitMin;
                    }
                } else if (customView != null && customView.getVisibility() != GONE) {
                    int leftLimitMin = customView.getRight() + iconTitleMargin;
                    if (leftLimit < leftLimitMin) {
                        leftLimit = leftLimitMin;
                    }
                }

                layoutChildView(titleView, leftLimit, rightLimit, getMeasuredHeight(), titlePaddingTop);
            } else {
                int leftLimit = getPaddingStart() + textStart;
                int rightLimit = leftLimit + titleView.getMeasuredWidth();
                // In LTR the title's right edge is first clamped to the end inset, then to the
                // summary or accessory limit below.
                rightLimit = Math.min(rightLimit, this.getWidth() - getPaddingEnd() - textEnd);

                if (hintView != null && hintView.getVisibility() != GONE) {
                    int rightLimitMax = hintView.getLeft() - middleMargin;
                    if (rightLimit > rightLimitMax) {
                        rightLimit = rightLimitMax;
                    }
                } else if (customView != null && customView.getVisibility() != GONE) {
                    int rightLimitMax = customView.getLeft() - iconTitleMargin;
                    if (rightLimit > rightLimitMax) {
                        rightLimit = rightLimitMax;
                    }
                }
                layoutChildView(titleView, leftLimit, rightLimit, getMeasuredHeight(), titlePaddingTop);
            }
        }

        //布局 loading
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                // Before version 14 the spinner follows the title at the summaryMarginEnd gap,
                // which relies on titleView existing. From version 14 it sits at the end edge
                // instead.
                if (!isRom14OrLater) {
                    int rightLimit = titleView.getLeft() - margin;
                    layoutChildView(progressBar, rightLimit - progressBar.getMeasuredWidth(), rightLimit, getMeasuredHeight(), loadPaddingTop);
                } else {
                    int startLine = getPaddingEnd() + textEnd;
                    layoutChildView(progressBar, startLine, startLine + progressBar.getMeasuredWidth(), getMeasuredHeight(), loadPaddingTop);
                }
            } else {
                if (!isRom14OrLater) {
                    int leftLimit = titleView.getRight() + margin;
                    layoutChildView(progressBar, leftLimit, leftLimit + progressBar.getMeasuredWidth(), getMeasuredHeight(), loadPaddingTop);
                } else {
                    int rightLimit = this.getWidth() - getPaddingEnd() - textEnd;
                    layoutChildView(progressBar, rightLimit - progressBar.getMeasuredWidth(), rightLimit, getMeasuredHeight(), loadPaddingTop);
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first. Each visible child is then measured again, and the title
        // and summary are then re-measured with their computed max widths.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, hintView);
        }
        if (actionIcon != null && actionIcon.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, actionIcon);
        }
        if (customView != null && customView.getVisibility() != GONE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, customView);
        }
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, progressBar);
        }
        if (titleView != null && titleView.getVisibility() != GONE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, titleView);
        }

        // Full one-line widths of the title and summary text come from measureContentWidth, not
        // from their measured views, so they do not depend on current max widths.
        int leftTextWidth = 0; //标题宽度
        if (titleView != null && titleView.getVisibility() != GONE) {
            leftTextWidth = (int) VListBase.measureContentWidth(titleView);
        }
        int summaryWidth = 0; //摘要宽度
        if (hintView != null && hintView.getVisibility() != GONE) {
            summaryWidth = (int) VListBase.measureContentWidth(hintView);
        }
        if (isDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + titleView.getText());
        }

        // Before version 14 the spinner also reserves summaryMarginEnd next to its own width,
        // matching the gap onLayout leaves before it.
        int circleWidth = 0; //loading
        if (progressBar != null && progressBar.getVisibility() == VISIBLE) {
            circleWidth = !isRom14OrLater ? progressBar.getMeasuredWidth() + summaryMarginEnd : progressBar.getMeasuredWidth();
        }
        // 使用控件后已经使用掉的总宽度
        int usedWidth = getSlotWidth() + textStart + textEnd + circleWidth;
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            usedWidth += itemMode == 1 ? 0 : summaryMarginEnd;
        }
        if (progressBar != null && progressBar.getVisibility() != GONE) {
            usedWidth += middleMargin;
        } else if (customView != null && customView.getVisibility() != GONE) {
            usedWidth += middleMargin;
        } else if (hintView != null && hintView.getVisibility() != GONE) {
            usedWidth += middleMargin;
        }
        // 减去上述宽度剩下可用控件宽度
        int availableWidth = getMeasuredWidth() - usedWidth;
        if (isDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "usedWidth:" + usedWidth + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + titleView.getText());
        }

        float titFull = availableWidth;
        // maxLength is 35% of the free width; for example, 300 gives 105.
        int maxLength = Math.round(0.35F * titFull);

        // This branch applies when both texts together overflow and at least one of them alone
        // fills the whole free width.
        if (leftTextWidth + summaryWidth > availableWidth
                && (leftTextWidth >= availableWidth
                || summaryWidth >= availableWidth)) {

            // When each text alone fills the free width, both get half; for example, 300 gives
            // each a max of 150.
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                // 控件均分
                int maxTitleWidth = Math.round(titFull * 0.5F);
                titleView.setMaxWidth(maxTitleWidth);
                measureWithWidth(titleView, maxTitleWidth);

                if (hintView != null) {
                    hintView.setMaxWidth(maxTitleWidth);
                    measureWithWidth(hintView, maxTitleWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "divide equally:" + maxTitleWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                // The title gets the width the summary leaves over. It counts how many full widths
                // of that size the title text needs. Up to two full lines with no remainder counts
                // as a fit, and the summary keeps its full width.
                int maxTitleWidth = availableWidth - summaryWidth;
                int titleLineSpace = leftTextWidth / maxTitleWidth;
                int titleMod = leftTextWidth % maxTitleWidth;

                if (titleLineSpace <= 2 && (titleLineSpace != 2 || titleMod == 0)) {
                    if (hintView != null) {
                        hintView.setMaxWidth(summaryWidth);
                        measureWithWidth(hintView, summaryWidth);
                    }
                } else if (summaryWidth > maxLength) {
                    if (hintView != null) {
                        hintView.setMaxWidth(maxLength);
                        measureWithWidth(hintView, maxLength);
                    }
                    maxTitleWidth = availableWidth - maxLength;
                } else {
                    if (hintView != null) {
                        hintView.setMaxWidth(summaryWidth);
                        measureWithWidth(hintView, summaryWidth);
                    }
                }

                titleView.setMaxWidth(maxTitleWidth);
                measureWithWidth(titleView, maxTitleWidth);
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "leftTextWidth >= availableWidth line:" + titleLineSpace + " mod:" + titleMod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxTitleWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                // Mirror of the title case: the summary gets the width left after the title. The
                // title is cut to 35% only when the summary would need more than two full lines
                // and the title is wider than maxLength.
                int maxSummaryWidth = availableWidth - leftTextWidth;
                int summaryLineSpace = summaryWidth / maxSummaryWidth;
                int summaryMod = summaryWidth % maxSummaryWidth;

                if (summaryLineSpace <= 2 && (summaryLineSpace != 2 || summaryMod == 0)) {
                    titleView.setMaxWidth(leftTextWidth);
                    measureWithWidth(titleView, leftTextWidth);
                } else if (leftTextWidth > maxLength) {
                    titleView.setMaxWidth(maxLength);
                    measureWithWidth(titleView, maxLength);
                    maxSummaryWidth = availableWidth - maxLength;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureWithWidth(titleView, leftTextWidth);
                }
                if (hintView != null) {
                    hintView.setMaxWidth(maxSummaryWidth);
                    measureWithWidth(hintView, maxSummaryWidth);
                }

                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "summaryWidth >= availableWidth line:" + summaryLineSpace + " mod:" + summaryMod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxSummaryWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            }
        } else {
            // This branch covers both texts fitting together, and overflow where neither text
            // alone fills the free width. The shorter text is capped at half the free width, and
            // the longer one gets the rest.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth; //标题背景长度大于摘要背景
            int maxDigLength = Math.round(titFull * 0.5F);

            if (isTitleLayoutLonger) {
                int maxTitleWidth;
                // Example: free 300, title 200, summary 160. The total overflows, but neither text
                // alone reaches 300. The title is longer and the summary exceeds 150, so both get
                // 150.
                if (summaryWidth > maxDigLength) {
                    if (hintView != null) {
                        hintView.setMaxWidth(maxDigLength);
                        measureWithWidth(hintView, maxDigLength);
                    }
                    maxTitleWidth = availableWidth - maxDigLength;
                } else {
                    if (hintView != null) {
                        hintView.setMaxWidth(summaryWidth);
                        measureWithWidth(hintView, summaryWidth);
                    }
                    maxTitleWidth = availableWidth - summaryWidth;
                }

                titleView.setMaxWidth(maxTitleWidth);
                measureWithWidth(titleView, maxTitleWidth);
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "isTitleLayoutLonger " + "summaryWidth:" + summaryWidth + " maxLength:" + maxDigLength + " maxWidth:" + maxTitleWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0) + " text:" + titleView.getText());
                }
            } else {
                int maxSummaryWidth;
                // When the summary is longer, a short title keeps its full width and the summary
                // gets the rest.
                if (leftTextWidth > maxDigLength) {
                    titleView.setMaxWidth(maxDigLength);
                    measureWithWidth(titleView, maxDigLength);
                    maxSummaryWidth = availableWidth - maxDigLength;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureWithWidth(titleView, leftTextWidth);
                    maxSummaryWidth = availableWidth - leftTextWidth;
                }

                if (hintView != null) {
                    hintView.setMaxWidth(maxSummaryWidth);
                    measureWithWidth(hintView, maxSummaryWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "TitleLayoutLess " + "leftTextWidth:" + leftTextWidth + " maxLength:" + maxDigLength + " maxWidth:" + maxSummaryWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0) + " text:" + titleView.getText() + " titleWidth:" + titleView.getMeasuredWidth());
                }
            }
        }

        if (itemStartPadding != 0 || itemEndPadding != 0) {
            setMinimumHeight(itemMinHeight + itemStartPadding + itemEndPadding);
            if (isDebugOn) {
                VLogUtils.i("vlistitem_5.1.1.1", "increasePaddingTop: " + VPixelUtils.px2dp(itemStartPadding) + "mItemIncreasePaddingBottom: " + VPixelUtils.px2dp(itemEndPadding) + " getMinimumHeight:" + VPixelUtils.px2dp(getMinimumHeight()));
            }
        }

        int titleHeight;
        // The minimum height becomes the title height plus view padding, item paddings and both
        // extras. The summary can raise it further but never lower it.
        if (titleView.getVisibility() != GONE) {
            titleHeight = titleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            titleHeight = titleHeight + itemStartPadding + itemEndPadding + paddingTopExtra + paddingBottomExtra;
            VLogUtils.d("vlistitem_5.1.1.1", "titleHeight=" + titleHeight + ",mTitleView.getMeasuredHeight()=" + titleView.getMeasuredHeight());
            setMinimumHeight(titleHeight);
        }

        if (hintView != null && hintView.getVisibility() != GONE) {
            //computeHintHeight
            int hintHeight = hintView.getMeasuredHeight() + itemStartPadding + itemEndPadding + paddingTopExtra + paddingBottomExtra;
            setMinimumHeight(Math.max(hintHeight, getMinimumHeight()));
        }

        // Width follows the parent spec. For height, -2 carries no valid MeasureSpec mode, so
        // getDefaultSize returns the suggested minimum height whatever the parent's height limit.
        setMeasuredDimension(View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), View.getDefaultSize(getSuggestedMinimumHeight(), -2));
    }


    /**
     * 设置是否禁用
     * @param enabled 是否可用
     */
    @Override
    public final void setEnabled(boolean enabled) {
        // After the base updates the row, an accessory of type 2, 16, 17 or 18 (read from
        // itemMode) has its alpha dimmed or restored. Other types, including the type-19 button,
        // are left as they are.
        super.setEnabled(enabled);
        int accessoryType = itemMode;
        View accessoryView = customView;
        if (accessoryView != null) {
            if (accessoryType == 16 || accessoryType == 2 || accessoryType == 17 || accessoryType == 18) {
                applyEnabledAlpha(accessoryView, enabled);
            }
        }
    }

}
