/*
 * A themed dropdown built on ListPopupWindow that measures its own rows to size itself, places
 * itself around an anchor view while keeping a margin from the window's content edges, and picks
 * an enter/exit animation style from that placement. show() drives the whole flow: it checks the
 * anchor, refreshes dimensions and day/night colours, fills the built-in item adapter when no
 * caller adapter is set, measures content, computes width, height and offsets, then calls the
 * platform show and wires attach, focus, layout and dismiss listeners onto the popup container.
 * Configuration and window-focus callbacks re-enter that flow, either re-showing when the window
 * mode changed or refreshing the adapter in place. Colour state lives in fields shared by
 * updateColors, the system-colour callbacks and bindItemView, which styles one row from them.
 */
package popup.list.adapter;

import app.control.BackgroundTask;

import app.text.StringUtils;

import app.dialog.DialogLayoutListener;
import app.dialog.ForceDarkUtils;

import responsive.ResponsiveCalculator;
import responsive.ResponsiveState;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.VListPopupWindowImageView;
import com.vivo.lorlefen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import zalrinix.BlurState;
import zalrinix.CornerRadii;

import app.widget.events.WidgetMessageHandler;

import app.cloud.button.ShowAnimatorListener;

import animator.AnimatorStateHolder;

import app.topconfig.TopAppDao;

public final class VListPopup extends ListPopupWindow implements VThemeIconUtils.ISystemColorRom14, ViewTreeObserver.OnWindowFocusChangeListener, ComponentCallbacks, ViewTreeObserver.OnWindowAttachListener {
    public static final int defaultFlag = 0;
    private static final String TAG = "VListPopupWindow";
    /**
     * Caller listeners collected by setOnDismissListener; they are kept here and are not handed to
     * the window, whose own listener is the PopupDismissListener installed in show().
     */
    public final HashSet<PopupWindow.OnDismissListener> dismissListeners = new HashSet<>();
    public final HashSet dismissHandlers = new HashSet<>();
    /**
     * Reset to false by every show(); the first window-focus gain only sets it, and each later
     * gain re-runs onConfigurationChanged.
     */
    public boolean isRegetFocus = false;
    public boolean needsChoiceUpdate = false;
    /**
     * Adapter given through setAdapter; when non-null it takes priority over itemAdapter in
     * refreshAdapter and in show().
     */
    public ListAdapter adapter;
    /**
     * Created lazily by show() when no caller adapter exists, and fed from itemList.
     */
    public ItemAdapter itemAdapter;
    /**
     * When true, updateDimensions reloads maxItemWidth from resources on every call.
     */
    public boolean useMaxWidth = true;
    /**
     * When true, updateDimensions reloads minItemWidth, with a tablet variant for deviceMode 2.
     */
    public boolean useMinWidth = true;
    /**
     * -1 means no cap; show() clamps the measured content width to it and re-measures wider rows
     * under an AT_MOST spec.
     */
    public int maxItemWidth = -1;
    public int minItemWidth = -1;
    /**
     * Content height from the last measurement in show(), reused by the default vertical offset
     * calculation.
     */
    public int contentHeight = 0;
    public final boolean applyThemeColors = true;
    public int textColor;
    public int itemTextColor;
    public ColorStateList textColorStates = null;
    public ColorStateList titleColorStates = null;
    public int dropDownWidth;
    /**
     * Number of rows shown before the list scrolls; it may be fractional so the last visible row
     * is cut partway.
     */
    public float maxShowItemCount;
    public final int defaultWidthSpec = -1;
    public final int defaultHeightSpec = -1;
    public final boolean setHeightFromContent = true;
    /**
     * Rotation recorded when the item adapter was attached; a mismatch in a later show() forces
     * refreshAdapter(false).
     */
    public int orientationState = 0;
    /**
     * Weak reference to the anchor that was current before setAnchorView replaced it, so
     * updateAnchorSelection can clear its selected state without holding the view.
     */
    public WeakReference<View> anchorViewRef;
    public final boolean nightModeAware = true;
    /**
     * Corner radii and G2 flag handed to the blur helper in applyBackgroundBlur.
     */
    public BlurState cornerConfig = new BlurState();
    public final boolean systemColorEnabled = true;
    /**
     * -1 disables the height cap applied in show().
     */
    public final int fixedHeight = -1;
    /**
     * -1 lets show() use the animation style it derives from the placement.
     */
    public final int animationStyleOverride = -1;
    /**
     * Down animator taken from the anchor's view tag; kept with downListener so that listener can
     * be removed before another is attached.
     */
    public ValueAnimator downAnimator;
    public PopupAnimatorListener downListener;
    /**
     * Up animator taken from the anchor's view tag; kept with upListener for the same removal
     * before re-attaching.
     */
    public ValueAnimator upAnimator;
    public PopupAnimatorListener upListener;
    /**
     * Parent of the list view, assigned after super.show(); null before the first show, which
     * makes applyBackgroundBlur return early.
     */
    public View popupContainer;
    /**
     * Listener installed on the window by show(); dismissInternal sets its restoring flag before
     * dismissing.
     */
    public PopupDismissListener dismissListener;
    /**
     * Background given through setBackgroundDrawable; when non-null the colour callbacks skip
     * tinting and only reapply blur.
     */
    public Drawable customBackground;
    /**
     * Responsive state refreshed by updateDimensions; null until the first show, then read for
     * deviceMode, rotation and windowMode.
     */
    public ResponsiveState themeConfig;
    /**
     * Window mode recorded at the last show(); onConfigurationChanged re-shows the popup when it
     * differs.
     */
    public int lastStatus;
    public final ValueAnimator showAnimator;
    public final DialogLayoutListener layoutChangeListener = new DialogLayoutListener(this, 1);
    public boolean hasPendingFocus;
    /**
     * Helper whose dispatchShow runs both before and after super.show().
     */
    public final MenuDispatcher popupHelper = new MenuDispatcher(this, 0);
    public final int itemLayoutRes = R.layout.torviria_vlistpopupwindow_item_merge_content_rom13_0;
    public final boolean tagAnchorEnabled = true;
    public final WidgetMessageHandler focusHandler = new WidgetMessageHandler(this, Looper.getMainLooper(), 1);
    /**
     * Rows backing itemAdapter; show() removes duplicates and renumbers itemPos so indexes match
     * list positions.
     */
    public final ArrayList<DropDownItem> itemList = new ArrayList<>();
    /**
     * Choice mode applied to the list view; 0 makes bindItemView clear selected and activated
     * state on every row.
     */
    public int choiceMode = 0;
    /**
     * Placement mode read by show(): 0 and 1 align the popup to an anchor edge, 2 and 3 centre it
     * on the anchor; 0 and 2 try below first, 1 and 3 try above first.
     */
    public int animateDirection = 0;
    /**
     * Minimum gap, 4 dp, kept between the popup and the vertical edges of the content area.
     */
    public final int popupMarginVertical = VResUtils.dp2Px(4);
    public final int popupMarginHorizontal = VResUtils.dp2Px(4);
    /**
     * Added after the computed default vertical offset.
     */
    public int extraVerticalOffset;
    /**
     * Added after the computed default horizontal offset, with its sign flipped in right-to-left
     * layouts.
     */
    public int extraHorizontalOffset;
    /**
     * Cleared by setHorizontalOffset so an explicit caller offset is not overwritten by the
     * computed one in show().
     */
    public boolean useDefaultHorizontalOffset = true;
    /**
     * Cleared by setVerticalOffset for the same reason on the vertical axis.
     */
    public boolean useDefaultVerticalOffset = true;
    public final boolean supportsSystemColor;
    public boolean isGlobalTheme;
    /**
     * Colour resource resolved in updateColors and used for the default background tint.
     */
    public int backgroundColorRes;
    public final int[] dividerMargins;
    public final int dividerHeight;
    public final float minPopupWidth;
    /**
     * Only the night bits of uiMode, so later comparisons detect day/night flips and ignore other
     * configuration flags.
     */
    public int uiMode;
    public final boolean followSystemColor;
    /**
     * Merged rom version read once; thresholds 14 and 15 choose between resource variants
     * throughout the class.
     */
    public final float romVersion;
    public final boolean isOverSeas;
    public final AnimatorStateHolder animatorStateHolder;
    public final boolean globalBlurEnabled;
    public final Context hostContext;

    /**
     * Reads rom version and theme flags first because the divider, colour and width lookups below
     * all branch on them; updateColors runs while themeConfig is still null, so it always takes
     * the non-tablet branch here.
     */
    public VListPopup(Context context) {
        super(context, null, 0, R.style.Torviria_VListPopupWindow_Widget);
        VLogUtils.d(TAG, "VListPopupWindow: vlistpopupwindow_5.1.1.2-\u5468\u4e94 \u4e0b\u5348 2025-03-14 14:58:40.771 CST +0800");
        this.hostContext = context;
        this.romVersion = VRomVersionUtils.getMergedRomVersion(this.hostContext);
        this.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this.hostContext);
        this.supportsSystemColor = true;
        // Divider margins and height use the 15.0 resource variants when romVersion is at least
        // 15, the 13.5 variants otherwise.
        int marginStartRes = this.romVersion >= 15.0d ? R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom15_0 : R.dimen.torviria_vlistpopupwindow_item_divider_margin_start_rom13_5;
        int marginEndRes = this.romVersion >= 15.0d ? R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom15_0 : R.dimen.torviria_vlistpopupwindow_item_divider_margin_end_rom13_5;
        this.dividerMargins = new int[]{VResUtils.getDimensionPixelSize(this.hostContext, marginStartRes), VResUtils.getDimensionPixelSize(this.hostContext, marginEndRes)};
        this.dividerHeight = VResUtils.getDimensionPixelSize(this.hostContext, this.romVersion >= 15.0d ? R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom15_0 : R.dimen.torviria_vlistpopupwindow_itemdivider_height_rom13_5);
        VResUtils.getDimensionPixelSize(this.hostContext, (VDeviceUtils.isPad() && this.romVersion >= 15.0f) ? R.dimen.torviria_vlistpopupwindow_pad_normal_itemdivider_height_rom15_0 : R.dimen.torviria_vlistpopupwindow_normal_itemdivider_height_rom15_0);
        this.uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        this.globalBlurEnabled = VBlurUtils.getGlobalBlurEnabled(this.hostContext);
        updateColors();
        this.animatorStateHolder = new AnimatorStateHolder();
        // Cubic curve with control points (0.33, 0) and (0.67, 1), easing symmetrically in and out
        // over the 200 ms duration set below.
        PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        showAnimator = ValueAnimator.ofFloat();
        showAnimator.setDuration(200L);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addUpdateListener(new ShowAnimatorListener(this, 2));
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(hostContext);
        String osName = VRomVersionUtils.getCurrentOsName();
        if (mergedRomVersion > 5.0f) {
            "vos".equalsIgnoreCase(osName);
        }
        this.isOverSeas = VReflectionUtils.isOverSeas();
        // Minimum width is 69 dp when isOS4_0 holds for the rom version, 76 dp otherwise.
        this.minPopupWidth = VResUtils.dp2Px(context, VRomVersionUtils.isOS4_0(this.romVersion) ? 69.0f : 76.0f);
    }

    /**
     * Scales the colour's alpha by alphaFactor and keeps its RGB bits. Example: factor 0.25 on
     * 0xFF202020 gives alpha (int)(0.25 * 255) = 63 = 0x3F, so the result is 0x3F202020.
     */
    public static int applyAlpha(float alphaFactor, int color) {
        int alpha = Color.alpha(color);
        int newAlpha = (int) (alphaFactor * alpha);
        return newAlpha << 24 | (color & 0xFFFFFF);
    }

    /**
     * Clears the listener on the underlying window directly; dismissListeners is left untouched.
     */
    public static void clearDismissListener(VListPopup popup) {
        popup.superSetOnDismissListener(null);
    }

    /**
     * Sets the restoring flag on the installed listener before super.dismiss(), so the flag is
     * already set when the window invokes that listener during dismissal; dismiss() and the
     * failure paths in show() all go through here.
     */
    public final void dismissInternal() {
        PopupDismissListener listener = dismissListener;
        if (listener != null) {
            listener.restoring = true;
        }
        super.dismiss();
    }

    /**
     * Returns totalDimension minus the view's top and bottom padding and, only when its layout
     * params are MarginLayoutParams, its top and bottom margins; a null view returns the input
     * unchanged. Example: 60 with margins 4 + 4 and padding 6 + 6 gives 40.
     */
    public static int subtractViewPadding(int totalDimension, View view) {
        if (view == null) {
            return totalDimension;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int paddingTopBottom = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            paddingTopBottom += marginParams.topMargin + marginParams.bottomMargin;
        }
        paddingTopBottom += view.getPaddingTop();
        paddingTopBottom += view.getPaddingBottom();
        return totalDimension - paddingTopBottom;
    }

    /**
     * Rebuilds the responsive state and reloads row count and width limits; deviceMode 2 selects
     * the tablet resources. show() and onConfigurationChanged call it before any measuring so the
     * limits match the current window.
     */
    public final void updateDimensions() {
        this.themeConfig = ResponsiveCalculator.createResponsiveState(this.hostContext);
        maxShowItemCount = this.themeConfig != null && this.themeConfig.deviceMode == 2
                ? VResUtils.getDimensionNoMetrics(this.hostContext, R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5)
                : VResUtils.getDimensionNoMetrics(this.hostContext, R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5);
        if (useMaxWidth) {
            int maxWidthRes = R.dimen.torviria_vlistpopupwindow_item_maxWidth_rom13_5;
            maxItemWidth = VResUtils.getDimensionPixelSize(this.hostContext, maxWidthRes);
        }
        if (useMinWidth) {
            int min = this.themeConfig != null && this.themeConfig.deviceMode == 2 ? R.dimen.torviria_vlistpopupwindow_tabletpad_item_minWidth_rom13_5 : R.dimen.torviria_vlistpopupwindow_item_minWidth_rom13_5;
            minItemWidth = VResUtils.getDimensionPixelSize(this.hostContext, min);
        }
    }

    /**
     * Acts only on VListPopupWindowImageView with a non-null drawable: it stores the tint list,
     * then tints the view when its drawable is a VectorDrawable and clears the tint for any other
     * drawable so non-vector images keep their own colours; a null tint list leaves the view's
     * tint untouched.
     */
    public static void applyTintToImage(ImageView imageView, ColorStateList iconTintList, Drawable iconDrawable) {
        if (imageView instanceof VListPopupWindowImageView && iconDrawable != null) {
            VListPopupWindowImageView iconView = (VListPopupWindowImageView) imageView;
            iconView.tintList = iconTintList;
            Drawable currentDrawable = iconView.getDrawable();
            ColorStateList colorStateList = iconView.tintList;
            if (colorStateList != null) {
                if (!(currentDrawable instanceof VectorDrawable)) {
                    iconView.setImageTintList(null);
                } else {
                    iconView.setImageTintList(colorStateList);
                }
            }
        }
    }

    /**
     * With forceUpdate, a BaseAdapter is notified in place; otherwise the adapter is rebound
     * through super.setAdapter, which skips the override so the adapter field stays as it was. A
     * caller adapter always wins over itemAdapter, and the choice mode is re-synced afterwards.
     */
    public final void refreshAdapter(boolean forceUpdate) {
        if (this.adapter != null) {
            if (!forceUpdate || !(adapter instanceof BaseAdapter)) {
                super.setAdapter(adapter);
            } else {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        } else if (itemAdapter != null) {
            if (forceUpdate) {
                itemAdapter.notifyDataSetChanged();
            } else {
                super.setAdapter(itemAdapter);
            }
        }

        updateChoiceMode();
    }

    /**
     * Picks the row text colour resource by device mode and rom (14 and below use the 13.0
     * variant), lets the global theme substitute it, then chains a second lookup from that
     * resolved id for the title colour used in the fourth state slot.
     */
    public final void updateColors() {
        int colorResId;
        if (this.themeConfig != null && this.themeConfig.deviceMode == 2) {
            colorResId = R.color.torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0;
        } else {
            colorResId = romVersion <= 14 ? R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0 : R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0;
        }
        int actualResId = VGlobalThemeUtils.getGlobalIdentifier(hostContext, colorResId, isGlobalTheme, "text_menu_color");
        textColor = VResUtils.getColor(hostContext, actualResId);
        colorResId = VGlobalThemeUtils.getGlobalIdentifier(hostContext, actualResId, isGlobalTheme, "title_btn_text_defualt_normal_light");
        int titleTextColor = VResUtils.getColor(hostContext, colorResId);
        // Both fields end up pointing at the same ColorStateList object.
        titleColorStates = textColorStates = VViewUtils.generateStateListColors(textColor, textColor, textColor, titleTextColor, textColor);

        if (isGlobalTheme) {
            int color = VGlobalThemeUtils.getGlobalIdentifier(hostContext, "title_btn_text_defualt_normal_light", "color", "vivo");
            if (VResUtils.isAvailableResId(color)) {
                itemTextColor = VResUtils.getColor(hostContext, color);
            } else {
                itemTextColor = VThemeIconUtils.getThemeMainColor(hostContext);
            }
        } else {
            itemTextColor = VThemeIconUtils.getThemeColor(hostContext, "torviria.vlistpopupwindow.item_text_color", VThemeIconUtils.getThemeMainColor(hostContext));
        }
        VViewUtils.generateStateListColors(textColor, textColor, textColor, itemTextColor, textColor);
        // Background resource is the 13.0 variant when isOS4_0 holds, else the 15.0 variant,
        // subject to global-theme substitution.
        backgroundColorRes = VGlobalThemeUtils.getGlobalIdentifier(hostContext, VRomVersionUtils.isOS4_0(romVersion) ? R.color.torviria_vlistpopupwindow_menu_background_rom13_0 : R.color.torviria_vlistpopupwindow_menu_background_rom15_0, isGlobalTheme, "vivo_window_statusbar_bg_color");
    }

    /**
     * Marks as checked each item whose itemSelected flag is set, using its itemList index as the
     * list position; does nothing before the list view exists.
     */
    public final void syncCheckedItems() {
        if (getListView() == null) {
            return;
        }

        for (int i = 0; i < VCollectionUtils.size(itemList); ++i) {
            DropDownItem item = VCollectionUtils.getItem(itemList, i);
            if (item != null && item.itemSelected) {
                getListView().setItemChecked(i, item.itemSelected);
            }
        }
    }

    /**
     * When the list already uses choiceMode, only the checked rows are synced; otherwise the mode
     * is switched, previous choices are cleared, and a DelayedPopupTask is posted to the list's
     * message queue instead of running inline.
     */
    public final void updateChoiceMode() {
        if (getListView() == null) {
            return;
        }
        if (choiceMode == getListView().getChoiceMode()) {
            syncCheckedItems();
        } else {
            getListView().setChoiceMode(choiceMode);
            getListView().clearChoices();
            getListView().post(new DelayedPopupTask(this, 0));
        }
    }

    /**
     * Stores the colour as the adapter's normalDividerTint; does nothing when itemAdapter has not
     * been created.
     */
    public final void setItemBackgroundColor(int color) {
        ColorStateList stateList = ColorStateList.valueOf(color);
        if (itemAdapter != null) {
            itemAdapter.normalDividerTint = stateList;
        }
    }

    /**
     * Empty input only logs a warning and still clears the lists. Items are copied into itemList
     * and, when it exists, into the adapter; the adapter is notified only while showing, otherwise
     * the next show() picks the data up.
     */
    public final void setItems(List items) {
        if (VCollectionUtils.isEmpty(items)) {
            VLogUtils.w(TAG, "setItemInfo: data should not be null!");
        }
        VCollectionUtils.clearAndAddAll(itemList, items);
        if (this.itemAdapter == null) {
            return;
        }
        VCollectionUtils.clearAndAddAll(itemAdapter.items, items);
        if (isShowing()) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to the default popup background drawable when none is set, tints it with SRC_IN
     * so only its shape keeps the new colour, then runs the blur pass with it.
     */
    public final void setBackgroundTint(int color) {
        Drawable background = getBackground();
        if (background == null) {
            background = VResUtils.getDrawable(hostContext, R.drawable.torviria_vlistpopupwindow_popup_background_rom13_0);
        }
        VViewUtils.tintDrawableColor(background, ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        applyBackgroundBlur(background);
    }

    /**
     * Returns early before the first show because popupContainer is still null. From rom 15 the
     * corner radius comes from fillet style 101; below that one of four radius dimensions is
     * chosen by the system fillet level.
     */
    public final void applyBackgroundBlur(Drawable backgroundDrawable) {
        if (getListView() == null || popupContainer == null) {
            return;
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(popupContainer, "5.1.1.2");
        if (popupContainer != null) {
            int cornerRadius;
            if (romVersion >= 15.0f) {
                cornerRadius = VThemeIconUtils.getFilletByStyle(hostContext, 101, true);
            } else {
                int radiusLevel = VThemeIconUtils.getSystemFilletRadiusResIdByLevel(R.dimen.torviria_vlistpopupwindow_corner_radius_leve0_rom13_5, R.dimen.torviria_vlistpopupwindow_corner_radius_leve1_rom13_5, R.dimen.torviria_vlistpopupwindow_corner_radius_leve2_rom13_5, R.dimen.torviria_vlistpopupwindow_corner_radius_leve3_rom13_5);
                cornerRadius = VResUtils.getDimensionPixelSize(hostContext, radiusLevel);
            }
            G2CornerUtil.setViewG2Corner(popupContainer, (float) cornerRadius);
            CornerRadii cornerRadii = new CornerRadii((float) cornerRadius);
            // anchorId becomes 0 when the G2 corner algorithm supports the popup size with this
            // radius, -1 otherwise.
            boolean isG2Algorithm = G2CornerUtil.isAlgorithmG2Support(getWidth(), getHeight(), (float) cornerRadius);
            if (cornerConfig == null) {
                cornerConfig = new BlurState();
            }
            cornerConfig.radii = cornerRadii;
            cornerConfig.anchorId = isG2Algorithm ? 0 : -1;
            // True when no custom background is set; it is passed negated to the blur call, so
            // that argument is true exactly when a custom background exists.
            boolean customBgEnabled = customBackground == null;
            View containerView = popupContainer;
            if (cornerConfig == null) {
                cornerConfig = new BlurState();
            }
            BlurState blurState = cornerConfig;
            TopAppDao callback = new TopAppDao(1, this, backgroundDrawable);
            VBlurUtils.setBlurEffect(containerView, 3, blurState, true, globalBlurEnabled, isGlobalTheme, !customBgEnabled, 0, callback);
        }
    }

    /**
     * Needs API 29 for setVerticalScrollbarThumbDrawable. Force dark is disabled on the list so
     * the tinted thumb is not recoloured by the system; a null colour state list is passed by
     * several callers.
     */
    public final void setScrollbarTint(ColorStateList colorStateList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getListView() != null) {
            ForceDarkUtils.disableForceDark(getListView());
            Drawable drawable = VResUtils.getDrawable(hostContext, R.drawable.torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0);
            VViewUtils.tintDrawableColor(drawable, colorStateList, PorterDuff.Mode.SRC_IN);
            getListView().setVerticalScrollbarThumbDrawable(drawable);
            View listView = getListView();
            ScrollBarTouchListener touchListener = new ScrollBarTouchListener();
            touchListener.startY = 0;
            listView.setOnTouchListener(touchListener);
        }
    }

    /**
     * Both choice modes hide the arrow, apply the shared text colours and tint the item's left
     * icon into the rightIcon view; the leftIcon view gets a null drawable, so applyTintToImage
     * leaves it alone. Only when choiceMode is not 0 do selected and activated mirror the item's
     * selection.
     */
    public final void bindItemView(ItemViews itemViews, DropDownItem dropDownItem) {
        if (this.choiceMode == 0) {
            itemViews.rootView.setSelected(false);
            itemViews.rootView.setActivated(false);
            VViewUtils.setVisibility(itemViews.arrowIcon, View.GONE);
            VViewUtils.setTextColor(itemViews.titleText, textColorStates);
            applyTintToImage(itemViews.rightIcon, titleColorStates, dropDownItem.getLeftIcon());
            applyTintToImage(itemViews.leftIcon, titleColorStates, null);
        } else {
            VViewUtils.setVisibility(itemViews.arrowIcon, View.GONE);
            VViewUtils.setTextColor(itemViews.titleText, textColorStates);
            applyTintToImage(itemViews.rightIcon, titleColorStates, dropDownItem.getLeftIcon());
            applyTintToImage(itemViews.leftIcon, titleColorStates, null);
            itemViews.rootView.setSelected(dropDownItem.isItemSelected());
            itemViews.rootView.setActivated(dropDownItem.isItemSelected());
        }
    }

    /**
     * First clears the selected state of the anchor that was replaced by setAnchorView.
     * Deselecting reuses the up animator stored in the anchor's tag, swaps in this class's
     * listener, detaches the down listener and starts the animator at 250 ms when idle; selecting
     * does the same with the down animator. Without a tagged animator the selected flag is set
     * directly.
     */
    public final void updateAnchorSelection(boolean isSelected) {
        if (tagAnchorEnabled && getAnchorView() != null) {
            if (supportsSystemColor) {
                if (anchorViewRef != null && anchorViewRef.get() != null) {
                    View anchorView = anchorViewRef.get();
                    if (anchorView != null) {
                        anchorView.setSelected(false);
                        anchorViewRef = null;
                    }
                }
                if (!isSelected) {
                    Object animatorTag = VViewUtils.getTag(getAnchorView(), R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
                    if (animatorTag instanceof ValueAnimator) {
                        upAnimator = (ValueAnimator) animatorTag;
                        if (upListener != null) {
                            upAnimator.removeListener(upListener);
                        }
                        // A running up animator means the press is already releasing, so the
                        // selected state is dropped immediately.
                        if (upAnimator.isRunning()) {
                            getAnchorView().setSelected(false);
                        }
                        upListener = new PopupAnimatorListener(this, 0);
                        upAnimator.addListener(upListener);
                        VViewUtils.setTag(getAnchorView(), R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, null);
                        if (downAnimator != null && downListener != null) {
                            downAnimator.removeListener(downListener);
                            downListener = null;
                            downAnimator = null;
                        }
                        if (!upAnimator.isRunning()) {
                            upAnimator.setDuration(250L);
                            upAnimator.start();
                        }
                    } else {
                        getAnchorView().setSelected(false);
                    }
                } else {
                    Object animatorTag = VViewUtils.getTag(getAnchorView(), R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
                    if (animatorTag instanceof ValueAnimator) {
                        downAnimator = (ValueAnimator) animatorTag;
                        if (downListener != null) {
                            downAnimator.removeListener(downListener);
                        }
                        downListener = new PopupAnimatorListener(this, 1);
                        downAnimator.addListener(downListener);
                        if (!downAnimator.isRunning()) {
                            getAnchorView().setSelected(true);
                        }
                        // An animator that has not started and sits at fraction 0 also counts as
                        // idle, so the anchor is marked selected at once.
                        if (!downAnimator.isStarted() && downAnimator.getAnimatedFraction() == 0.0f) {
                            getAnchorView().setSelected(true);
                        }
                        VViewUtils.setTag(getAnchorView(), R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, 0);
                    } else {
                        getAnchorView().setSelected(true);
                    }
                }
            }
            // An existing accessibility delegate is kept; the role delegate is installed only when
            // none is present.
            if (ViewCompat.getAccessibilityDelegate(getAnchorView()) != null) {
                return;
            }
            ViewCompat.setAccessibilityDelegate(getAnchorView(), new AccessibilityRoleDelegate(0));
        }
    }

    @Override // android.widget.ListPopupWindow
    public void dismiss() {
        dismissInternal();
    }

    /**
     * Ignored unless the popup is showing with a list view. Dimensions are refreshed, colours are
     * rebuilt only on a day/night flip, and system colours are reapplied; a changed window mode
     * re-runs show() for full placement, any other change only notifies the adapter in place.
     */
    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        if (getListView() == null || !isShowing()) {
            return;
        }
        updateDimensions();
        if (configuration != null) {
            int uiNight = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (this.uiMode != uiNight) {
                this.uiMode = uiNight;
                setScrollbarTint(null);
                if (applyThemeColors) {
                    updateColors();
                }
            }
        }
        VLogUtils.i(TAG, "onConfigurationChanged: sb = " + ("orien  = " + (orientationState == themeConfig.rotation) + ";status  = " + (lastStatus == themeConfig.windowMode) + ";isNightMode  = " + VNightModeUtils.isNightMode(this.hostContext)) + ";");
        VThemeIconUtils.setSystemColorOS4(this.hostContext, this.followSystemColor, this);
        if (lastStatus != themeConfig.windowMode && isShowing()) {
            lastStatus = themeConfig.windowMode;
            show();
        } else {
            refreshAdapter(true);
        }
    }

    @Override // android.content.ComponentCallbacks
    public void onLowMemory() {
    }

    /**
     * Removing before adding keeps the focus listener registered at most once across repeated
     * attaches.
     */
    @Override // android.view.ViewTreeObserver.OnWindowAttachListener
    public void onWindowAttached() {
        VLogUtils.i(TAG, "onWindowAttached: ");
        popupContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        popupContainer.getViewTreeObserver().addOnWindowFocusChangeListener(this);
    }

    @Override // android.view.ViewTreeObserver.OnWindowAttachListener
    public void onWindowDetached() {
        VLogUtils.i(TAG, "onWindowDetached: ");
        popupContainer.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
    }

    /**
     * On focus gain a BackgroundTask is posted to the list. The first gain after show() only sets
     * isRegetFocus; each later gain is treated as a configuration change using the context's
     * current configuration.
     */
    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        VLogUtils.i(TAG, "onWindowFocusChanged: hasFocus = " + hasWindowFocus + ";isPopWindowRegetFocus = " + isRegetFocus);
        if (hasWindowFocus && getListView() != null) {
            View listView = getListView();
            if (listView != null) {
                listView.post(new BackgroundTask(this, 4, listView, false));
            }
            if (!isRegetFocus) {
                isRegetFocus = true;
            } else {
                onConfigurationChanged(this.hostContext.getResources().getConfiguration());
            }
        }
    }

    /**
     * Records the caller adapter so refreshAdapter and show() prefer it over itemAdapter.
     */
    @Override // android.widget.ListPopupWindow
    public void setAdapter(ListAdapter listAdapter) {
        super.setAdapter(listAdapter);
        this.adapter = listAdapter;
    }

    @Override // android.widget.ListPopupWindow
    public void setAnchorView(View view) {
        // getAnchorView() still returns the old anchor here, so the reference captures the view
        // being replaced.
        anchorViewRef = new WeakReference<>(getAnchorView());
        super.setAnchorView(view);
    }

    @Override // android.widget.ListPopupWindow
    public void setBackgroundDrawable(Drawable drawable) {
        // Remembered so colour callbacks stop tinting and only reapply blur over this drawable.
        customBackground = drawable;
        super.setBackgroundDrawable(drawable);
    }

    @Override // android.widget.ListPopupWindow
    public void setHorizontalOffset(int i) {
        // Marks the horizontal offset as caller-owned, disabling the computed default in show().
        super.setHorizontalOffset(i);
        useDefaultHorizontalOffset = false;
    }

    /**
     * Day palette from dynamic colour tones: neutral 99 for background, 10 for text, 95 for item
     * colour, 90 for selected rows, and neutral 90 at 25% alpha for the scrollbar. The background
     * is tinted only without a custom background, and every text state uses one colour.
     */
    @Override
    public void setMyDynamicColor() {
        int backgroundColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
        int itemTextColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int itemBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int dividerColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        float scrollbarAlpha = 0.25f;
        int scrollbarColor = applyAlpha(scrollbarAlpha, VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
        int itemSelectedBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        if (customBackground == null) {
            setBackgroundTint(backgroundColor);
        }
        titleColorStates = textColorStates = VViewUtils.generateStateListColors(itemTextColor, itemTextColor, itemTextColor, itemTextColor, itemTextColor);
        if (itemAdapter != null) {
            setItemBackgroundColor(itemBackgroundColor);
        }
        setScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (itemAdapter != null) {
            itemAdapter.itemBackgroundColor = itemSelectedBackgroundColor;
        }
    }

    /**
     * Night palette: background from backgroundColorRes, text in neutral 90, item colour as
     * neutral 90 at 20% alpha, scrollbar at 30% alpha and selected rows in neutral 30; a custom
     * background gets its blur reapplied instead of a tint.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int backgroundColor = VResUtils.getColor(this.hostContext, this.backgroundColorRes);
        int itemTextColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);

        int itemBackgroundColor = applyAlpha(0.2F, VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
        int dividerColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int scrollbarColor = applyAlpha(0.3F, VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
        int itemSelectedBackgroundColor = VThemeIconUtils.getMyDynamicColorByType(this.hostContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_30);

        if (customBackground == null) {
            setBackgroundTint(backgroundColor);
        } else {
            applyBackgroundBlur(customBackground);
        }
        titleColorStates = textColorStates = VViewUtils.generateStateListColors(itemTextColor, itemTextColor, itemTextColor, itemTextColor, itemTextColor);

        if (itemAdapter != null) {
            setItemBackgroundColor(itemBackgroundColor);
        }
        setScrollbarTint(ColorStateList.valueOf(scrollbarColor));
        if (itemAdapter != null) {
            itemAdapter.itemBackgroundColor = itemSelectedBackgroundColor;
        }
    }

    /**
     * A non-null listener is added to the set, where a duplicate is ignored; null clears the set.
     * None of these reach the window.
     */
    @Override // android.widget.ListPopupWindow
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        synchronized (this) {
            if (onDismissListener != null) {
                dismissListeners.add(onDismissListener);
            }
        }
        if (onDismissListener == null) {
            dismissListeners.clear();
        }
    }

    /**
     * Day callback: entry 12 of colors, or 0 when absent, drives divider tint and item colour only
     * below rom 15 and only when non-zero; otherwise the divider resource depends on the global
     * theme and the item colour comes from DividerColorResolver.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        int bottomItemBackColor = VCollectionUtils.getItem(colors, 12, 0);
        if (this.itemAdapter != null) {
            if (systemColorEnabled && bottomItemBackColor != 0 && romVersion < 15f) {
                ColorStateList dividerTintColorStateList = ColorStateList.valueOf(bottomItemBackColor);
                if (this.itemAdapter != null) {
                    itemAdapter.dividerTint = dividerTintColorStateList;
                }
                setItemBackgroundColor(bottomItemBackColor);
            } else {
                int normalDividerColor = VGlobalThemeUtils.isApplyGlobalTheme(hostContext) ? R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0 : R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0;
                ColorStateList dividerTintColorStateList = ColorStateList.valueOf(VResUtils.getColor(hostContext, normalDividerColor));
                if (this.itemAdapter != null) {
                    itemAdapter.dividerTint = dividerTintColorStateList;
                }
                setItemBackgroundColor(DividerColorResolver.getDividerColor(this.hostContext, romVersion, VGlobalThemeUtils.isApplyGlobalTheme(hostContext)));
            }
        }
        // The background is tinted from backgroundColorRes unless a custom background is set.
        if (customBackground == null) {
            setBackgroundTint(VResUtils.getColor(hostContext, backgroundColorRes));
        }
    }

    /**
     * Night callback follows the same rule with entry 6 for dividers and item colour; entry 5
     * tints the background, and only when it is non-zero.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        int bottomItemBackColor = VCollectionUtils.getItem(colors, 6, 0);
        if (this.itemAdapter != null) {
            if (systemColorEnabled && bottomItemBackColor != 0 && romVersion < 15f) {
                ColorStateList dividerTintColorStateList = ColorStateList.valueOf(bottomItemBackColor);
                if (this.itemAdapter != null) {
                    itemAdapter.dividerTint = dividerTintColorStateList;
                }
                setItemBackgroundColor(bottomItemBackColor);
            } else {
                int normalDividerColor = VGlobalThemeUtils.isApplyGlobalTheme(hostContext) ? R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0 : R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0;
                ColorStateList dividerTintColorStateList = ColorStateList.valueOf(VResUtils.getColor(hostContext, normalDividerColor));
                if (this.itemAdapter != null) {
                    itemAdapter.dividerTint = dividerTintColorStateList;
                }
                setItemBackgroundColor(DividerColorResolver.getDividerColor(this.hostContext, romVersion, VGlobalThemeUtils.isApplyGlobalTheme(hostContext)));
            }
        }
        int topBackgroundColor = VCollectionUtils.getItem(colors, 5, 0);
        if (customBackground == null) {
            if (topBackgroundColor != 0) {
                setBackgroundTint(topBackgroundColor);
            }
        }
    }

    /**
     * Older roms fall back to the resource-based default colours.
     */
    @Override
    public void setSystemColorRom13AndLess(float rom) {
        setViewDefaultColor();
    }

    @Override // android.widget.ListPopupWindow
    public void setVerticalOffset(int i) {
        // Marks the vertical offset as caller-owned, disabling the computed default in show().
        super.setVerticalOffset(i);
        useDefaultVerticalOffset = false;
    }

    /**
     * Resets dividers, item colours, background and text to resource defaults. The item selector
     * uses the no-global-theme variant only when isOS4_0 is false and no global theme is applied.
     */
    @Override
    public void setViewDefaultColor() {
        if (itemAdapter != null) {
            int normalDividerColor = VGlobalThemeUtils.isApplyGlobalTheme(hostContext) ? R.color.torviria_vlistpopupwindow_group_divider_color_rom13_0 : R.color.torviria_vlistpopupwindow_normal_group_divider_color_rom15_0;
            ColorStateList dividerTintColorStateList = ColorStateList.valueOf(VResUtils.getColor(hostContext, normalDividerColor));
            if (this.itemAdapter != null) {
                itemAdapter.dividerTint = dividerTintColorStateList;
            }
            setItemBackgroundColor(DividerColorResolver.getDividerColor(this.hostContext, romVersion, VGlobalThemeUtils.isApplyGlobalTheme(hostContext)));
            boolean applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(hostContext);
            int itemBackgroundColor = !VRomVersionUtils.isOS4_0(romVersion) && !applyGlobalTheme ? R.color.torviria_vlistpopupwindow_item_background_selector_color_noglobaltheme_rom15_0 : R.color.torviria_vlistpopupwindow_item_background_selector_color_rom13_0;
            itemAdapter.itemBackgroundColor = VResUtils.getColor(hostContext, itemBackgroundColor);
        }

        if (customBackground == null) {
            setBackgroundTint(VResUtils.getColor(hostContext, backgroundColorRes));
        } else {
            applyBackgroundBlur(customBackground);
        }

        if (applyThemeColors) {
            // Resolves the title colour by the same device-mode, rom and global-theme chain as
            // updateColors, while the other state slots reuse the current textColor.
            int textColorLight = themeConfig != null && themeConfig.deviceMode == 2 ? R.color.torviria_padtablet_vlistpopupwindow_item_normal_text_color_light_rom13_0 : romVersion <= 14 ? R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom13_0 : R.color.torviria_vlistpopupwindow_item_normal_text_color_light_rom15_0;
            int textColorRes = VGlobalThemeUtils.getGlobalIdentifier(hostContext, textColorLight, isGlobalTheme, "text_menu_color");
            textColorRes = VGlobalThemeUtils.getGlobalIdentifier(hostContext, textColorRes, isGlobalTheme, "title_btn_text_defualt_normal_light");
            int titleTextColor = VResUtils.getColor(hostContext, textColorRes);
            titleColorStates = textColorStates = VViewUtils.generateStateListColors(textColor, textColor, textColor, titleTextColor, textColor);
        }
        setScrollbarTint(null);
    }

    @Override
    public void show() {
        // A detached anchor has no window token and the popup could not be placed against it, so
        // show() only logs and returns.
        if (getAnchorView() == null || getAnchorView().getWindowToken() == null) {
            VLogUtils.w(TAG, "isContextValidByCheckActivity: anchorView is invalide!!!");
            return;
        }
        Activity activityFromContext = VViewUtils.getActivityFromContext(hostContext);
        VLogUtils.i(TAG, "show: activityFromContext = " + activityFromContext);
        // A context without an activity continues; an activity that exists but is no longer valid
        // aborts the show.
        if (activityFromContext != null && !VViewUtils.isActivityValid(activityFromContext)) { //activity 存在但是已经销毁了
            return;
        }
        updateAnchorSelection(true);
        updateDimensions();
        // Recorded so onConfigurationChanged can tell when the window mode changes while showing.
        lastStatus = themeConfig.windowMode;

        Configuration configuration = hostContext.getResources().getConfiguration();
        if (configuration != null) {
            // The same night mask as used in the
            // constructor. Colours are rebuilt only when day/night has flipped since the last
            // check.
            int uiNight = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiMode != uiNight) {
                uiMode = uiNight;
                setScrollbarTint(null);
                if (applyThemeColors) {
                    updateColors();
                }
            }
        }
        // Modal so touches outside are taken by the popup.
        setModal(true);
        // The built-in adapter path runs only when no caller adapter was set.
        if (adapter == null) {
            if (itemAdapter == null) {
                itemAdapter = new ItemAdapter(this);
                orientationState = themeConfig.rotation;
                super.setAdapter(itemAdapter);
            }

            ArrayList<DropDownItem> tempList = new ArrayList<>();
            for (int i = 0; i < VCollectionUtils.size((CharSequence[]) null); ++i) {
                DropDownItem item = new DropDownItem();
                item.title = (String) VCollectionUtils.getItem((CharSequence[]) null, i);
                item.twoLine = VStringUtils.safeUnbox(VCollectionUtils.getItem((Boolean[]) null, i));
                item.leftIcon = VCollectionUtils.getItem((List<Drawable>) null, i);
                item.showDot = VStringUtils.safeUnbox(VCollectionUtils.getItem((Boolean[]) null, i));
                // itemId is derived from the title's hashCode.
                item.itemId = item.title.hashCode();
                tempList.add(item);
            }
            VCollectionUtils.addAll(itemList, tempList);
            // The LinkedHashSet drops items equal to an earlier one while keeping first-seen
            // order.
            LinkedHashSet<DropDownItem> uniqueItems = new LinkedHashSet<>(itemList);
            itemList.clear();
            itemList.addAll(uniqueItems);
            // After deduplication itemPos is reset to the row index, matching the positions
            // syncCheckedItems uses.
            for (int m = 0; m < VCollectionUtils.size(itemList); ++m) {
                DropDownItem item = VCollectionUtils.getItem(itemList, m);
                if (item != null) {
                    item.itemPos = m;
                }
            }

            // With no rows the popup is dismissed instead of showing empty.
            if (VCollectionUtils.isEmpty(itemList)) {
                dismissInternal();
                return;
            }
            VCollectionUtils.clearAndAddAll(itemAdapter.items, itemList);
        }

        // A rotation change since the adapter was attached rebinds it so rows are recreated.
        if (themeConfig.rotation != orientationState) {
            orientationState = themeConfig.rotation;
            refreshAdapter(false);
        }
        ListAdapter listAdapter = adapter != null ? adapter : itemAdapter != null ? itemAdapter : null;
        int[] contentSize = new int[2];
        if (listAdapter != null) {
            int contentWidth = 0;
            int contentHeight = 0;
            int itemCount = listAdapter.getCount();
            int lastItemType = 0;
            View itemView = null;
            ViewGroup parent = null;
            int itemNumber = 0;
            // Each row is measured like the list would lay it out: a convert view is reused only
            // while the view type stays the same, and one FrameLayout parent is shared so getView
            // can build layout params.
            for (int pos = 0; pos < itemCount; ++pos) {
                int itemType = listAdapter.getItemViewType(pos);
                if (itemType != lastItemType) {
                    lastItemType = itemType;
                    itemView = null;
                }
                if (parent == null) {
                    parent = new FrameLayout(hostContext);
                }
                itemView = listAdapter.getView(pos, itemView, parent);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                itemView.setLayoutParams(params);
                // Rows are measured at natural size first; a row wider than maxItemWidth is
                // re-measured with an AT_MOST width so its text wraps and its height grows.
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                if (itemView.getMeasuredWidth() > maxItemWidth) {
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxItemWidth, View.MeasureSpec.AT_MOST);
                    itemView.measure(widthMeasureSpec, heightMeasureSpec);
                }
                int[] itemDimensions = {itemView.getMeasuredWidth(), itemView.getMeasuredHeight()};
                if (itemDimensions[0] > contentWidth) {
                    contentWidth = itemDimensions[0];
                }
                // The last visible item may be shown only partly
                float remainingCount = maxShowItemCount - itemNumber;
                if (remainingCount >= 1.0f) {
                    contentHeight += itemDimensions[1];
                    ++itemNumber;
                } else if (remainingCount > 0) {
                    int itemHeight = itemDimensions[1];
                    if (pos == itemCount - 1) {
                        itemHeight = subtractViewPadding(itemHeight, itemView);
                        itemHeight = subtractViewPadding(itemHeight, itemView.findViewById(R.id.item_content_with_dot));
                    }
                    contentHeight = (int) (contentHeight + remainingCount * itemHeight);
                    ++itemNumber;
                }
            }

            final int[] anchorLocation = new int[2];
            getAnchorView().getLocationInWindow(anchorLocation);
            int anchorViewWidth = getAnchorView().getMeasuredWidth();
            int anchorViewHeight = getAnchorView().getMeasuredHeight();

            View rootView = getAnchorView().getRootView();
            View contentView = VViewUtils.findViewById(rootView, android.R.id.content);
            if (contentView != null) {
                rootView = contentView;
            }
            int screenHeight = rootView.getHeight();

            // The height is capped by the maximum-height dimension only when the row count still
            // equals the default resource value.
            if (this.themeConfig != null && this.themeConfig.deviceMode == 2) {
                if (this.maxShowItemCount == VResUtils.getDimensionNoMetrics(this.hostContext, R.dimen.torviria_vlistpopupwindow_tabletpad_maxshowitemcount_rom13_5)) {
                    contentHeight = Math.min(VResUtils.getDimensionPixelSize(this.hostContext, R.dimen.torviria_vlistpopupwindow_tabletpad_maxheight_rom13_5), contentHeight);
                }
            } else if (this.maxShowItemCount == VResUtils.getDimensionNoMetrics(this.hostContext, R.dimen.torviria_vlistpopupwindow_maxshowitemcount_rom13_5)) {
                contentHeight = Math.min(VResUtils.getDimensionPixelSize(this.hostContext, R.dimen.torviria_vlistpopupwindow_tabletpad_maxheight_rom13_5), contentHeight);
            }
            this.contentHeight = contentHeight;
            contentSize = new int[]{contentWidth, contentHeight};
        }
        int listHeight = contentSize[1];
        // The window height is set to the measured content height, capped by fixedHeight unless
        // that is -1.
        if (setHeightFromContent) {
            int height = listHeight;
            if (this.fixedHeight != -1) {
                height = Math.min(fixedHeight, height);
            }
            setHeight(height);
        }
        // Max is applied before min, so the minimum wins if the two conflict. Example: content 500
        // with max 400 and min 200 gives 400; content 120 gives 200.
        dropDownWidth = contentSize[0];
        if (maxItemWidth != -1) {
            dropDownWidth = Math.min(maxItemWidth, dropDownWidth);
        }

        if (minItemWidth != -1) {
            dropDownWidth = Math.max(dropDownWidth, minItemWidth);
        }
        setWidth(dropDownWidth);

        if (getAnchorView() != null) {
            int[] loc = new int[2];
            View anchorView = getAnchorView();
            View rootView = anchorView.getRootView();
            View contentView = VViewUtils.findViewById(rootView, android.R.id.content);
            if (contentView == null) {
                contentView = rootView;
            }
            VDeviceUtils.getLocationInWindow(anchorView, loc);
            int[] androidContentLoc = new int[2];
            VDeviceUtils.getLocationInWindow(contentView, androidContentLoc);
            // Subtracting the content view's window position makes loc relative to the content
            // area used for all edge checks below.
            loc[0] = loc[0] - androidContentLoc[0];
            loc[1] = loc[1] - androidContentLoc[1];

            int hor = getHorizontalOffset();
            int ver = getVerticalOffset();
            boolean isRtl = VDisplayUtils.isRtl(hostContext);
            StringUtils.logInt(new StringBuilder("handleAnchorView-mIsDefaultDropDownOffsetVer=").append(useDefaultVerticalOffset).append(",mIsDefaultDropDownOffsetHor=").append(useDefaultHorizontalOffset).append(",animateDirection="), animateDirection, TAG);
            boolean placeBelow = true;
            boolean placeAbove = true;
            // Modes 0 and 2 place below when anchor top plus popup, margin and anchor height fit
            // inside the content height, else above at -height - anchorHeight. Example: anchor top
            // 1000, height 450, anchor 100, root 1400, margin 10 gives 1560, which does not fit,
            // so ver = -550. Modes 1 and 3 place above when the space over the anchor exceeds
            // margin plus height.
            if (useDefaultVerticalOffset) {
                int totalHeight = this.contentHeight;
                int anchorHeight = getAnchorView().getMeasuredHeight();
                View verticalRoot = getAnchorView().getRootView();
                View verticalContent = VViewUtils.findViewById(verticalRoot, android.R.id.content);
                if (verticalContent != null) {
                    verticalRoot = verticalContent;
                }
                int rootHeight = verticalRoot.getHeight();
                if (2 != animateDirection && 0 != animateDirection) {
                    if (3 == animateDirection || 1 == animateDirection) {
                        placeAbove = loc[1] > this.popupMarginVertical + totalHeight;
                        ver = placeAbove ? -totalHeight - anchorHeight : popupMarginVertical > 0 ? 0 : -anchorHeight;
                    }
                } else {
                    placeBelow = loc[1] + totalHeight + this.popupMarginVertical + anchorHeight < rootHeight;
                    if (placeBelow) {
                        ver = loc[1] >= this.popupMarginVertical ? 0 : popupMarginVertical;
                    } else {
                        ver = rootHeight - loc[1] < this.popupMarginVertical ? rootHeight - loc[1] - this.popupMarginVertical : -totalHeight - anchorHeight;
                    }
                }
                // The caller's extra offset is added after the computed value and bypasses the
                // override so the default flag stays set.
                super.setVerticalOffset(ver + this.extraVerticalOffset);
            }

            // Edge modes align the popup's trailing edge with the anchor, then push it inside the
            // margins. Example LTR: width 300, anchor 100 at x 50, screen 1080, margin 10: hor =
            // -200 puts the left edge at -150, below 10, so hor = 10 - 50 = -40. Centre modes
            // shift by half the width difference: anchor at 500 gives hor = -100.
            if (useDefaultHorizontalOffset) {
                int dropDownWidth = this.dropDownWidth;
                View horizontalRoot = getAnchorView().getRootView();
                View horizontalContent = VViewUtils.findViewById(horizontalRoot, android.R.id.content);
                if (horizontalContent != null) {
                    horizontalRoot = horizontalContent;
                }
                int screenWidth = horizontalRoot.getMeasuredWidth();
                int anchorWidth = getAnchorView().getWidth();
                int halfAnchor = anchorWidth / 2;
                int offset = popupMarginHorizontal;
                StringUtils.logInt(new StringBuilder("dropDownWidth=").append(dropDownWidth).append(",screenWidth=").append(screenWidth).append(",anchorViewWidth=").append(anchorWidth).append("loc[0]=").append(loc[0]).append(",mDropDownItemWidth=").append(this.dropDownWidth).append(",mPopupWindowMarginScreenHor="), this.popupMarginHorizontal, TAG);
                if (0 == animateDirection || 1 == animateDirection) {
                    if (isRtl) {
                        hor = 0;
                    } else {
                        hor = -this.dropDownWidth + anchorWidth;
                    }
                    int popupLeft = loc[0] + hor;
                    int spaceRight = screenWidth - (this.dropDownWidth + popupLeft);
                    if (popupLeft < offset || spaceRight < offset) {
                        hor = popupLeft < offset ? offset - loc[0] : -(loc[0] - (screenWidth - dropDownWidth - this.popupMarginHorizontal));
                    }
                } else if (2 == animateDirection || 3 == animateDirection) {
                    if (loc[0] + halfAnchor < offset + (dropDownWidth / 2)) {
                        hor = -loc[0] + offset;
                    } else if (screenWidth - loc[0] - halfAnchor < offset + (dropDownWidth / 2)) {
                        hor = screenWidth - loc[0] - dropDownWidth - this.popupMarginHorizontal;
                    } else {
                        hor = -((dropDownWidth - anchorWidth) / 2);
                    }
                }

                int result = hor;
                // In right-to-left layouts the extra horizontal offset is applied in the opposite
                // direction.
                result += (isRtl ? -1 : 1) * this.extraHorizontalOffset;
                StringUtils.logInt(StringUtils.appendIntText("handleAnchorView-finalHorizontalOffset = ", result, "defaultDropDownOffsetHorPlusOffset="), this.extraHorizontalOffset, TAG);
                super.setHorizontalOffset(result);
            }

            View heightRoot = getAnchorView().getRootView();
            View heightContent = VViewUtils.findViewById(heightRoot, android.R.id.content);
            if (heightContent != null) {
                heightRoot = heightContent;
            }
            int screenHeight = heightRoot.getHeight();
            int verticalOffset = Math.abs(getVerticalOffset());
            int statusBarHeight = VStatusBarUtils.getStatusBarHeight(this.hostContext);
            int topY = Math.abs(getVerticalOffset());
            int bottomY = screenHeight - (topY + getAnchorView().getMeasuredHeight());

            // The animation grows from the side the popup opened on: centre styles for modes 2 and
            // 3, left or right styles for 0 and 1 depending on layout direction; any other mode
            // yields -1.
            int animationStyle;
            int direction = animateDirection;
            if (2 == direction) {
                animationStyle = placeBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_Center : R.style.Torviria_VListPopupWindow_Animation_UP_Center;
            } else if (3 == direction) {
                animationStyle = placeAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_Center : R.style.Torviria_VListPopupWindow_Animation_DOWN_Center;
            } else if (0 == direction) {
                if (isRtl) {
                    animationStyle = placeBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT : R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT;
                } else {
                    animationStyle = placeBelow ? R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT : R.style.Torviria_VListPopupWindow_Animation_UP_LEFT;
                }
            } else if (1 == direction) {
                if (isRtl) {
                    animationStyle = placeAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_RIGHT : R.style.Torviria_VListPopupWindow_Animation_DOWN_RIGHT;
                } else {
                    animationStyle = placeAbove ? R.style.Torviria_VListPopupWindow_Animation_UP_LEFT : R.style.Torviria_VListPopupWindow_Animation_DOWN_LEFT;
                }
            } else {
                animationStyle = -1;
            }
            // With no override the derived style is used, and -1 asks the window for its default
            // animation.
            if (this.animationStyleOverride == -1) {
                if (animationStyle == -1) {
                    animationStyle = this.animationStyleOverride;
                }
                setAnimationStyle(animationStyle);
            } else {
                setAnimationStyle(this.animationStyleOverride);
            }
        }
        // The helper is notified both before and after the platform show.
        popupHelper.dispatchShow(this);
        super.show();
        // The container only exists after super.show(); without it the popup is dismissed because
        // blur, corners and listeners all attach to it.
        popupContainer = (View) getListView().getParent();
        if (getListView() == null || getListView().getParent() == null) {
            dismissInternal();
            return;
        }
        // Row dividers and the list selector are switched off, leaving separators and highlights
        // to the row views and item adapter colours.
        getListView().setDividerHeight(0);
        getListView().setDivider(null);
        getListView().setSelector(new ColorDrawable(0));
        VReflectionUtils.setNightMode(popupContainer, 0);
        // Removing before adding keeps a single attach listener across repeated shows.
        popupContainer.getViewTreeObserver().removeOnWindowAttachListener(this);
        popupContainer.getViewTreeObserver().addOnWindowAttachListener(this);
        updateChoiceMode();
        setScrollbarTint(null);
        // System colours are applied again now that popupContainer exists, so the background and
        // blur steps that needed it can run.
        VThemeIconUtils.setSystemColorOS4(this.hostContext, this.followSystemColor, this);
        // Reset so the first focus gain after this show is not treated as a configuration change.
        isRegetFocus = false;
        popupContainer.addOnLayoutChangeListener(layoutChangeListener);
        // A fresh listener replaces any earlier one on the window; caller listeners stay in
        // dismissListeners.
        dismissListener = new PopupDismissListener(this);
        super.setOnDismissListener(dismissListener);
        popupHelper.dispatchShow(this);
    }

    // Sets the listener on the underlying window, bypassing the listener set kept by this class
    private void superSetOnDismissListener(PopupWindow.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
