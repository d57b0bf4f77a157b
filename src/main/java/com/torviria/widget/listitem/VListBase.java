/*
 * A custom Android ViewGroup base for list rows: a title, summary and hint, icons, a progress bar,
 * and one trailing accessory, which is an action icon, a switch or a custom view. The constructor
 * resolves margins, divider size and theme state from the ContextBridge, then calls
 * initLayoutParams. Subclasses supply initLayoutParams, prepareTitleLayout and refreshLayout, and
 * they lay out the children this class holds in public fields. Shared state (itemMode,
 * textStart/textEnd/switchStart, the corner flags) links setAccessoryType, getSlotWidth, the
 * background hooks and setEnabled. The item recolors on night-mode changes and draws a divider
 * rectangle on newer ROMs.
 */
package com.torviria.widget.listitem;

import app.text.StringUtils;

import app.account2.AccountInfoNonSysAppImpl;

import app.widget.events.SwitchItem;

import selector.ColorAnimatorUpdater;
import selector.DrawableAnimatorListener;
import selector.ListSelectorDrawable;

import app.account.CallbackTask;

import app.control.SwitchViewWrapper;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.lorlefen.R;

import java.lang.reflect.Method;

/**
 * Subclasses must create titleView before setTitleText or applyEnabledAlpha under a global theme
 * is used, since both read it without a null check.
 */
public abstract class VListBase extends ViewGroup {
    public static final boolean isDebugOn = VLogUtils.sIsDebugOn;
    /**
     * Merged-ROM thresholds. 14 gates the reflective text measuring, and 15 gates divider drawing
     * and the highlight color choice.
     */
    private static final float ROM140_VALUE = 14f;
    private static final float ROM150_VALUE = 15f;
    private static final int DEFAULT_ICON_TITLE_MARGIN = R.dimen.torviria_vlistitem_icon_title_margin_rom13_5;
    /* 页边距 */
    private static final int DEFAULT_MARGIN_START_END = R.dimen.torviria_vlistitem_margin_start_end_rom13_5;
    /* 页边距 */
    private static final int DEFAULT_MARGIN_START_END_PAD = R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5;
    /* 间距 */
    private static final int DEFAULT_MIDDLE_MARGIN = R.dimen.torviria_vlistitem_middle_margin_rom13_5;
    /* 间距 */
    private static final int DEFAULT_MIDDLE_MARGIN_PAD = R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5;
    /* 摘要和右标签间距 */
    private static final int DEFAULT_SUMMARY_MARGIN_END = R.dimen.torviria_vlistitem_summary_margin_end_rom13_5;
    /* 左右页边距与开关图标的微调值 */
    private static final int DEFAULT_SWITCH_MARGIN_ADJUST = R.dimen.torviria_vlistitem_switch_adjust_rom13_5;
    private static final int DEFAULT_DIVIDER_LINE_HEIGHT = R.dimen.torviria_vlistitem_divider_line_height_rom13_5;
    /**
     * Both divider heights are read with getDimension, so the stroke width keeps fractional pixels
     * instead of being rounded.
     */
    private static final int DEFAULT_DIVIDER_LINE_HEIGHT_PAD = R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0;
    private static final int DEFAULT_TITLE_BADGE_MARGIN = R.dimen.torviria_vlistitem_title_badge_margin_rom13_5;
    private static final int DEFAULT_BADGE_SIZE = R.dimen.torviria_vlistitem_badge_size_rom13_5;

    /**
     * Static, so every new instance rewrites these for all instances; the last constructed item's
     * resources win.
     */
    public static int marginStartEnd;
    public static int marginStartEndPad;
    /**
     * Static and rewritten by each constructor; the static measureContentWidth reads
     * isRom14OrLater, so it follows the most recently built item.
     */
    public static boolean isRom14OrLater = false;
    public static boolean isPad = false;
    public final ContextBridge contextBridge;
    public boolean isGlobalTheme;
    /**
     * Always true, so setAccessoryType and setEnabled always dim custom content when disabled.
     */
    public final boolean applyDisabledAlpha = true;
    public final Paint dividerPaint;
    public final int dividerColorRes = R.color.torviria_vlistitem_divider_color;
    public int titleColorRes;
    public int hintColorRes;
    public int summaryColorRes;
    public ClickableSpanTextView titleView;
    public ClickableSpanTextView summaryView;
    public ClickableSpanTextView hintView;
    public ImageView actionIcon;
    public ImageView leadingIcon;
    public ImageView endIcon;
    public VProgressBar progressBar;
    public View customView;
    public boolean hasLayoutPending;
    public VLoadingMoveBoolButton loadingButton;
    public int itemStartPadding;
    public int itemEndPadding;
    /* 1：无附件，2：右侧图标，3：开关，4：自定义视图 */
    public int itemMode = 1;
    public int textStart;
    public int textEnd;
    /**
     * Start offset for the switch, equal to textStart minus switchAdjust. For example, textStart
     * 24 and adjust 4 give 20, so the switch sits closer to the edge than text does.
     */
    public int switchStart;
    public final int iconTitleMargin;
    public final int middleMargin;
    public final int summaryMarginEnd;
    public final float dividerHeight;
    public int iconDrawableRes;
    public int iconTintColorRes;
    /**
     * 切换夜间模式需要刷新标志
     */
    public boolean needsRefresh = true;
    public boolean isRoundedTop;
    public boolean isRoundedStart;
    public boolean isRoundedEnd;
    public boolean isRoundedBottom;
    public View dividerView;
    public Drawable dividerDrawable;
    public boolean drawsDivider = false;
    public boolean isNativeId;
    /**
     * -1 means not yet computed; applyEnabledAlpha fills it once from the title color and never
     * recomputes it.
     */
    public int cachedGray = -1;
    /**
     * Snapshot of the night bits of uiMode, compared in onConfigurationChanged to skip changes
     * that do not toggle night mode.
     */
    public int uiModeNight;
    /**
     * Divider rectangle drawn by onDraw; nothing in this class assigns these four fields.
     */
    public float rectLeft;
    public float rectRight;
    public float rectTop;
    public float rectBottom;
    public boolean dividerEnabled = true;
    public float cornerRadius;

    /**
     * 当前主题配置是否应与系统效果一致
     */
    public final boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * 当前主题配置是否应与系统效果一致
     */
    public final boolean followSystemFillet = VThemeIconUtils.getFollowSystemFillet();
    /**
     * Takes cornerRadius while it is still 0; syncBackgroundParams later sets both fields to the
     * same value.
     */
    public float currentRadius = cornerRadius;

    public int extraPaddingStart = 0;
    public int cardBleed = 0;
    public int startInset = 0;

    /**
     * Order matters: every dimension and the start/end offsets are resolved before
     * initLayoutParams runs at the end, so subclass setup can read them. Because it runs inside
     * this constructor, subclass field initializers have not run yet at that point.
     */
    public VListBase(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        contextBridge = ResMapManager.byRomVer(context);
        isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(contextBridge);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");

        iconTitleMargin = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_ICON_TITLE_MARGIN);
        marginStartEnd = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_MARGIN_START_END);
        marginStartEndPad = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_MARGIN_START_END_PAD);
        // Reads the ROM version from the raw context here, while the divider check below uses
        // contextBridge.
        isRom14OrLater = VRomVersionUtils.getMergedRomVersion(context) >= ROM140_VALUE;
        isPad = VDeviceUtils.isPad();
        middleMargin = VResUtils.getDimensionPixelSize(contextBridge, isPad ? DEFAULT_MIDDLE_MARGIN_PAD : DEFAULT_MIDDLE_MARGIN);
        summaryMarginEnd = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_SUMMARY_MARGIN_END);
        switchAdjust = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_SWITCH_MARGIN_ADJUST);
        titleBadgeMargin = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_TITLE_BADGE_MARGIN);
        badgeSize = VResUtils.getDimensionPixelSize(contextBridge, DEFAULT_BADGE_SIZE);
        // Pads use the pad margin, other devices the phone margin; in both branches the text start
        // and end are equal and the switch start is pulled in by switchAdjust.
        if (isPad) {
            textStart = marginStartEndPad;
            textEnd = marginStartEndPad;
            switchStart = textStart - this.switchAdjust;
        } else {
            textStart = marginStartEnd;
            textEnd = marginStartEnd;
            switchStart = textStart - this.switchAdjust;
        }
        // startInset keeps the initial text start; setStartMargin later changes textStart but not
        // this value.
        this.startInset = textStart;

        // Divider drawing through onDraw is enabled only on merged ROM 15 or later.
        drawsDivider = (VRomVersionUtils.getMergedRomVersion(contextBridge) >= ROM150_VALUE);

        dividerHeight = isPad ? contextBridge.getResources().getDimension(DEFAULT_DIVIDER_LINE_HEIGHT_PAD) : contextBridge.getResources().getDimension(DEFAULT_DIVIDER_LINE_HEIGHT);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under a global theme the divider is a separate inflated child view, shown only when the
        // theme's divider drawable is found (non-zero id). A failed drawable load is logged and
        // leaves the view without that background.
        if (isGlobalTheme) {
            final int resId = VGlobalThemeUtils.getGlobalIdentifier(contextBridge, "vigour_linear_view_divider_light", "drawable", "vivo");
            if (resId != 0) {
                dividerView = LayoutInflater.from(contextBridge).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                addView(dividerView);
                try {
                    dividerDrawable = VResUtils.getDrawable(getContext(), resId);
                    if (dividerDrawable != null) {
                        View divider = dividerView.findViewById(R.id.card_divider);
                        divider.setBackground(dividerDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.e("vlistitem_5.1.1.1", "GlobalTheme getDrawable error:", e);
                }
            }
        }
        // The paint is configured in every theme, but onDraw uses it only when no global theme is
        // applied; anti-aliasing is turned off after the ANTI_ALIAS_FLAG constructor, so the final
        // state is off.
        dividerPaint.setColor(VResUtils.getColor(contextBridge, dividerColorRes));
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setAntiAlias(false);
        this.cardBleed = VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_vlistitem_card_style_bleed);

        // Subclass hook; it runs after all shared dimensions are set.
        initLayoutParams();
        // ViewGroups skip onDraw by default, and without this call the divider rectangle would
        // never be painted.
        setWillNotDraw(false);
        Configuration configuration = contextBridge.getResources().getConfiguration();
        uiModeNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // Called with 0 on this view, like the canvas call in onDraw, so the item's own colors are
        // applied through the nightMode path.
        VReflectionUtils.setNightMode(this, 0);

        VLogUtils.d("VListBase", "vlistitem_5.1.1.1");
    }


    /**
     * Bounds the width with AT_MOST and leaves the height unspecified, so the text view reports
     * the height it needs for that width.
     */
    public static void measureWithWidth(TextView textView, int width) {
        textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Reflection handles cached statically across all instances after the first lookup.
     */
    public static Method solvedMeasureMethod = null;
    public static Method measureTextMethod = null;

    /**
     * Returns the text's drawn width plus the left and right compound drawables, each with the
     * drawable padding. Before merged ROM 14 it always uses Paint.measureText.
     */
    public static float measureContentWidth(ClickableSpanTextView textView) {
        float width = 0;
        Paint paint = textView.getPaint();
        String text = textView.getText().toString();

        if (isRom14OrLater) {
            try {
                // On API 33 the hidden text view check decides whether the hidden Paint method is
                // looked up. If it returns false and nothing is cached yet, the invoke below
                // throws and the catch falls back to measureText.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (solvedMeasureMethod == null) {
                        solvedMeasureMethod = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        solvedMeasureMethod.setAccessible(true);
                    }
                    boolean measureTextUsedFLayout = (boolean) solvedMeasureMethod.invoke(textView);
                    if (measureTextUsedFLayout && measureTextMethod == null) {
                        measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        measureTextMethod.setAccessible(true);
                    }
                } else if (measureTextMethod == null) {
                    measureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                    measureTextMethod.setAccessible(true);
                }
                // The reflective result is boxed, so it goes through toString and parseFloat to
                // get a float.
                width = Float.parseFloat(measureTextMethod.invoke(paint, text).toString());
            } catch (Exception e) {
                // Any reflection failure (missing method, access or invoke error) lands here and
                // uses the public Paint.measureText on the same text.
                width = paint.measureText(text);
                if (VListBase.isDebugOn) {
                    StringUtils.logError(e, new StringBuilder("measureTextUseFLayout error:"), "VListBase");
                }
            }
        } else {
            width = paint.measureText(text);
        }
        // Index 0 is the left drawable and 2 the right. For example, text 100, one 24-pixel
        // drawable and padding 8 give 132.
        Drawable[] drawables = textView.getCompoundDrawables();
        int padding = textView.getCompoundDrawablePadding();
        if (drawables[0] != null) {
            width += drawables[0].getIntrinsicWidth() + padding;
        }
        if (drawables[2] != null) {
            width += drawables[2].getIntrinsicWidth() + padding;
        }
        return width;
    }

    @Override
    public final boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUIMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK);
        if (newUIMode == uiModeNight) {
            return;
        }
        uiModeNight = newUIMode;
        // Marks the item for refresh after the mode switch.
        needsRefresh = true;

        // Only visible views are recolored; hidden ones keep their old color until set again.
        if (titleView != null && titleView.getVisibility() == VISIBLE) {
            titleView.setTextColor(VResUtils.getColor(contextBridge, titleColorRes));
        }
        if (summaryView != null && summaryView.getVisibility() == VISIBLE) {
            summaryView.setTextColor(VResUtils.getColor(contextBridge, summaryColorRes));
        }
        if (hintView != null && hintView.getVisibility() == VISIBLE) {
            hintView.setTextColor(VResUtils.getColor(contextBridge, hintColorRes));
        }
        // The action icon is reloaded from iconDrawableRes. Outside a global theme it is tinted
        // SRC_IN with iconTintColorRes; under a global theme the theme drawable is used untinted.
        if (actionIcon != null && actionIcon.getVisibility() == VISIBLE) {
            Drawable drawable = VResUtils.getDrawable(contextBridge, iconDrawableRes);
            if (!isGlobalTheme) {
                drawable = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(contextBridge, iconTintColorRes)), PorterDuff.Mode.SRC_IN);
            }
            actionIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Under a global theme the divider is the inflated child view, so only the painted
        // rectangle path needs the canvas.
        if (drawsDivider && !isGlobalTheme) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, dividerPaint);
        }
    }

    public abstract void refreshLayout();

    /**
     * 同步圆角参数并刷新背景
     */
    public final void syncBackgroundParams(float radius, boolean top, boolean bottom, boolean left, boolean right) {
        this.currentRadius = radius;
        this.cornerRadius = radius;
        this.isRoundedTop = top;
        this.isRoundedBottom = bottom;
        this.isRoundedStart = left;
        this.isRoundedEnd = right;

        // Setting the same background again routes it through the setBackground override, which
        // pushes the new radius and corner flags into a ListSelectorDrawable.
        Drawable background = getBackground();
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * Copies cornerRadius, truncated to int, and the four rounding flags into the selector
     * drawable and rebuilds its layers. Any other drawable type is left untouched.
     */
    public final void applyBackgroundParams(Drawable drawable) {
        if (drawable instanceof ListSelectorDrawable) {
            ListSelectorDrawable bg = (ListSelectorDrawable) drawable;
            int radius = (int) (cornerRadius);
            boolean topLeft = isRoundedTop;
            boolean topRight = isRoundedBottom;
            boolean bottomRight = isRoundedStart;
            boolean bottomLeft = isRoundedEnd;
            bg.cornerRadius = radius;
            bg.cornerTopLeft = topLeft;
            bg.cornerTopRight = topRight;
            bg.cornerBottomRight = bottomRight;
            bg.cornerBottomLeft = bottomLeft;
            bg.refreshDrawables();
        }
    }

    /**
     * 背景高亮一次：先渐显高亮色，再渐隐
     */
    public final void highlightBackground() {
        // Only a ListSelectorDrawable background can be highlighted; other backgrounds make this a
        // no-op.
        Drawable background = getBackground();
        if (background instanceof ListSelectorDrawable) {
            ListSelectorDrawable bg = (ListSelectorDrawable) background;
            Context context = bg.context;
            bg.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
            int identifier = 0;
            if (bg.isGlobalTheme) {
                identifier = VResUtils.getIdentifier(context, "color_list_item_background_highlight", "color", "vivo");
            }
            // Falls back to a built-in color when no global theme is applied or the theme lacks
            // the highlight color; merged ROM 15 and later pick the newer color.
            if (!VResUtils.isAvailableResId(identifier)) {
                if (VRomVersionUtils.getMergedRomVersion(context) >= ROM150_VALUE) {
                    identifier = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
                } else {
                    identifier = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
                }
            }
            int color = VResUtils.getColor(context, identifier);
            // Keeps the RGB and swaps the alpha. With color 0xFF336699 the start is 0x00336699
            // (alpha 0) and the end 0x26336699, because (int) 38.25 is 38, or 0x26.
            int startAlpha = Math.min(255, Math.max(0, (int) 0.0F)) << 24;
            int rgb = color & 0xffffff;
            bg.highlightColorStart = startAlpha + rgb;
            bg.highlightColorEnd = (Math.min(255, Math.max(0, (int) 38.25F)) << 24) + rgb;
            Drawable layer = bg.getDrawable(1);
            // Layer 1 must be a VRoundedCornerDrawable; otherwise cornerDrawable is null and no
            // highlight is shown at all.
            bg.cornerDrawable = layer instanceof VRoundedCornerDrawable ? (VRoundedCornerDrawable) layer : null;
            // An animator duration scale of "0" in global settings means animations are off, so
            // the end color is shown at once instead of animating.
            boolean animatorDurationScaleDisable = TextUtils.equals("0",
                    Settings.Global.getString(context.getContentResolver(), "animator_duration_scale"));
            VLogUtils.d("vclickdrawable_5.0.1.3",
                    "highlightBackgroundInternal: animatorDurationScaleDisable = " + animatorDurationScaleDisable + ";mHighlightColorStart = "
                    + bg.highlightColorStart + ";mHighlightColorEnd = " + bg.highlightColorEnd + ";mColorDrawale = " + bg.cornerDrawable);
            VRoundedCornerDrawable colorDrawable = bg.cornerDrawable;
            if (colorDrawable != null) {
                if (animatorDurationScaleDisable) {
                    colorDrawable.setColor(bg.highlightColorEnd);
                    bg.setOverlayDrawable(bg.cornerDrawable);
                    // The overlay is set immediately, and a CallbackTask built with bg runs on its
                    // main handler after 700 ms, which matches the two 350 ms phases of the
                    // animated path.
                    CallbackTask resetTask = new CallbackTask(bg, 13);
                    bg.mainHandler.postDelayed(resetTask, 700L);
                } else {
                    // The fade-in and the fade-out each take 350 ms and run one after the other in
                    // a single AnimatorSet stored on bg.
                    PathInterpolator showInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 0.1F);
                    ValueAnimator showAnimator = ValueAnimator.ofArgb(bg.highlightColorStart, bg.highlightColorEnd);
                    showAnimator.setInterpolator(showInterpolator);
                    showAnimator.setDuration(350L);
                    showAnimator.addUpdateListener(new ColorAnimatorUpdater(bg, 0));
                    showAnimator.addListener(new DrawableAnimatorListener(bg, 0));
                    PathInterpolator hideInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
                    ValueAnimator hideAnimator = ValueAnimator.ofArgb(bg.highlightColorEnd, bg.highlightColorStart);
                    hideAnimator.setInterpolator(hideInterpolator);
                    hideAnimator.setDuration(350L);
                    hideAnimator.addUpdateListener(new ColorAnimatorUpdater(bg, 1));
                    hideAnimator.addListener(new DrawableAnimatorListener(bg, 1));
                    bg.animatorSet = new AnimatorSet();
                    bg.animatorSet.playSequentially(showAnimator, hideAnimator);
                    bg.animatorSet.start();
                }
            }
        }
    }

    /**
     * 读取应用 meta-data 中的 torviria.listitem.nativeId 配置
     */
    public final boolean getIsNativeId(ContextBridge bridge) {
        // Only a true value is cached; while it is false, every call reads the application
        // meta-data again.
        boolean cached = isNativeId;
        if (cached) {
            return cached;
        }
        try {
            // Any package manager failure is caught and logged in debug builds, leaving the
            // previous value in place.
            BaseBundle metaData = bridge.getPackageManager().getApplicationInfo(bridge.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                Object value = metaData.get("torviria.listitem.nativeId");
                if (value != null) {
                    String text = value.toString();
                    if (!TextUtils.isEmpty(text)) {
                        // parseBoolean returns true only for "true" in any case; every other
                        // non-empty text gives false.
                        isNativeId = Boolean.parseBoolean(text);
                        VLogUtils.i("getIsNativeID mIsNativeID : " + isNativeId);
                        return isNativeId;
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e("vlistitem_5.1.1.1", "getIsNativeID error = ", e);
            }
        }
        return isNativeId;
    }

    @Override
    public final void setBackground(Drawable background) {
        // Corner parameters are pushed into the drawable before the framework stores it, so the
        // first draw already uses them.
        applyBackgroundParams(background);
        super.setBackground(background);
    }

    @Override
    public final void setBackgroundDrawable(Drawable background) {
        applyBackgroundParams(background);
        super.setBackgroundDrawable(background);
    }

    /**
     * Initialize common layout attributes for subclasses.
     */
    public abstract void initLayoutParams();

    public abstract void prepareTitleLayout();

    /**
     * Inflates with no parent, so the root's layout params from XML are dropped, then installs the
     * result as the accessory for the given type.
     */
    public final void inflateCustomView(int type, int layoutId) {
        View view = LayoutInflater.from(contextBridge).inflate(layoutId, null);
        if (view == null) {
            return;
        }
        setAccessoryType(type, view);
    }

    /**
     * Alpha is applied before setEnabled; a null view is ignored.
     */
    public final void setViewEnabled(View view, boolean enable) {
        if (view != null) {
            applyEnabledAlpha(view, enable);
            view.setEnabled(enable);
        }
    }

    /**
     * Empty or null text hides the title with GONE, and refreshLayout runs every time, even if the
     * text is unchanged.
     */
    public final void setTitleText(CharSequence text) {
        titleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        titleView.setText(text);
        refreshLayout();
    }

    /**
     * prepareTitleLayout runs only for non-empty text, so the subclass can create hintView before
     * it is used; empty text just hides an existing hint.
     */
    public final void setHintText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            prepareTitleLayout();
        }
        if (hintView != null) {
            hintView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            hintView.setText(text);
        }
    }

    /**
     * Sets both text offsets to the same value and derives switchStart from it, as the constructor
     * does.
     */
    public final void setStartMargin(int start) {
        textStart = start;
        textEnd = start;
        switchStart = textStart - switchAdjust;
        requestLayout();
    }

    /**
     * Type 4 demands a view. Setting the current type again returns early for every type except 4,
     * so a custom view can be replaced.
     */
    public void setAccessoryType(int type, View customView) {
        if (type == 4 && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }
        if (itemMode == type && type != 4) {
            return;
        }
        itemMode = type;
        int newLoadingVis = View.GONE;
        int newImageVis = View.GONE;
        int newCustomVis = View.GONE;
        switch (type) {
            case 3:
                newLoadingVis = View.VISIBLE;
                if (loadingButton == null) {
                    ContextBridge bridge = contextBridge;
                    // 创建开关并选择其实现
                    VLoadingMoveBoolButton button = new VLoadingMoveBoolButton(bridge);
                    VPathInterpolatorCompat.create(0.33F, 0.0F, 0.67F, 1.0F);
                    button.density = bridge.getResources().getDisplayMetrics().density;
                    button.themeContext = bridge;
                    button.romVersion = VRomVersionUtils.getMergedRomVersion(bridge);
                    VGlobalThemeUtils.isApplyGlobalTheme(button.themeContext);
                    float romVersion = button.romVersion;
                    boolean isCompatible = VLoadingMoveBoolButton.compatible;
                    VLogUtils.d("vcomponents_5.1.0.1 romVersion=" + romVersion + " isCompatible=" + isCompatible + " isVivoPhone="
                            + VDeviceUtils.isVivoPhone());
                    // The older switch implementation is used only when the device check passes,
                    // the compatible flag is set and the ROM version is below 13.
                    boolean useCompatible = !VDeviceUtils.isVivoPhone() ? false : isCompatible;
                    SwitchItem switchItem;
                    if (romVersion < 13.0F && useCompatible) {
                        switchItem = new AccountInfoNonSysAppImpl();
                    } else {
                        switchItem = new SwitchViewWrapper(2);
                    }
                    button.switchItem = switchItem;
                    switchItem.setContextBridge(bridge);
                    // The switch item's view fills the button; if it returns null, the button is
                    // added with no inner view.
                    if ((button.switchView = button.switchItem.getView()) != null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        button.switchView.setLayoutParams(params);
                        button.addView(button.switchView);
                    }
                    int size = (int) (button.density * 24.0F);
                    new RelativeLayout.LayoutParams(size, size);
                    loadingButton = button;
                    // A new switch follows the item's disabled state. It is added hidden, and the
                    // visibility step at the end shows it.
                    if (!isEnabled()) {
                        loadingButton.setEnabled(false);
                    }
                    VLoadingMoveBoolButton createdButton = loadingButton;
                    if (createdButton != null) {
                        SwitchItem createdItem = createdButton.switchItem;
                        if (createdItem != null) {
                            // The switch item's visible flag is set from followSystemColor.
                            createdItem.setVisible(followSystemColor);
                        }
                    }
                    loadingButton.setId(R.id.switch_btn);
                    loadingButton.setVisibility(View.GONE);
                    addView(loadingButton, generateDefaultLayoutParams());
                }
                break;
            case 2:
                newImageVis = View.VISIBLE;
                break;
            case 4:
                // The previous custom view is detached from its parent before the new one is
                // adopted.
                if (this.customView != null && this.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) this.customView.getParent()).removeView(this.customView);
                }
                this.customView = customView;
                if (!isEnabled()) {
                    if (applyDisabledAlpha) {
                        applyEnabledAlpha(this.customView, false);
                    }
                    this.customView.setEnabled(false);
                }
                // A view without an id gets R.id.widget; an existing id is kept.
                int id = R.id.widget;
                if (this.customView.getId() != View.NO_ID) {
                    id = this.customView.getId();
                }
                View customView2 = this.customView;
                if (customView2 != null) {
                    // The new view is detached from any other parent first, since addView throws
                    // for a view that already has a parent.
                    if (customView2.getParent() instanceof ViewGroup) {
                        ((ViewGroup) this.customView.getParent()).removeView(this.customView);
                    }
                    this.customView.setId(id);
                    ViewGroup.LayoutParams lp = this.customView.getLayoutParams();
                    if (lp == null) {
                        lp = generateDefaultLayoutParams();
                    }
                    addView(this.customView, lp);

                }
                newCustomVis = View.VISIBLE;
                break;
            case 1:
            default:
                break;
        }
        // Every mode writes all three accessory visibilities, so only the selected accessory stays
        // visible.
        if (loadingButton != null) {
            loadingButton.setVisibility(newLoadingVis);
        }
        if (actionIcon != null) {
            actionIcon.setVisibility(newImageVis);
        }
        if (this.customView != null) {
            this.customView.setVisibility(newCustomVis);
        }
    }

    /**
     * Disabled alpha depends on theme. Under a global theme it is 0.45 when the title's gray value
     * is above 215 and 0.4 otherwise; night mode uses 0.4; otherwise 0.3. Enabled is always 1.
     */
    public final void applyEnabledAlpha(View childView, boolean enabled) {
        if (isGlobalTheme) {
            // Needs titleView to exist the first time under a global theme; the gray value is then
            // frozen, even if the title color changes later.
            if (cachedGray == -1) {
                cachedGray = (int) VColorUtils.getColorGray(titleView.getCurrentTextColor());
            }
            if (cachedGray > 215) {
                childView.setAlpha(enabled ? 1f : 0.45f);
            } else {
                childView.setAlpha(enabled ? 1f : 0.4f);
            }
        } else if (VThemeIconUtils.isNightMode(contextBridge)) {
            childView.setAlpha(enabled ? 1f : 0.4f);
        } else {
            childView.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    public final int switchAdjust;
    public int titleBadgeMargin;
    public int badgeSize;

    /**
     * 计算自定义视图可用内宽，使其不覆盖于文案.
     */
    public final int getSlotWidth() {
        // Width the trailing accessory takes, including its gap. For example, a 48-pixel action
        // icon with textEnd 16 gives 64; the switch uses switchStart as the gap. A hidden
        // accessory or mode 1 gives 0.
        switch (itemMode) {
            case 2:
                return (actionIcon == null || actionIcon.getVisibility() == View.GONE) ? 0 : actionIcon.getMeasuredWidth() + textEnd;
            case 4:
                return (customView == null || customView.getVisibility() == View.GONE) ? 0 : customView.getMeasuredWidth() + textEnd;
            case 3:
                return (loadingButton == null || loadingButton.getVisibility() == View.GONE) ? 0 : loadingButton.getMeasuredWidth() + switchStart;
            case 1:
            default:
                return 0;
        }
    }

    /**
     * Reads this view's current measured size, so call it after setMeasuredDimension in the same
     * pass, or it uses the previous pass's size.
     */
    public final void measureChildView(int widthMeasureSpec, int heightMeasureSpec, View child) {

        ViewGroup.LayoutParams lp = child.getLayoutParams();

        // Without layout params the child gets at most the padded inner area in both directions.
        if (lp == null) {
            VLogUtils.d("vlistitem_5.1.1.1", "getLayoutParams is null , childMeasure error");
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));

            return;
        }
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;
        // MATCH_PARENT is resolved against this view's measured size instead of the incoming spec;
        // other sizes go through getChildMeasureSpec with the padding removed.
        if (lp.width == LayoutParams.MATCH_PARENT) {
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        } else {
            childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        }
        if (lp.height == LayoutParams.MATCH_PARENT) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        }
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Each non-null standard child gets the enabled state and matching alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setViewEnabled(titleView, enabled);
        setViewEnabled(summaryView, enabled);
        setViewEnabled(hintView, enabled);
        setViewEnabled(leadingIcon, enabled);
        setViewEnabled(endIcon, enabled);
        setViewEnabled(progressBar, enabled);
        setViewEnabled(actionIcon, enabled);

        // Only the direct children of a custom ViewGroup are changed; the custom view itself and
        // deeper descendants keep their state.
        if (customView instanceof ViewGroup) {
            final ViewGroup customGroup = (ViewGroup) customView;
            int sCount = customGroup.getChildCount();
            if (sCount > 0) {
                for (int i = 0; i < sCount; ++i) {
                    View childView = customGroup.getChildAt(i);
                    childView.setEnabled(enabled);
                    if (applyDisabledAlpha) {
                        applyEnabledAlpha(childView, enabled);
                    }
                }
            }
        }

        // The switch is enabled or disabled, but no alpha is applied to it here.
        if (loadingButton != null) {
            loadingButton.setEnabled(enabled);
        }
    }
}
