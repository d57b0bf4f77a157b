/*
 * Builds one row of a settings-style list as a custom view group: an optional leading icon, a
 * title with a subtitle (summaryView) stacked under it, an end-aligned hint text (hintView), a
 * trailing arrow, custom view or loading button, a small badge beside the title, and a bottom
 * divider. The constructor reads styled attributes by their index in ThemeAttrs.themeAttrIds,
 * creates children lazily and applies a card style that fixes corner rounding, vertical insets and
 * the click background. onMeasure splits the free width between the title/subtitle column and the
 * hint, sets vertical padding and resolves the row height. onLayout then places children,
 * mirroring horizontally for RTL. Layout relies on the max widths and padding that onMeasure sets,
 * and on end widgets being placed before the hint and subtitle that read their edges.
 */
package com.torviria.widget.listitem;

import app.text.StringUtils;

import ui.colors.ThemeAttrs;

import selector.ColorStateListener;
import selector.ListSelectorDrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

/**
 * Most child views and the inset, margin and rounding fields come from VListBase; the members
 * below hold row sizes and the click-background state.
 */
public class VListContent extends VListBase {
    /**
     * Vertical padding and minimum row heights, read once in the constructor. onMeasure chooses
     * among them depending on whether a subtitle shows under the title and whether the text wraps.
     */
    public final int singleLinePadding;
    public final int multiLinePadding;
    public final int singleLineWithIconMinHeight;
    public final int singleLineMinHeight;
    public final int multiLineMinHeight;
    /**
     * Row background, created lazily by showListItemSelector or setupClickBackground and reused
     * afterwards, so later calls only recolor or restyle it.
     */
    public ListSelectorDrawable clickDrawable;
    /**
     * setupClickBackground sets both to -1, and onConfigurationChanged passes them to
     * VResUtils.getColor to get the override press and background colors.
     */
    public int backgroundColor = 0;
    public int secondaryColor = 0;
    /**
     * Bottom padding that refreshLayout gives the title only when title and subtitle are both
     * visible.
     */
    public int titleSubtitlePadding = 0;
    /**
     * Card corner radius from resources. onVisibilityChanged rebuilds the corner flags only while
     * cornerRadius still equals this value.
     */
    public float cardRadius;
    /**
     * Defaults to true. It gates showListItemSelector and becomes the click drawable's stateAware
     * flag, so a non-selectable row ends with a null background or one with no state reaction.
     */
    public boolean selectable = true;

    /**
     * Reads dimensions first, then the styled attributes in a fixed order. The order matters:
     * selectable (index 4) is read before the card style (index 9), which uses it to choose
     * between a selector and a null background. Title and subtitle are set before the badge and
     * the hint.
     */
    public VListContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        multiLinePadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        // isPad is read right after super, so its value is the one VListBase's constructor left.
        // Pad layouts get their own single-line padding and min heights.
        singleLinePadding = VResUtils.getDimensionPixelSize(context, isPad ? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        singleLineMinHeight = VResUtils.getDimensionPixelSize(context, isPad ? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        singleLineWithIconMinHeight = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        multiLineMinHeight = VResUtils.getDimensionPixelSize(context, isPad ? R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);
        titleSubtitlePadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        // Indices passed to ta below are positions in ThemeAttrs.themeAttrIds. The array is
        // recycled at the end of the constructor, so every read has to happen before that.
        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeAttrs.themeAttrIds, 0, 0);
        //图标设置
        if (ta.hasValue(1)) {
            // A resource id of 0 or one that resolves to no drawable still creates the icon view
            // but leaves it GONE, so it takes no space in measure or layout.
            int iconId = ta.getResourceId(1, 0);
            Drawable icon = VResUtils.getDrawable(contextBridge,iconId);
            addIconView();
            leadingIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            leadingIcon.setImageDrawable(icon);

        }
        //图标大小设置
        if (ta.hasValue(2)) {
            // Only positive sizes are applied. setIconSize treats the value as dp and converts it,
            // so a default or negative attribute keeps the icon's default layout params.
            int iconSize = ta.getInt(2, -1);
            if (iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        //标题设置
        if (ta.hasValue(8)) {
            // setTitleText and setHintText are inherited. setSubtitleText below creates the
            // subtitle view only for non-empty text.
            setTitleText(ta.getText(8));
        }
        //副标题设置
        if (ta.hasValue(6)) {
            setSubtitleText(ta.getText(6));
        }
        //小红点设置
        boolean badgeEnabled = ta.getBoolean(3, false) ;
        if(badgeEnabled && endIcon == null){
            endIcon = new ImageView(contextBridge);
            endIcon.setId(R.id.badge);
            endIcon.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(endIcon,false );
            }
            // The badge background resource is cast to GradientDrawable to recolor it. If the cast
            // or the recoloring throws, the error is logged and the uncolored drawable is used
            // instead.
            try {
                GradientDrawable gradientDrawable = (GradientDrawable)VResUtils.getDrawable(contextBridge,R.drawable.torviria_vlistitem_badge_background_rom13_0);
                int badgeColor = VResUtils.getColor(contextBridge,R.color.torviria_vlistitem_badge_color_rom13_0);
                gradientDrawable.setColor(badgeColor);
                endIcon.setImageDrawable(gradientDrawable);
            } catch (Exception e) {
                VLogUtils.e("vlistitem_5.1.1.1", "addBadgeView error:", e);
                endIcon.setImageDrawable(VResUtils.getDrawable(contextBridge,R.drawable.torviria_vlistitem_badge_background_rom13_0));
            }
            // The badge is a badgeSize square. onLayout positions it from these layout params
            // rather than from its measured size.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(badgeSize, badgeSize);
            addView(endIcon,params);
        }
        // Runs even when endIcon already existed, so an absent or false badge attribute hides a
        // badge that was present.
        if (null != endIcon) {
            endIcon.setVisibility(badgeEnabled ? View.VISIBLE : View.GONE);
        }
        //提示标题设置
        if (ta.hasValue(7)) {
            setHintText(ta.getText(7));
        }
        //尾缀设置
        if (ta.hasValue(0)) {
            // The accessory type defaults to 1. Type 4 means a custom layout, inflated from the
            // resource at index 10 and only when that index has a value. Every other type goes to
            // setAccessoryType.
            int accessoryType = ta.getInt(0, 1);
            if (accessoryType == 4) {
                if (ta.hasValue(10)) {
                    inflateCustomView(accessoryType,
                        ta.getResourceId(10, 0));
                }
            } else if (accessoryType == 4) {
                throw new IllegalArgumentException(
                    "this interface can only pass default types");
            } else {
                setAccessoryType(accessoryType, null);
            }
        }
        //是否可选中
        if (ta.hasValue(4)) {
            // When true, a default selector is installed. Passing -1 tells showListItemSelector to
            // use the plain ListSelectorDrawable constructor with no custom press color.
            selectable = ta.getBoolean(4, false);
            if(selectable){
                if (selectable) {
                    showListItemSelector(-1);
                } else {
                    setBackground(null);
                }
            }
        }
        //设置点击色
        if (ta.hasValue(5)) {
            // An explicit press color. It reaches the drawable only when the row is selectable; an
            // existing drawable in the global theme keeps its own color. A stored value of -1
            // takes the same path as no color at all.
            int selectorColor = ta.getColor(5, -1);
            showListItemSelector(selectorColor);
        }
        //选择背景类型卡片、分割线、无
        if (ta.hasValue(9)) {
            // Any non-zero card style turns off divider drawing. Below merged ROM 15 the row only
            // gets a start margin and a selector, once, guarded by hasLayoutPending. From ROM 15
            // the style also sets insets, corners and a card click background.
            int cardStyle = ta.getInt(9, 0);
            if (cardStyle != 0) {
                drawsDivider = false;
                if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 15.0F) {
                    if(!hasLayoutPending){
                        setStartMargin(startInset);
                        if (selectable) {
                            showListItemSelector(-1);
                        } else {
                            setBackground(null);
                        }
                        hasLayoutPending = true;
                    }
                } else {
                    // The card style is stored in extraPaddingStart, which setupClickBackground,
                    // onConfigurationChanged and onVisibilityChanged read later. layoutChildView
                    // uses itemEndPadding as the inset above the content and itemStartPadding as
                    // the one below it.
                    extraPaddingStart = cardStyle;
                    switch(extraPaddingStart){
                        // Style 1: cardBleed above and below, all four corner flags on, no divider
                        // drawn.
                        case 1:
                            itemEndPadding = itemStartPadding = cardBleed;
                            drawsDivider = false;
                            dividerEnabled = true;
                            isRoundedTop=true;
                            isRoundedBottom=true;
                            isRoundedEnd=true;
                            isRoundedStart=true;
                            break;
                        // Style 2: cardBleed only above, top and bottom corners rounded, divider
                        // drawn.
                        case 2:
                            itemEndPadding = cardBleed;
                            itemStartPadding = 0;
                            drawsDivider = true;
                            dividerEnabled = true;
                            isRoundedTop=true;
                            isRoundedBottom=true;
                            isRoundedEnd=false;
                            isRoundedStart=false;
                            break;
                        // Style 3: cardBleed only below, start and end corners rounded, no
                        // divider.
                        case 3:
                            itemEndPadding = 0;
                            itemStartPadding = cardBleed;
                            drawsDivider = false;
                            dividerEnabled = true;
                            isRoundedTop=false;
                            isRoundedBottom=false;
                            isRoundedEnd=true;
                            isRoundedStart=true;
                            break;
                        // Any other non-zero style: no insets, no rounding, divider drawn.
                        default:
                            itemEndPadding = 0;
                            itemStartPadding = 0;
                            drawsDivider = true;
                            dividerEnabled = true;
                            isRoundedTop=false;
                            isRoundedBottom=false;
                            isRoundedEnd=false;
                            isRoundedStart=false;
                            break;
                    }
                    // The card content start margin is applied once. Later constructor paths see
                    // hasLayoutPending set and skip it.
                    if(!hasLayoutPending) {
                        int cardContentStart = VResUtils.getDimensionPixelSize(contextBridge,R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0);
                        setStartMargin(cardContentStart);
                        hasLayoutPending = true;
                    }
                    // Builds or restyles the card click background for the style stored just
                    // above, so it has to come after the switch.
                    setupClickBackground();
                }
            }
        }
        ta.recycle();
    }

    @Override
    public final void prepareTitleLayout() {
        if (null == hintView) {
            hintView = new ClickableSpanTextView(contextBridge,null);
            hintView.setId(R.id.summary);
            hintView.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(hintView,false);
            }

            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 12 : 13);
            int summaryTextColorRes = R.color.torviria_vlistitem_summary_color_rom13_0;
            if(isPad){
                summaryTextColorRes = R.color.torviria_vlistitem_summary_color_pad_rom13_0;
            }
            // With the global theme on, the color resource id is swapped for a themed identifier
            // looked up by name. Otherwise the local resource id is kept.
            summaryTextColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge,summaryTextColorRes, isGlobalTheme,"preference_summary_text_color", "color","vivo");
            hintView.setTextColor(VResUtils.getColor(contextBridge, summaryTextColorRes));
            VTextWeightUtils.setTextWeight55(hintView);
            hintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            hintView.setTextDirection(TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(hintView, params);
        }
    }

    @Override
    public final void initLayoutParams() {
        cardRadius = cornerRadius = currentRadius = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vlistitem_card_style_corner);

        if (null == titleView) {
            titleView = new ClickableSpanTextView(contextBridge,null);
            // The title gets either the platform title id or the library's own id, so code that
            // looks the title up by id finds it in both setups.
            if (getIsNativeId(contextBridge)) {
                titleView.setId(android.R.id.title);
            } else {
                titleView.setId(R.id.title);
            }
            titleView.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(titleView,false);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isPad ? 15 : 16);
            int titleTextColorRes = R.color.torviria_vlistitem_content_title_color_rom13_0;
            // Pad and ROM 14+ rows share the newer title color. titleColorRes keeps the chosen id,
            // which may be the global-theme one, for later recoloring.
            if(isPad || isRom14OrLater){
                titleTextColorRes = R.color.torviria_vlistitem_content_title_color_rom14_0;
            }
            titleTextColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge,titleTextColorRes, isGlobalTheme,"vigour_text_color_primary_light", "color","vivo");
            this.titleColorRes = titleTextColorRes;
            titleView.setTextColor(VResUtils.getColor(contextBridge, titleTextColorRes));
            VTextWeightUtils.setTextWeight60(titleView);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setTextDirection(TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(titleView,params);
        }
        //初始化accesstoryView
        if (null == actionIcon) {
            actionIcon = new ImageView(contextBridge);
            actionIcon.setId(R.id.arrow);
            actionIcon.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(actionIcon,false);
            }
            // The arrow drawable depends on the ROM. In the global theme or before ROM 14 the
            // theme-resolved resource is set directly. Otherwise the drawable is tinted with the
            // arrow color (SRC_IN), and iconTintColorRes is recorded.
            int accessoryTypeRestore= isRom14OrLater?R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0:R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            if (isGlobalTheme || !isRom14OrLater) {
                accessoryTypeRestore = VGlobalThemeUtils.getGlobalIdentifier(contextBridge, accessoryTypeRestore, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                iconDrawableRes = accessoryTypeRestore;
                actionIcon.setImageResource(accessoryTypeRestore);
            } else {
                iconDrawableRes = accessoryTypeRestore;
                Drawable drawable = VResUtils.getDrawable(contextBridge,accessoryTypeRestore);
                this.iconTintColorRes = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable tintedDrawable = VViewUtils.tintDrawableColor(drawable,ColorStateList.valueOf(VResUtils.getColor(contextBridge,R.color.torviria_vlistitem_arrow_color_rom13_0)), PorterDuff.Mode.SRC_IN);
                actionIcon.setImageDrawable(tintedDrawable);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(actionIcon,params);
        }
    }

    @Override
    public final void refreshLayout() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "updateTitlePosition " + titleView.getText() + ",mSubtitleView=" + summaryView);
        }
        if (titleView == null || summaryView == null) {
            if (titleView != null) {
                titleView.setIncludeFontPadding(true);
                titleView.setPadding(0, 0, 0, 0);
            }
            return;
        }
        boolean allShow = titleView.getVisibility() == View.VISIBLE && summaryView.getVisibility() == View.VISIBLE;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "updateTitlePosition " + titleView.getText() + " allShow");
        }
        if (allShow) {
            titleView.setIncludeFontPadding(false);
            titleView.setPadding(0, 0, 0, titleSubtitlePadding);
        } else {
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Idempotent. The icon view is created once with the platform icon id, starts GONE and copies
     * the row's disabled state.
     */
    public final void addIconView() {
        if (leadingIcon == null ) {
            leadingIcon = new ImageView(contextBridge);
            leadingIcon.setId(android.R.id.icon);
            leadingIcon.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(leadingIcon,false);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(leadingIcon,params);
        }
    }

    /**
     * Builds the card-shaped click background once. Later calls only change the corner style and
     * redraw it, keeping earlier colors. The card color comes from resources, or in the global
     * theme from a themed color. If that themed color is 0, it is chosen from the
     * window-background gray setting and the gray level of the title color.
     */
    public final void setupClickBackground() {
        int windowBgGray = -1;
        backgroundColor = -1;
        secondaryColor = -1;
        // Both defaults are resolved from the -1 values set just above. The override block near
        // the end applies only if either result is non-zero and the global theme is off.
        int backgroundColorDefault = VResUtils.getColor(contextBridge, -1);
        int secondaryColorDefault = VResUtils.getColor(contextBridge, secondaryColor);
        if(null == clickDrawable){
            setClickable(true);
            //按卡片样式创建点击背景
            int cardStyle = extraPaddingStart;
            // Both layers are corner drawables built for the same card style. setCornerStyle and
            // refreshDrawables later reshape them together.
            ListSelectorDrawable drawable = new ListSelectorDrawable(new Drawable[]{ListSelectorDrawable.createCornerDrawable(contextBridge, cardStyle), ListSelectorDrawable.createCornerDrawable(contextBridge, cardStyle)});
            drawable.pressAlpha = 0;
            drawable.allowSelectedState = true;
            drawable.selectorActive = false;
            drawable.pressColor = ColorStateList.valueOf(-855310);
            drawable.backgroundColor = ColorStateList.valueOf(0);
            drawable.fadingCount = 0;
            drawable.followSystemColor = VThemeIconUtils.getFollowSystemColor();
            // stateAware and simpleDraw are assigned again further down. The later values, from
            // selectable and the OS 4.0 check, are the ones kept.
            drawable.stateAware = true;
            drawable.simpleDraw = true;
            drawable.insetStart = 0;
            drawable.insetEnd = 0;
            drawable.cornerDrawable = new VRoundedCornerDrawable(0, 0);
            drawable.mainHandler = new Handler(Looper.getMainLooper());
            drawable.context = contextBridge;
            drawable.stateAware = selectable;
            drawable.cornerRadius = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vclickdrawable_radius);
            drawable.setCornerStyle(cardStyle);
            drawable.simpleDraw = VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(contextBridge));
            drawable.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(contextBridge);
            drawable.bitmapSize = R.color.torviria_vclickdrawable_card_click_background;
            int clickColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_click_background);
            int cardColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_default_background);
            // In the global theme the themed card color wins. A themed color of 0 means none is
            // defined, which triggers the gray-level choice.
            if (drawable.isGlobalTheme) {
                cardColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_click_background_global_theme);
                if (cardColor == 0) {
                    //全局主题下按窗口背景灰度和标题颜色灰度选择卡片颜色
                    int titleColor = VResUtils.getColor(contextBridge,
                            VGlobalThemeUtils.getGlobalIdentifier(contextBridge, "vigour_text_color_primary_light", "color", "vivo"));
                    try {
                        // The system gray value stays -1 if the setting is absent or reading it
                        // throws, so the range checks fall through to the default light/dark pair.
                        windowBgGray = Settings.System.getInt(contextBridge.getContentResolver(), "theme_gray_value", -1);
                    } catch (Exception e) {
                        if (VLogUtils.sIsDebugOn) {
                            StringUtils.logError(e, new StringBuilder("getWindowBgDrawableGray"), "CardStyleUtils");
                        }
                    }
                    int titleColorGray = (int) VColorUtils.getColorGray(titleColor);
                    // Gray bands: 190–255 and 140–189 each have a light and a dark card color, and
                    // anything else uses the default pair. A title gray above 215 picks the light
                    // variant. Example: window gray 200 with title gray 230 gives the 190–255
                    // light color.
                    if (windowBgGray >= 190 && windowBgGray <= 255) {
                        if (titleColorGray > 215) {
                            cardColor = VResUtils.getColor(contextBridge, R.color.originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0);
                        } else {
                            cardColor = VResUtils.getColor(contextBridge, R.color.originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0);
                        }
                    } else if (windowBgGray >= 140 && windowBgGray < 190) {
                        if (titleColorGray > 215) {
                            cardColor = VResUtils.getColor(contextBridge, R.color.originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0);
                        } else {
                            cardColor = VResUtils.getColor(contextBridge, R.color.originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0);
                        }
                    } else if (titleColorGray > 215) {
                        cardColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_bg_default_light_rom15_0);
                    } else {
                        cardColor = VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_bg_default_dark_rom15_0);
                    }
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.i("CardStyleUtils", "getCardColor windowBgDrawableGray:" + windowBgGray + " titleColorGray:" + titleColorGray + " cardColor:" + Integer.toHexString(cardColor));
                    }
                }
            }
            drawable.backgroundColor = ColorStateList.valueOf(cardColor);
            drawable.pressColor = ColorStateList.valueOf(clickColor);
            // The listener is bound to this drawable and handed to setSystemColorOS4 together with
            // followSystemColor, so system color updates reach the new background.
            ColorStateListener listener = new ColorStateListener(drawable, contextBridge);
            VThemeIconUtils.setSystemColorOS4(contextBridge, drawable.followSystemColor, listener);
            VLogUtils.d("vclickdrawable_5.0.1.3", "vclickdrawable_5.0.1.3");
            clickDrawable = drawable;
        }else{
            //卡片样式切换
            clickDrawable.setCornerStyle(extraPaddingStart);
            clickDrawable.refreshDrawables();
        }
        // Outside the global theme, a non-zero default replaces both the press color and the
        // background color, then the layers are redrawn.
        if(!isGlobalTheme){
            //选择背景色
            if(backgroundColorDefault != 0 || secondaryColorDefault != 0){
                //点击色
                clickDrawable.setPressColor(ColorStateList.valueOf(backgroundColorDefault));
                //背景色
                clickDrawable.backgroundColor = ColorStateList.valueOf(secondaryColorDefault);
                clickDrawable.refreshDrawables();
            }
        }
        // stateAware always follows selectable and the drawable is installed on every call,
        // whichever branch created or updated it.
        clickDrawable.stateAware = selectable;
        setBackground(clickDrawable);
    }

    /**
     * Centers the child vertically in the row height minus the inset above (itemEndPadding) and
     * the one below (itemStartPadding). Example: height 200, child 48, insets 12 and 0 gives
     * (200−48−12−0)/2+12 = 82. A custom view whose height is MATCH_PARENT instead fills the space
     * between top and bottom padding.
     */
    public final void layoutChildView(View child, int childLeft, int childRight, int parentBottom) {
        int childHeight = child.getMeasuredHeight();
        child.getMeasuredWidth();
        int childTop = (parentBottom - childHeight - itemEndPadding - itemStartPadding) / 2 + itemEndPadding;
        //自定义view若layoutHeight为match_parent则按上下padding铺满高度
        if(child == customView && child.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
            childTop = getPaddingTop();
            childHeight = parentBottom - getPaddingTop() - getPaddingBottom();
        }
        int childBottom = childTop + childHeight;
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    /**
     * Creates the subtitle view once, at 11sp and start-aligned. summaryColorRes records the
     * possibly theme-resolved color id for later recoloring.
     */
    public final void addSubtitleView(){
        if(null == summaryView){
            summaryView = new ClickableSpanTextView(contextBridge,null);
            summaryView.setId(R.id.subtitle);
            summaryView.setVisibility(View.GONE);
            if(!isEnabled()){
                setViewEnabled(summaryView,false);
            }

            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            int subtitleTextColorRes = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            subtitleTextColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge,subtitleTextColorRes, isGlobalTheme,"vigour_preference_summary_ex_text_color", "color","vivo");
            this.summaryColorRes = subtitleTextColorRes;
            summaryView.setTextColor(VResUtils.getColor(contextBridge, subtitleTextColorRes));
            VTextWeightUtils.setTextWeight55(summaryView);
            summaryView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            summaryView.setTextDirection(TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(summaryView,params);
        }
    }

    /**
     * Calls addIconView first, so the icon exists and carries the layout params that addView gave
     * it before they are changed. Width and height are set to the same converted size, and
     * FIT_CENTER scales the image into the square.
     */
    public final void setIconSize(int iconSize) {
        addIconView();
        if (leadingIcon != null) {
            ViewGroup.LayoutParams layoutParams = leadingIcon.getLayoutParams();
            layoutParams.height = layoutParams.width = VResUtils.dp2Px(iconSize);
            leadingIcon.setLayoutParams(layoutParams);
            leadingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Empty or null text never creates the view. It only hides an existing one, which
     * refreshLayout then switches back to the standalone title mode.
     */
    public final void setSubtitleText(CharSequence subTitle){
        if(!TextUtils.isEmpty(subTitle)){
            addSubtitleView();
        }
        if (null != summaryView) {
            summaryView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
            summaryView.setText(subTitle);
            refreshLayout();
        }
    }

    /**
     * -1 selects the default drawable; any other value becomes the press color. An existing
     * drawable is recolored only outside the global theme. The background color is reset on each
     * call, and a non-selectable row gets a null background.
     */
    public final void showListItemSelector(int selectorColor) {
        if (selectable) {
            setClickable(true);
            if (clickDrawable == null) {
                clickDrawable = selectorColor == -1 ? new ListSelectorDrawable(contextBridge) : new ListSelectorDrawable(contextBridge,selectorColor);
            } else if(!isGlobalTheme) {
                if(selectorColor!= -1) {
                    //点击色
                    clickDrawable.setPressColor(ColorStateList.valueOf(selectorColor));
                }
            }
            clickDrawable.backgroundColor = ColorStateList.valueOf(VResUtils.getColor(contextBridge, -1));
            clickDrawable.refreshDrawables();
            setBackground(clickDrawable);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_5.1.1.1", "showListItemSelector, but mIsSelectable is false");
            }
            setBackground(null);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (needsRefresh) {
            needsRefresh = false;
            if (clickDrawable != null) {
                int backgroundColorDefault = VResUtils.getColor(contextBridge, backgroundColor);
                int secondaryColorDefault = VResUtils.getColor(contextBridge, secondaryColor);
                if(!isGlobalTheme) {
                    //选择背景色
                    if (backgroundColorDefault != 0 || secondaryColorDefault != 0) {
                        //点击色
                        clickDrawable.setPressColor(ColorStateList.valueOf(backgroundColorDefault));
                        //背景色
                        clickDrawable.backgroundColor = ColorStateList.valueOf(secondaryColorDefault);
                        clickDrawable.refreshDrawables();
                    } else if(VRomVersionUtils.getMergedRomVersion(contextBridge) >= 15.0F && extraPaddingStart != 0){
                        clickDrawable.setPressColor(ColorStateList.valueOf(VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_click_background)));
                        clickDrawable.backgroundColor = ColorStateList.valueOf(VResUtils.getColor(contextBridge, R.color.torviria_vclickdrawable_card_default_background));
                        clickDrawable.refreshDrawables();
                    }
                }
                VThemeIconUtils.setSystemColorOS4(contextBridge, clickDrawable.followSystemColor, new ColorStateListener(clickDrawable,contextBridge));
                setBackground(clickDrawable);
            }
            if(drawsDivider){
                dividerPaint.setColor(VResUtils.getColor(contextBridge, dividerColorRes));
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                final int childRight = getWidth() - getPaddingStart() - textStart;
                final int childLeft = childRight - leadingIcon.getMeasuredWidth();
                layoutChildView(leadingIcon, childLeft, childRight, getMeasuredHeight());
            } else {
                // LTR leading icon: starts textStart past the start padding. Example: padding 16,
                // textStart 8, icon 40 wide gives left 24 and right 64.
                final int childLeft = getPaddingStart() + textStart;
                final int childRight = childLeft + leadingIcon.getMeasuredWidth();
                layoutChildView(leadingIcon, childLeft, childRight, getMeasuredHeight());
            }
        }
        if (actionIcon != null && actionIcon.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                // In RTL the end widgets are laid out from the left edge, at getPaddingEnd() +
                // textEnd.
                final int childLeft = getPaddingEnd() + textEnd;
                final int childRight = childLeft + actionIcon.getMeasuredWidth();
                layoutChildView(actionIcon, childLeft, childRight, getMeasuredHeight());
            } else {
                final int childRight = getWidth() - getPaddingEnd() - textEnd;
                final int childLeft = childRight - actionIcon.getMeasuredWidth();
                layoutChildView(actionIcon, childLeft, childRight, getMeasuredHeight());
            }
        }
        if (customView != null && customView.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                final int childLeft = getPaddingEnd() + textEnd;
                final int childRight = childLeft + customView.getMeasuredWidth();
                layoutChildView(customView, childLeft, childRight, getMeasuredHeight());
            } else {
                final int childRight = getWidth() - getPaddingEnd() - textEnd;
                final int childLeft = childRight - customView.getMeasuredWidth();
                layoutChildView(customView, childLeft, childRight, getMeasuredHeight());
            }
        }
        if (loadingButton != null && loadingButton.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                // The loading button uses switchStart rather than textEnd as its gap from the end
                // edge.
                final int childLeft = getPaddingEnd() + switchStart;
                final int childRight = childLeft + loadingButton.getMeasuredWidth();
                layoutChildView(loadingButton, childLeft, childRight, getMeasuredHeight());
            } else {
                final int childRight = getWidth() - getPaddingEnd() - switchStart;
                final int childLeft = childRight - loadingButton.getMeasuredWidth();
                layoutChildView(loadingButton, childLeft, childRight, getMeasuredHeight());
            }
        }
        // The hint sits against the nearest visible end widget, checked in the order arrow, custom
        // view, loading button, with a gap of summaryMarginEnd. With no end widget it sits textEnd
        // from the padded edge. Example: LTR, arrow left at 1000, gap 12, hint 200 wide gives
        // right 988 and left 788.
        if (hintView != null && hintView.getVisibility() != GONE) {
            int hintMargin = summaryMarginEnd;
            if (isLayoutRtl()) {
                int leftEndPosition = this.getPaddingEnd();
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    leftEndPosition = actionIcon.getRight();
                } else if (customView != null && customView.getVisibility() != GONE) {
                    leftEndPosition = customView.getRight();
                } else if (loadingButton != null && loadingButton.getVisibility() != GONE) {
                    leftEndPosition = loadingButton.getRight();
                } else {
                    //没有可见的后置控件/视图时，间距取textEnd
                    hintMargin = textEnd;
                }
                int childLeft = leftEndPosition + hintMargin;
                int childRight = childLeft + hintView.getMeasuredWidth();
                layoutChildView(hintView, childLeft, childRight, getMeasuredHeight());
            } else {
                int rightEndPosition = getWidth() - this.getPaddingEnd();
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    rightEndPosition = actionIcon.getLeft();
                } else if (customView != null && customView.getVisibility() != GONE) {
                    rightEndPosition = customView.getLeft();
                } else if (loadingButton != null && loadingButton.getVisibility() != GONE) {
                    rightEndPosition = loadingButton.getLeft();
                } else {
                    //没有可见的后置控件/视图时，间距取textEnd
                    hintMargin = textEnd;
                }
                int childRight = rightEndPosition - hintMargin;
                int childLeft = childRight - hintView.getMeasuredWidth();
                layoutChildView(hintView, childLeft, childRight, getMeasuredHeight());
            }
        }
        // The title starts iconTitleMargin past a visible leading icon, otherwise textStart past
        // the start padding. Its width is the measured one, which onMeasure capped with
        // setMaxWidth.
        if (titleView != null && titleView.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                int rightStartPosition = getWidth() - this.getPaddingStart();
                if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
                    rightStartPosition = leadingIcon.getLeft() - iconTitleMargin;
                } else {
                    //没有leading图标时，startMargin等于textStart（标题最左侧间距）
                    rightStartPosition -= textStart;
                }
                int childRight = rightStartPosition;
                int childLeft = childRight - titleView.getMeasuredWidth();
                layoutChildView(titleView, childLeft, childRight, getMeasuredHeight());
            } else {
                int leftStartPosition = getPaddingStart();
                if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
                    leftStartPosition = leadingIcon.getRight() + iconTitleMargin;
                } else {
                    leftStartPosition += textStart;
                }
                int childLeft = leftStartPosition;
                int childRight = childLeft + titleView.getMeasuredWidth();
                layoutChildView(titleView, childLeft, childRight, getMeasuredHeight());
            }
        }
        // With a visible title, the title is laid out again so title and subtitle are centered as
        // one stack, with the subtitle directly under it. Example: height 200, title 50, subtitle
        // 40, no insets gives top 55, title 55–105, subtitle 105–145.
        if (summaryView != null && summaryView.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                int rightEndPosition = getPaddingEnd() + textEnd;
                int leftEndPosition;
                int startRightPosition;
                int childRight;
                int childTop;
                int childBottom;
                if (titleView != null && titleView.getVisibility() != GONE) {
                    startRightPosition = titleView.getRight();
                    int titleHeight = titleView.getMeasuredHeight();
                    int summaryViewHeight = summaryView.getMeasuredHeight();
                    int top = ((getMeasuredHeight() - titleHeight - summaryViewHeight) - itemEndPadding - itemStartPadding) / 2 + itemEndPadding;
                    childRight = startRightPosition;
                    titleView.layout(titleView.getLeft(), top, childRight, top + titleView.getMeasuredHeight());
                    childTop = titleView.getBottom();
                    childBottom = childTop + summaryView.getMeasuredHeight();
                } else {
                    startRightPosition = getWidth() - getPaddingStart();
                    if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
                        startRightPosition = leadingIcon.getLeft() - iconTitleMargin;
                    } else {
                        startRightPosition -= textStart;
                    }
                    childRight = startRightPosition;
                    int summaryViewHeight = summaryView.getMeasuredHeight();
                    // Without a title, the subtitle alone is centered between the insets, starting
                    // where the title would have started.
                    int top = (getMeasuredHeight() - summaryViewHeight - itemEndPadding - itemStartPadding) / 2;
                    childTop = itemEndPadding + top;
                    childBottom = childTop + summaryView.getMeasuredHeight();
                }
                int summaryWith = summaryView.getMeasuredWidth();
                int left = childRight - summaryWith;
                // In RTL the subtitle's left edge is pushed right of every visible end widget and
                // of the hint, keeping middleMargin from each, and then kept at least at
                // paddingEnd + textEnd.
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    int maxL = actionIcon.getRight() + middleMargin;
                    if (left < maxL) {
                        left = maxL;
                    }
                }
                if (customView != null && customView.getVisibility() != GONE) {
                    int maxL = customView.getRight() + middleMargin;
                    if (left < maxL) {
                        left = maxL;
                    }
                }
                if (hintView != null && hintView.getVisibility() != GONE) {
                    int maxL = hintView.getRight() + middleMargin;
                    if (left < maxL) {
                        left = maxL;
                    }
                }
                if (loadingButton != null && loadingButton.getVisibility() != GONE) {
                    int maxL = loadingButton.getRight() + middleMargin;
                    if (left < maxL) {
                        left = maxL;
                    }
                }
                leftEndPosition = left;
                int childLeft = leftEndPosition >= rightEndPosition ? leftEndPosition : rightEndPosition;
                summaryView.layout(childLeft, childTop, childRight, childBottom);
            } else {
                int leftEndPosition = getPaddingEnd() + textEnd;
                int startLeftPosition;
                int childLeft;
                int endRightPosition;
                int childTop;
                int childBottom;
                if (titleView != null && titleView.getVisibility() != GONE) {
                    startLeftPosition = titleView.getLeft();
                    int height = titleView.getMeasuredHeight();
                    int summaryViewHeight = summaryView.getMeasuredHeight();
                    int top = ((getMeasuredHeight() - height - summaryViewHeight) - itemEndPadding - itemStartPadding) / 2 + itemEndPadding;
                    childLeft = startLeftPosition;
                    titleView.layout(childLeft, top, titleView.getRight(), top + titleView.getMeasuredHeight());
                    childTop = titleView.getBottom();
                    childBottom = childTop + summaryView.getMeasuredHeight();
                } else {
                    startLeftPosition = getPaddingStart();
                    if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
                        startLeftPosition = leadingIcon.getRight() + iconTitleMargin;
                    } else {
                        startLeftPosition += textStart;
                    }
                    childLeft = startLeftPosition;
                    int summaryViewHeight = summaryView.getMeasuredHeight();
                    int top = (getMeasuredHeight() - summaryViewHeight - itemEndPadding - itemStartPadding) / 2;
                    childTop = itemEndPadding + top;
                    childBottom = childTop + summaryView.getMeasuredHeight();
                }
                // In LTR the subtitle's right edge is pulled in to middleMargin before any visible
                // end widget or the hint. It is finally capped at width − (paddingEnd + textEnd).
                endRightPosition = summaryView.getMeasuredWidth() + childLeft;
                if (actionIcon != null && actionIcon.getVisibility() != GONE) {
                    int maxR = actionIcon.getLeft() - middleMargin;
                    if (endRightPosition > maxR) {
                        endRightPosition = maxR;
                    }
                }
                if (customView != null && customView.getVisibility() != GONE) {
                    int maxR = customView.getLeft() - middleMargin;
                    if (endRightPosition > maxR) {
                        endRightPosition = maxR;
                    }
                }
                if (hintView != null && hintView.getVisibility() != GONE) {
                    int maxR = hintView.getLeft() - middleMargin;
                    if (endRightPosition > maxR) {
                        endRightPosition = maxR;
                    }
                }
                if (loadingButton != null && loadingButton.getVisibility() != GONE) {
                    int maxR = loadingButton.getLeft() - middleMargin;
                    if (endRightPosition > maxR) {
                        endRightPosition = maxR;
                    }
                }
                int childRight = endRightPosition > getWidth() - leftEndPosition ? getWidth() - leftEndPosition : endRightPosition;
                summaryView.layout(childLeft, childTop, childRight, childBottom);
            }
        }
        // The badge is placed only when the title is visible: titleBadgeMargin past the title's
        // end edge and centered on the title's height, using its layout-params size.
        View badgeView = endIcon;
        if (badgeView != null && badgeView.getVisibility() != GONE) {
            if (isLayoutRtl()) {
                ViewGroup.LayoutParams layoutParams = endIcon.getLayoutParams();
                if (titleView != null && titleView.getVisibility() != GONE) {
                    final int childRight = titleView.getLeft() - titleBadgeMargin;
                    final int childLeft = childRight - layoutParams.width;
                    final int top = titleView.getTop();
                    final int height = titleView.getMeasuredHeight();
                    int childTop = ((height - layoutParams.height) / 2) + top;
                    final int childBottom = childTop + layoutParams.height;
                    endIcon.layout(childLeft, childTop, childRight, childBottom);
                }
            } else {
                ViewGroup.LayoutParams layoutParams = endIcon.getLayoutParams();
                if (titleView != null && titleView.getVisibility() != GONE) {
                    final int childLeft = titleView.getRight() + titleBadgeMargin;
                    final int childRight = childLeft + layoutParams.width;
                    final int top = titleView.getTop();
                    final int height = titleView.getMeasuredHeight();
                    int childTop = ((height - layoutParams.height) / 2) + top;
                    final int childBottom = childTop + layoutParams.height;
                    endIcon.layout(childLeft, childTop, childRight, childBottom);
                }
            }

        }
        // Divider bounds: when dividerEnabled, the divider starts at the text edge (title,
        // otherwise subtitle) so it lines up with the text, and otherwise spans the full width. If
        // neither text view is visible, the text-side edge keeps its previous value.
        if (isLayoutRtl()) {
            rectLeft = 0;
            if (dividerEnabled) {
                if (titleView != null && titleView.getVisibility() != GONE) {
                    rectRight = titleView.getRight();
                } else if(summaryView != null && summaryView.getVisibility() != GONE){
                    rectRight = summaryView.getRight();
                }
            } else {
                rectRight = getMeasuredWidth();
            }

        } else {
            rectRight = getMeasuredWidth();
            if (dividerEnabled) {
                if (titleView != null && titleView.getVisibility() != GONE) {
                    rectLeft = titleView.getLeft();
                } else if(summaryView != null && summaryView.getVisibility() != GONE){
                    rectLeft = summaryView.getLeft();
                }
            } else {
                rectLeft = 0;
            }

        }
        rectTop = getMeasuredHeight() - dividerHeight;
        rectBottom = getMeasuredHeight();
        // The divider view is shown and placed along the bottom edge only when drawsDivider is
        // set. clipToPadding is turned off while it shows and back on when it is hidden.
        if (drawsDivider && dividerView != null) {
            setClipToPadding(false);
            dividerView.setVisibility(VISIBLE);
            dividerView.layout((int) rectLeft, getMeasuredHeight() - dividerView.getMeasuredHeight(), (int) rectRight, getMeasuredHeight());
        } else if (dividerView != null) {
            setClipToPadding(true);
            dividerView.setVisibility(GONE);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, hintView);
        }
        if (actionIcon != null && actionIcon.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, actionIcon);
        }
        if (loadingButton != null && loadingButton.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, loadingButton);
        }
        if (customView != null && customView.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, customView);
        }
        if (leadingIcon != null && leadingIcon.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, leadingIcon);
        }
        if (endIcon != null && endIcon.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, endIcon);
        }
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, titleView);
        }
        if (summaryView != null && summaryView.getVisibility() == VISIBLE) {
            measureChildView(widthMeasureSpec, heightMeasureSpec, summaryView);
        }
        int badgeWidth = 0;
        int titleWidth = 0;
        int titleAndBadgeWidth = 0;
        if ( endIcon != null && endIcon.getVisibility() == VISIBLE) {
            badgeWidth = endIcon.getMeasuredWidth() + titleBadgeMargin;
        }
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleWidth = (int) measureContentWidth(titleView);
            titleAndBadgeWidth = titleWidth + badgeWidth;
        }
        int subtitleWidth = 0;
        if (summaryView != null && summaryView.getVisibility() == VISIBLE) {
            subtitleWidth = (int) measureContentWidth(summaryView);
        }
        int summaryWidth = 0;
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            // The extra 1dp on each width is added to the value used in the split below; the
            // measured views themselves are not widened.
            summaryWidth = (int) measureContentWidth(hintView) + VPixelUtils.dp2Px(1.0F);
        }
        int rightTextWidth = Math.max(titleAndBadgeWidth, subtitleWidth);
        int leftTextWidth = rightTextWidth + VPixelUtils.dp2Px(1.0F);
        if (isDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "badgeWidth:" + badgeWidth + " titleAndBadgeWidth:" + titleAndBadgeWidth +
                    " subtitleWidth:" + subtitleWidth + " summaryWidth:" + summaryWidth +
                    " leftTextWidth:" + leftTextWidth + " text:" + titleView.getText());
        }
        int iconWidth = 0;
        if (leadingIcon != null && leadingIcon.getVisibility() == VISIBLE) {
            iconWidth = textStart + leadingIcon.getMeasuredWidth();
        }
        int badgeWidth2 = 0;
        if (endIcon != null && endIcon.getVisibility() == VISIBLE) {
            badgeWidth2 = badgeWidth;
        }
        int titleMarginStart = textStart;
        if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
            titleMarginStart = iconTitleMargin;
        }
        // availableWidth is what remains for the text column and the hint after the icon, margins,
        // the end-widget slot, the badge and the horizontal padding. In itemMode 1 the end margins
        // switch to textEnd.
        int widgetWidth = getSlotWidth();

        int textMarginEnd = middleMargin;
        int summaryMarginEnd;
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            if (itemMode == 1) {
                summaryMarginEnd = textEnd;
            } else {
                summaryMarginEnd = this.summaryMarginEnd;
            }
        } else {
            if (itemMode == 1) {
                textMarginEnd = textEnd;
            }
            summaryMarginEnd = 0;
        }
        int listContentWidth = iconWidth + titleMarginStart + widgetWidth + summaryMarginEnd + textMarginEnd + badgeWidth2;
        int availableWidth = getMeasuredWidth() - listContentWidth - getPaddingStart() - getPaddingEnd();
        if (isDebugOn) {
            VLogUtils.d("vlistitem_5.1.1.1", "iconWidth:" + iconWidth + " titleMarginStart:" + titleMarginStart +
                    " widgetWidth:" + widgetWidth + " badgeWidth: " + badgeWidth2 + " summaryMarginEnd:" + summaryMarginEnd +
                    " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth + " text:" + titleView.getText());
        }
        // Caps the narrower side at 35% of the available width when the other side would otherwise
        // wrap to more than two lines.
        final float maxRatio = 0.35f;
        int maxLength = Math.round(availableWidth * maxRatio);
        // Overflow branch: the two widths together exceed the space and at least one fills it
        // alone. When both fill it, each side gets half.
        if (leftTextWidth + summaryWidth > availableWidth && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) {
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                int orignalMaxWidth = Math.round(availableWidth * 0.5f);
                titleView.setMaxWidth(orignalMaxWidth);
                measureWithWidth(titleView, orignalMaxWidth);
                if (summaryView != null) {
                    summaryView.setMaxWidth(orignalMaxWidth);
                    measureWithWidth(summaryView, orignalMaxWidth);
                }
                if (hintView != null) {
                    hintView.setMaxWidth(orignalMaxWidth);
                    measureWithWidth(hintView, orignalMaxWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "divide equally:" + orignalMaxWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0)+ " text:" + titleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                int orignalMaxWidth = availableWidth - summaryWidth;
                int line = leftTextWidth / orignalMaxWidth;
                int mod = leftTextWidth % orignalMaxWidth;
                if (line > 2 || (line == 2 && mod != 0)) {
                    if (summaryWidth > maxLength) {
                        if (hintView != null) {
                            hintView.setMaxWidth(maxLength);
                            measureWithWidth(hintView, maxLength);
                        }
                        orignalMaxWidth = availableWidth - maxLength;
                    } else {
                        if (hintView != null) {
                            hintView.setMaxWidth(summaryWidth);
                            measureWithWidth(hintView, summaryWidth);
                        }
                    }
                } else {
                    if (hintView != null) {
                        hintView.setMaxWidth(summaryWidth);
                        measureWithWidth(hintView, summaryWidth);
                    }
                }
                titleView.setMaxWidth(orignalMaxWidth);
                measureWithWidth(titleView, orignalMaxWidth);
                if (summaryView != null) {
                    summaryView.setMaxWidth(orignalMaxWidth);
                    measureWithWidth(summaryView, orignalMaxWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + orignalMaxWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0)+ " text:" + titleView.getText());
                }
            } else {
                // Mirror case: the hint is too long. The text column keeps its natural width, or
                // is capped at 35% when the hint would need more than two lines, and the hint gets
                // the rest.
                int maxWidth = availableWidth - leftTextWidth;
                int line = summaryWidth / maxWidth;
                int mod = summaryWidth % maxWidth;
                if (line > 2 || (line == 2 && mod != 0)) {
                    if (leftTextWidth > maxLength) {
                        titleView.setMaxWidth(maxLength);
                        measureWithWidth(titleView, maxLength);
                        if (summaryView != null) {
                            summaryView.setMaxWidth(maxLength);
                            measureWithWidth(summaryView, maxLength);
                        }
                        maxWidth = availableWidth - maxLength;
                    } else {
                        titleView.setMaxWidth(leftTextWidth);
                        measureWithWidth(titleView, leftTextWidth);
                        if (summaryView != null) {
                            summaryView.setMaxWidth(leftTextWidth);
                            measureWithWidth(summaryView, leftTextWidth);
                        }
                    }
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureWithWidth(titleView, leftTextWidth);
                    if (summaryView != null) {
                        summaryView.setMaxWidth(leftTextWidth);
                        measureWithWidth(summaryView, leftTextWidth);
                    }
                }
                if (hintView != null) {
                    hintView.setMaxWidth(maxWidth);
                    measureWithWidth(hintView, maxWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0)+ " text:" + titleView.getText());
                }
            }
        } else {
            // Fitting branch: the longer side gets what the shorter leaves, and the shorter is
            // capped at half. Example: available 600, text 200, hint 250 gives title 200 and hint
            // 400. With text 400 and hint 300, the hint is capped at 300 and the title gets 300.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            int orignalMaxWidth = Math.round(availableWidth * 0.5f);
            int maxWidth;
            if (isTitleLayoutLonger) {
                if (summaryWidth >= orignalMaxWidth) {
                    if (hintView != null) {
                        hintView.setMaxWidth(orignalMaxWidth);
                        measureWithWidth(hintView, orignalMaxWidth);
                    }
                    maxWidth = availableWidth - orignalMaxWidth;
                } else {
                    maxWidth = availableWidth - summaryWidth;
                    if (hintView != null) {
                        hintView.setMaxWidth(summaryWidth);
                        measureWithWidth(hintView, summaryWidth);
                    }
                }
                titleView.setMaxWidth(maxWidth);
                measureWithWidth(titleView, maxWidth);
                if (summaryView != null) {
                    summaryView.setMaxWidth(maxWidth);
                    measureWithWidth(summaryView, maxWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + orignalMaxWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0)+ " text:" + titleView.getText());
                }
            } else {
                if (leftTextWidth > orignalMaxWidth) {
                    titleView.setMaxWidth(orignalMaxWidth);
                    measureWithWidth(titleView, orignalMaxWidth);
                    if (summaryView != null) {
                        summaryView.setMaxWidth(orignalMaxWidth);
                        measureWithWidth(summaryView, orignalMaxWidth);
                    }
                    maxWidth = availableWidth - orignalMaxWidth;
                } else {
                    titleView.setMaxWidth(leftTextWidth);
                    measureWithWidth(titleView, leftTextWidth);
                    if (summaryView != null) {
                        summaryView.setMaxWidth(leftTextWidth);
                        measureWithWidth(summaryView, leftTextWidth);
                    }
                    maxWidth = availableWidth - leftTextWidth;
                }
                if (hintView != null) {
                    hintView.setMaxWidth(maxWidth);
                    measureWithWidth(hintView, maxWidth);
                }
                if (isDebugOn) {
                    VLogUtils.d("vlistitem_5.1.1.1", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + orignalMaxWidth + " maxWidth:" + maxWidth + " summaryHeight:" + (hintView != null ? hintView.getMeasuredHeight() : 0)+ " text:" + titleView.getText());
                }
            }

        }
        // Card mode means no visible leading icon and itemMode 1 or 2. In that mode, phones use
        // the shorter single-line min height instead of the with-icon one.
        boolean isCardMode = false;
        if(leadingIcon != null && leadingIcon.getVisibility() != GONE) {
            isCardMode = false;
        } else {
            if(itemMode == 1 || itemMode == 2) {
                isCardMode = true;
            }
        }
        boolean hasMultiLine = true;
        int minHeight = 0;
        int viewPadding = multiLinePadding;
        // Title plus subtitle: the multi-line min height. The tighter single-line padding is used
        // only when text and hint fit side by side and the subtitle text has no newline.
        if (summaryView != null && summaryView.getVisibility() == VISIBLE && titleView.getVisibility() == VISIBLE) {
            minHeight = multiLineMinHeight;
            if(leftTextWidth + summaryWidth < availableWidth){
                if (summaryView.getVisibility() == VISIBLE) {
                    String text = summaryView.getText().toString();
                    //没有换行符时按照单行处理，有换行符则按照多行处理
                    if (!text.contains("\n")) {
                        viewPadding = singleLinePadding;
                    }
                } else {
                    viewPadding = 0;
                }
            }
        } else {
            // Title only: padding drops to 0 when the title and the hint each fit within their max
            // widths, meaning neither wraps.
            minHeight = isPad ? singleLineMinHeight : (isCardMode ? singleLineMinHeight : singleLineWithIconMinHeight);
            if (titleWidth <= titleView.getMaxWidth() && (hintView == null || summaryWidth <= hintView.getMaxWidth())) {
                hasMultiLine = false;
            }
            if(isDebugOn){
                VLogUtils.i("vlistitem_5.1.1.1","titleWidth:"+titleWidth+" title max:"+titleView.getMaxWidth()+" summaryWidth:"+summaryWidth+" summary max:"+(hintView!=null?hintView.getMaxWidth():0)+" hasMultiLine:"+hasMultiLine);
            }
            if (!hasMultiLine) {
                viewPadding = 0;
            }
        }
        // The padding chosen above becomes the top and bottom padding. The height checks below use
        // it on both sides of each child.
        setPaddingRelative(getPaddingStart(), viewPadding, getPaddingEnd(), viewPadding);
        // Raises the min height to each visible stack plus padding: title alone, title over
        // subtitle, subtitle alone, hint, icon and custom view. The tallest one decides.
        if (titleView.getVisibility() != GONE && (summaryView == null || summaryView.getVisibility() == GONE)) {
            int height = titleView.getMeasuredHeight() + viewPadding + viewPadding;
            if (minHeight < height) {
                minHeight = height;
            }
        }
        if (summaryView != null && summaryView.getVisibility() != GONE) {
            if (titleView.getVisibility() != GONE) {
                int height = titleView.getMeasuredHeight() + summaryView.getMeasuredHeight() + viewPadding + viewPadding;
                if (minHeight < height) {
                    minHeight = height;
                }
            } else {
                int height = summaryView.getMeasuredHeight() + viewPadding + viewPadding;
                if (minHeight < height) {
                    minHeight = height;
                }
            }
        }

        if (hintView != null && hintView.getVisibility() != GONE) {
            int height = hintView.getMeasuredHeight() + viewPadding + viewPadding;
            if (minHeight < height) {
                minHeight = height;
            }
        }
        if (leadingIcon != null && leadingIcon.getVisibility() != GONE) {
            int height;
            height = leadingIcon.getMeasuredHeight() + viewPadding + viewPadding;
            if (minHeight < height) {
                minHeight = height;
            }
        }
        if (customView != null && customView.getVisibility() != GONE) {
            int customViewHeight = customView.getMeasuredHeight();
            int height = customViewHeight + viewPadding + viewPadding;
            if (minHeight < height) {
                minHeight = height;
            }
        }
        // The card insets are added on top, so content keeps its full height inside the bleed. The
        // width comes from the spec; the height comes from getSuggestedMinimumHeight, which
        // includes the min height set here.
        setMinimumHeight(minHeight + itemEndPadding + itemStartPadding);
        int resolveSizeWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int resolveSizeHeight = getDefaultSize(getSuggestedMinimumHeight(), -2);
        setMeasuredDimension(resolveSizeWidth, resolveSizeHeight);

        if(dividerView != null){
            // The divider is measured last so that it does not count toward the row height.
            measureChildView(widthMeasureSpec, heightMeasureSpec, dividerView);
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if(followSystemFillet){
                int newRadius;
                if(VRomVersionUtils.getMergedRomVersion(contextBridge) >= 15.0F) {
                    newRadius = VThemeIconUtils.getFilletByStyle(contextBridge, 100,followSystemFillet);
                } else {
                    int filletLevel = VThemeIconUtils.getSystemFilletLevel();
                    switch (filletLevel){
                        case  0 :
                            newRadius = VPixelUtils.dp2Px(4.0F);
                            break;
                        case  2 :
                            newRadius = VPixelUtils.dp2Px(17.0F);
                            break;
                        case  3 :
                            newRadius = VPixelUtils.dp2Px(24.0F);
                            break;
                        default :
                            newRadius = VPixelUtils.dp2Px(12.0F);
                            break;
                    }
                }
                if (VLogUtils.sIsDebugOn) {
                    StringUtils.logInt(new StringBuilder("newRadius:").append(newRadius).append(" mCurrentRadius:").append(currentRadius).append(" mCardStyle:"), extraPaddingStart, "vlistitem_5.1.1.1");
                }
                if(newRadius != currentRadius) {
                    currentRadius = newRadius;
                    // The corner flags are rebuilt only for a card style whose corner radius was
                    // not customized, using the same mapping as the constructor: style 1 rounds
                    // all corners, 2 top and bottom, 3 start and end.
                    if (extraPaddingStart != 0 && cornerRadius == cardRadius){
                        boolean isRoundTop = extraPaddingStart == 2 || extraPaddingStart == 1;
                        boolean isRoundBottom = extraPaddingStart == 2 || extraPaddingStart == 1;
                        boolean isRoundStart = extraPaddingStart == 3 || extraPaddingStart == 1;
                        boolean isRoundEnd = extraPaddingStart == 3 || extraPaddingStart == 1;
                        currentRadius = newRadius;
                        isRoundedTop=isRoundTop;
                        isRoundedBottom=isRoundBottom;
                        isRoundedStart=isRoundStart;
                        isRoundedEnd=isRoundEnd;
                        Drawable backgroundDrawable = getBackground();
                        if (backgroundDrawable != null) {
                            // Sets the same background drawable again so it is re-applied with the
                            // new radius and corner flags.
                            setBackground(backgroundDrawable);
                        }
                    }
                }
            }
            // A row that is already selected when it becomes visible turns its selector on again,
            // but only if it is selectable and the click drawable exists.
            if (isSelected() && getBackground() != null) {
                if(null != clickDrawable && selectable){
                    clickDrawable.setSelectorActive(isSelected());
                }
            }
        }
    }
}
