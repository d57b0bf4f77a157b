/*
 * A search bar built on RelativeLayout that works in one of two modes, chosen once in the
 * constructor. It either hosts a platform SearchView and forwards calls to it, or builds its own
 * row: indicator icon, edit text capped at 255 characters, clear icon, optional extra icons and a
 * cancel button, plus underline and divider strokes drawn in onDraw at positions fixed in
 * onLayout. Entering search mode starts in switchToSearch, which adds fake views beside the host's
 * moving container and plays a set of cached animators. The switch steps run in a set order:
 * startSwitchToSearch, then per-frame updates (updateWidth, updateContentProgress,
 * updateSearchBackgroundProgress), then finishSwitchToSearch; startSwitchToNormal and
 * finishSwitchToNormal undo them. These steps share state only through the public fields, such as
 * toolbarHeight, movingContainer, the fake views and the saved heights and margins.
 */
package com.torviria.widget.search;

import app.account2.AccountInfoSysAppImpl;
import app.cloud.button.GlobalLayoutListener;
import app.dialog.ClickHandler;
import app.text.StringUtils;
import app.widget.events.WidgetAccessibilityDelegate;
import zalrinix.ViewClickAction;

import search.ui.SearchAlphaListener;
import search.ui.SearchAnimatorListener;
import search.ui.SearchEditorListener;
import search.ui.LayoutChangeListener;
import search.ui.SearchLinearLayout;
import search.ui.SearchLongClickListener;
import search.ui.SearchOffsetListener;
import search.ui.SearchTextListener;
import search.ui.SearchViewAnimListener;
import search.ui.SearchViewAttrs;
import search.ui.ViewTextWatcher;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.lorlefen.R;
import com.vivo.common.animation.SearchView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * Implementing ISystemColorRom14 lets the theme utility push colours back through the
 * setSystemColor… and setViewDefaultColor callbacks at the end of the class;
 * onWindowVisibilityChanged passes this view to it.
 */
public class VSearchView extends RelativeLayout implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Each PathInterpolator is a cubic Bezier from (0,0) to (1,1) with the two given control
     * points. standardInterpolator drives the 250 ms and 500 ms fade, slide, indicator and search
     * animators, decelerateInterpolator drives the translate and height animators, and
     * easeInOutInterpolator drives the 200 ms scale, switch, button and cancel animators.
     */
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    public static final PathInterpolator decelerateInterpolator = new PathInterpolator(0.2f, 0.15f, 0f, 1f);
    public static final PathInterpolator easeInOutInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Values for compatMode, read from styled attribute index 12. Any value other than
     * compatLatest or compatToRom11 takes the automatic path in the constructor.
     */
    public static final int compatAuto = -1;
    public static final int compatLatest = 10;
    public static final int compatToRom11 = 20;

    /**
     * The optional extra icons and their drawables exist only after addFirstImage or
     * addSecondImage has run, so null checks such as the ones in setEnabled are required.
     */
    public ImageView firstImageView;
    public Drawable firstImageDrawable;
    public ImageView secondImageView;
    public Drawable secondImageDrawable;
    /**
     * updateWidth sets the content row to fullWidth - widthDelta * progress. switchToSearch sets
     * widthDelta to the space the right button takes (its width plus its start margin), and sets
     * fullWidth to the row's width before the animation.
     */
    public int widthDelta;
    public int fullWidth;
    /**
     * May be null. It is told true at the start of a switch to search and false at the start of a
     * switch back to normal.
     */
    public SearchTextListener searchStateHelper;
    /**
     * The three fake views are created lazily by switchToSearch as siblings of movingContainer.
     * They stay null when disableFakeView is set or movingContainer has no ViewGroup parent.
     */
    public FakeView fakeView;
    public View searchBackgroundView;
    public View searchListView;
    public View toolbarView;
    public View contentView;
    public FakeView secondFakeView;
    public FakeView firstFakeView;
    public View movingContainer;
    public ValueAnimator fadeOutAnimator;
    /**
     * Horizontal positions in pixels, recomputed on every layout. In RTL they are measured from
     * the mirrored edges, so a "start" value can be larger than its "end" value.
     */
    public float buttonStartX;
    public float contentStartX;
    public float contentEndX;
    public float rightEdgeX;
    /**
     * The two underline segments meet here. In normal state both equal rightEdgeX, so the right
     * segment has zero length and only the search line shows.
     */
    public float searchLineEndX;
    public float lineY;
    public float rightLineStartX;
    public ValueAnimator searchOutAnimator;
    public ValueAnimator buttonOutAnimator;
    public ValueAnimator searchInAnimator;
    public ValueAnimator slideOutAnimator;
    public ValueAnimator indicatorOutAnimator;
    public ValueAnimator scaleOutAnimator;
    public ValueAnimator buttonInAnimator;
    public ValueAnimator indicatorInAnimator;
    public ValueAnimator slideInAnimator;
    public ValueAnimator scaleInAnimator;
    public ValueAnimator translateInAnimator;
    public ValueAnimator cancelInAnimator;
    public ValueAnimator heightInAnimator;
    public ValueAnimator translateOutAnimator;
    public ValueAnimator cancelOutAnimator;
    public ValueAnimator heightOutAnimator;
    public ValueAnimator switchInAnimator;
    public ValueAnimator switchOutAnimator;
    public int windowBackgroundColor;
    public boolean topBlurViewsShown;
    /**
     * Holds the toolbar-strip snapshot made at the start of a blurred switch.
     * setFakeViewsVisible(false) recycles it. Being weak, it may already be cleared by then.
     */
    public WeakReference<Bitmap> blurBitmapRef;
    public GlobalLayoutListener globalLayoutListener;
    /**
     * dividerY is the view height minus dividerHeight, so the divider stroke sits on the bottom
     * edge.
     */
    public float dividerY;
    public float layoutWidth;
    /**
     * Resolved into windowBackgroundColor at the start of each switch in either direction, and
     * then painted onto the blur container and the second fake view.
     */
    public int blurColorRes;
    public ValueAnimator fadeInAnimator;
    public View topBlurContainer;
    public float blurAlpha;
    /**
     * The default colour of the last tint applied by applyCursorTint. It starts at 0, and a later
     * call with the same default colour is skipped.
     */
    public int highlightColor;
    public View heightView;
    public float topBlurAlpha;
    /**
     * Set when switchToSearch commits to a switch; while it is true, further calls return at once.
     */
    public boolean isSwitchingToSearch = false;
    /**
     * Starts at 100. In own-drawn mode the constructor replaces it with the measured width of the
     * cancel button.
     */
    public int rightButtonWidth;
    public Drawable searchResultBackground;
    /**
     * Always true here, so switchToSearch takes the animated path.
     */
    public final boolean animateSwitch;
    public boolean pendingScroll;
    /**
     * Alpha byte for the dim colour that updateSearchBackgroundProgress builds: 0x23 (35) in day
     * mode and 0xdc (220) in night mode. The constructor sets it, and onConfigurationChanged
     * resets it whenever night mode flips.
     */
    public int backgroundAlpha;
    /**
     * True from finishSwitchToSearch until finishSwitchToNormal. It makes the back key act as the
     * cancel button and picks the underline layout in onLayout.
     */
    public boolean switchedToSearch;
    public final boolean followSystemColor;
    public boolean useDrawableBackground;
    /**
     * Fixed in the constructor from attribute index 12, defaulting to compatAuto.
     */
    public final int compatMode;
    /**
     * When true, the own-drawn children, paints and listeners on them are never created, so
     * methods that reach searchEditText, rightButton or searchContentLayout depend on this being
     * false.
     */
    public boolean useSystemSearch;
    public boolean isGlobalTheme;
    public boolean blurEnabled;
    public boolean pendingFocus;
    public int toolbarHeight;
    public boolean pendingLayout;
    /**
     * Selects one of two switch strategies. When false, fake views stand in for the toolbar and
     * the toolbar and content get negative top margins. When true, movingContainer is made taller
     * and slid upward.
     */
    public boolean disableFakeView;
    /**
     * The layout height movingContainer had before startSwitchToSearch enlarged it;
     * finishSwitchToNormal puts it back.
     */
    public int savedMovingHeight;
    public int savedPaddingTop;
    public boolean cardStyle;
    /**
     * Records the card-style value last requested, even when the ROM version keeps cardStyle
     * false. Once it is true, applyCardStyle ignores further calls.
     */
    public boolean cardStyleApplied;
    public boolean needShowBackground;
    /**
     * True while the text watcher is removed because the view is detached. onAttachedToWindow
     * re-adds the watcher only when this is set, so it is never added twice.
     */
    public boolean textWatcherDetached;
    public final ClickHandler clickListener;
    public final ViewTextWatcher textWatcher;
    public final ContextBridge contextBridge;
    public SearchView systemSearchView;
    public int backgroundColorRes;
    public SearchLinearLayout searchContentLayout;
    public ImageView indicatorImage;
    public EditText searchEditText;
    public ColorStateList cursorColor;
    public ImageView clearImage;
    public Button rightButton;
    public int rightButtonMargin;
    public int dividerColorRes;
    public int dividerColor;
    /**
     * Used both as the divider paint's stroke width and as the divider's distance from the bottom
     * edge; tablets get a separate dimension.
     */
    public float dividerHeight;
    public Paint dividerPaint;
    public Paint linePaint;
    public int searchLineColor;
    public int rightLineColor;
    /**
     * Line colours captured at the end of construction. setSystemColorRom13AndLess and
     * setViewDefaultColor restore them after theme colours have replaced the current ones.
     */
    public int defaultSearchLineColor;
    public int defaultRightLineColor;
    /**
     * Start margin for the optional extra icons, taken from attribute index 17. The same attribute
     * gives the indicator icon its end margin.
     */
    public int iconMarginStart;
    /**
     * Holds only the night-mode bits of uiMode, so onConfigurationChanged reacts only when day and
     * night swap and ignores other uiMode changes.
     */
    public int uiMode;
    public int orientation;

    public VSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightButtonWidth = 100;
        searchResultBackground = null;
        animateSwitch = true;
        pendingScroll = false;
        backgroundAlpha = 0x23;
        switchedToSearch = false;
        VDeviceUtils.isPad();
        followSystemColor = VThemeIconUtils.getFollowSystemColor();
        VThemeIconUtils.getFollowSystemFillet();
        useDrawableBackground = false;
        int compatMode = compatAuto;
        useSystemSearch = false;
        isGlobalTheme = false;
        // Blur starts on only when both global blur switches are on. setBlurEffect overwrites this
        // flag later.
        this.blurEnabled = VBlurUtils.getGlobalBlurEnabled(this.getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        this.pendingFocus = false;
        this.toolbarHeight = 0;
        this.pendingLayout = false;
        this.disableFakeView = false;
        this.savedMovingHeight = 0;
        this.savedPaddingTop = 0;
        this.cardStyle = false;
        this.cardStyleApplied = false;
        this.needShowBackground = true;
        this.textWatcherDetached = false;
        // One ClickHandler instance serves the indicator, edit text, clear icon, right button and
        // both optional icons.
        clickListener = new ClickHandler(this, 3);
        SearchLongClickListener longClickListener = new SearchLongClickListener(this);
        textWatcher = new ViewTextWatcher(0, this);
        // Every child view, styled attribute and resource below is resolved through contextBridge
        // rather than the raw context. searchResultBackground is the one exception and uses
        // context.
        contextBridge = ResMapManager.byRomVer(context);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
        int[] attrIds = SearchViewAttrs.attrs;
        TypedArray a = ResMapManager.obtainTypedArray(contextBridge, attrs, attrIds,
                R.attr.searchViewStyle, R.style.VSearchView_Widget);
        // Attribute index 12 is read only when present; otherwise the mode stays compatAuto.
        if (a.hasValue(12)) {
            compatMode = a.getInt(12, compatAuto);
        }
        this.compatMode = compatMode;
        boolean useSystemSearch0;
        // Traced for each mode: compatAuto, or any unknown value, uses the platform view when the
        // merged ROM version is below 14. compatLatest never uses it. compatToRom11 uses it when
        // the current ROM version, not the merged one, is below 14. For example, compatToRom11 on
        // a current version of 13 gives useSystemSearch = true.
        if ((this.compatMode != compatToRom11) && (this.compatMode != compatLatest)) {
            if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 14f) {
                VLogUtils.d("VSearchView", "compat to mergedRom");
                useSystemSearch0 = true;
            } else {
                useSystemSearch0 = false;
            }
        } else if (this.compatMode == compatLatest) {
            VLogUtils.d("VSearchView", "user set COMPAT_LATEST");
            useSystemSearch0 = false;
        } else if (VRomVersionUtils.getCurrentRomVersion() < 14f) {
            VLogUtils.d("VSearchView", "user set COMPAT_TO_ROM11");
            useSystemSearch0 = true;
        } else {
            useSystemSearch0 = false;
        }
        this.useSystemSearch = useSystemSearch0;
        // In platform mode the typed array is recycled right away because nothing more is read
        // from it. The platform view is added full width and none of the own-drawn children are
        // built.
        if (this.useSystemSearch) {
            VLogUtils.d("VSearchView", "show System Search_vsearchview_5.1.1.1");
            a.recycle();
            systemSearchView = new SearchView(context);
            addView(systemSearchView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            VLogUtils.d("VSearchView", "show VSearchView_vsearchview_5.1.1.1");
            this.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(contextBridge);
            RelativeLayout.LayoutParams rootParams;
            if (a.hasValue(22)) {
                // cardStyleApplied keeps the raw attribute value, but cardStyle becomes true only
                // when the merged ROM version is 15 or higher. For example, true on version 14
                // gives cardStyleApplied = true and cardStyle = false, which selects the plain
                // colour.
                cardStyle = (cardStyleApplied = a.getBoolean(22, false))
                        && VRomVersionUtils.getMergedRomVersion(contextBridge) >= 15f;
            }
            backgroundColorRes = cardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0
                    : R.color.torviria_vsearchview_bg_color_rom13_0;
            // Padding comes from attribute indices 5 (start), 6 (end), 2 (top) and 3 (bottom).
            // updatePaddingForOrientation later replaces start and end, except in multi-window
            // mode.
            int paddingStart = a.getDimensionPixelOffset(5, 0);
            int paddingEnd = a.getDimensionPixelOffset(6, 0);
            this.setPaddingRelative(paddingStart, a.getDimensionPixelOffset(2, 0), paddingEnd,
                    a.getDimensionPixelOffset(3, 0));
            searchContentLayout = new SearchLinearLayout(contextBridge);
            searchContentLayout.setMinimumHeight(a.getDimensionPixelOffset(14, 0));
            // The right button's ALIGN_TOP, ALIGN_BOTTOM and the later START_OF rule refer to this
            // id, so it must be set before those rules are resolved in layout.
            searchContentLayout.setId(R.id.vigour_search_content);
            if (isGlobalTheme) {
                Drawable bgDrawable = VResUtils
                        .getDrawable(contextBridge,
                                VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                                        "vigour_list_search_bg_normal_light", "drawable", "vivo"));
                searchContentLayout.setBackground(bgDrawable);
            }
            rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligning to both parent edges makes the row span the view in normal state.
            // startSwitchToSearch removes the end rule so updateWidth can give the row an explicit
            // width.
            rootParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            rootParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            this.addView(searchContentLayout, rootParams);
            indicatorImage = new ImageView(contextBridge);
            indicatorImage.setId(R.id.vigour_search_indicator_image);
            indicatorImage.setOnClickListener(clickListener);
            // In normal state the indicator and the edit text are hidden from accessibility, and
            // the whole content row is the single element announced; the switch methods swap this.
            indicatorImage.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            Drawable searchIcon;
            if (isGlobalTheme) {
                searchIcon = VResUtils.getDrawable(contextBridge, VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                        "vigour_list_search_icon_light", "drawable", "vivo"));
            } else {
                searchIcon = a.getDrawable(18);
            }
            if (useSystemSearch) {
                systemSearchView.setFindMarkImage(searchIcon);
            } else {
                indicatorImage.setImageDrawable(searchIcon);
            }
            // A var declaration keeps params typed as LinearLayout.LayoutParams, so the same
            // variable is reassigned for each child of the row.
            var params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMarginEnd(a.getDimensionPixelOffset(17, 0));
            VViewUtils.setClickAnimByTouchListener(indicatorImage);
            searchContentLayout.addView(indicatorImage, params);
            searchEditText = new EditText(contextBridge, null,
                    R.attr.searchViewEditStyle);
            searchEditText.setId(R.id.vigour_search_edit);
            InputFilter[] inputFilters = new InputFilter[1];
            // A single LengthFilter caps the query at 255 characters; input past that is dropped
            // as it is typed or pasted.
            inputFilters[0] = new InputFilter.LengthFilter(255);
            searchEditText.setFilters(inputFilters);
            // With saving disabled, the framework does not restore the query text after the
            // activity is recreated.
            searchEditText.setSaveEnabled(false);
            // The watcher is attached here with textWatcherDetached false. onDetachedFromWindow
            // and onAttachedToWindow then remove and re-add it as a pair.
            searchEditText.addTextChangedListener(textWatcher);
            textWatcherDetached = false;
            searchEditText.setOnClickListener(clickListener);
            searchEditText.setOnLongClickListener(longClickListener);
            if (isGlobalTheme) {
                searchEditText.setHintTextColor(VResUtils.getColor(contextBridge,
                        VGlobalThemeUtils.getGlobalIdentifier(contextBridge, "edittext_hint_color_light", "color", "vivo")));
                // cursorColor is only stored here. setViewDefaultColor applies it through
                // applyCursorTint when the theme utility falls back to defaults.
                cursorColor = ColorStateList.valueOf(VResUtils
                        .getColor(contextBridge,
                                VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                                        R.color.torviria_vsearchview_text_cursor_color_rom13_0, isGlobalTheme,
                                        "title_btn_text_defualt_normal_light")));
            } else {
                cursorColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(contextBridge));
            }
            searchEditText.setOnEditorActionListener(new SearchEditorListener(this));
            // Zero width with weight 1 makes the edit text take all the width left between the
            // indicator and the icons after it.
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            params.gravity = Gravity.CENTER_VERTICAL;
            searchContentLayout.addView(searchEditText, params);
            VViewUtils.setVisibility(null, View.GONE);
            clearImage = new ImageView(contextBridge);
            clearImage.setId(R.id.vigour_search_clear_image);
            Drawable clearDrawable;
            if (isGlobalTheme) {
                clearDrawable = VResUtils
                        .getDrawable(contextBridge,
                                VGlobalThemeUtils.getGlobalIdentifier(contextBridge, "vigour_btn_list_search_delete_light",
                                        "drawable", "vivo"));
            } else {
                clearDrawable = a.getDrawable(7);
            }
            if (useSystemSearch) {
                systemSearchView.setClearMarkImage(clearDrawable);
            } else {
                clearImage.setImageDrawable(clearDrawable);
            }
            clearImage.setOnClickListener(clickListener);
            // The clear icon starts hidden; completeSwitchToSearch hides it again if it is
            // showing.
            clearImage.setVisibility(View.GONE);
            clearImage.setContentDescription(contextBridge
                    .getString(R.string.torviria_vsearchview_accessibility_empty_rom13_0));
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            VViewUtils.setClickAnimByTouchListener(clearImage);
            searchContentLayout.addView(clearImage, params);
            // The cancel button is created GONE. startSwitchToSearch makes it visible and
            // finishSwitchToNormal hides it and resets its translation.
            rightButton = new Button(contextBridge, null,
                    R.attr.searchViewRightButtonStyle);
            rightButton.setId(R.id.vigour_search_right_btn);
            VTextWeightUtils.setTextWeight70(rightButton);
            rightButton.setText(android.R.string.cancel);
            if (isGlobalTheme) {
                rightButton.setTextColor(VResUtils.getColor(contextBridge, VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                        "vigour_title_btn_text_internet_dark", "color", "vivo")));
            }
            rightButton.setOnClickListener(clickListener);
            VViewUtils.setClickAnimByTouchListener(rightButton);
            rightButton.setVisibility(View.GONE);
            rightButtonMargin = a.getDimensionPixelOffset(9, 0);
            // The first measurement uses the default font size; it is repeated after the font-size
            // limit is applied further down.
            rightButtonWidth = measureRightButtonWidth();
            rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button is aligned vertically with the content row and pinned to the parent end,
            // and its start margin, rightButtonMargin, is also counted in widthDelta.
            rootParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rootParams.addRule(RelativeLayout.ALIGN_TOP, R.id.vigour_search_content);
            rootParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vigour_search_content);
            rootParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            rootParams.setMarginStart(rightButtonMargin);
            this.addView(rightButton, rootParams);
            // When the global theme is active, the divider colour resource comes from the theme's
            // identifier; otherwise the library colour is used. The id is kept so
            // onConfigurationChanged can resolve it again for the new mode.
            dividerColorRes = VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                    R.color.torviria_vsearchview_divider_color_rom13_0, isGlobalTheme, "vigour_tmbsel_text_color_light", "color",
                    "vivo");
            dividerColor = VResUtils.getColor(contextBridge, dividerColorRes);
            if (VDeviceUtils.isPad()) {
                dividerHeight = VResUtils.getDimensionPixelSize(contextBridge,
                        R.dimen.torviria_search_divider_height_pad_rom15_0);
            } else {
                dividerHeight = VResUtils.getDimensionPixelSize(contextBridge,
                        R.dimen.torviria_search_divider_height_rom13_0);
            }
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStrokeWidth(dividerHeight);
            dividerPaint.setStyle(Paint.Style.FILL);
            // The divider paint starts with alpha 0, so the divider that onDraw paints is
            // invisible until the paint's alpha is raised. onConfigurationChanged keeps whatever
            // alpha it has at that time.
            dividerPaint.setColor(VViewUtils.colorReplaceAlpha(dividerColor, 0.0f));
            dividerPaint.setAntiAlias(false);
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStrokeWidth(contextBridge.getResources()
                    .getDimensionPixelOffset(R.dimen.torviria_search_line_stroke_width_rom13_0));
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (isGlobalTheme) {
                searchLineColor = VResUtils.getColor(contextBridge, R.color.torviria_vsearchview_search_content_line_rom14_0);
                rightLineColor = VResUtils.getColor(contextBridge, R.color.torviria_vsearchview_right_button_line_rom14_0);
                // Under the global theme, a line colour that resolves to exactly this value is
                // replaced with 0, so the line is drawn fully transparent.
                if (searchLineColor == Color.parseColor("#0D000000")) {
                    searchLineColor = 0;
                }
                if (rightLineColor == Color.parseColor("#505050")) {
                    rightLineColor = 0;
                }
            } else {
                searchLineColor = a.getColor(13, 0);
                rightLineColor = a.getColor(8, 0);
            }
            // The defaults are captured after both branches have settled the line colours, so they
            // include the global-theme replacements.
            defaultSearchLineColor = searchLineColor;
            defaultRightLineColor = rightLineColor;
            // iconMarginStart has to be set before addFirstImage and addSecondImage run, because
            // they copy it into their layout params when the views are created.
            if (a.hasValue(17)) {
                iconMarginStart = a.getDimensionPixelOffset(17, 0);
            }
            if (a.hasValue(15)) {
                addFirstImage(a.getDrawable(15));
            }
            if (a.hasValue(20)) {
                addSecondImage(a.getDrawable(20));
            }
            // Attribute index 19 supplies the result background unless the global theme replaces
            // it a few lines below. updateSearchBackgroundProgress uses it only when
            // useDrawableBackground is set.
            searchResultBackground = VResUtils.getDrawable(context, a.getResourceId(19, -1));
            if (isGlobalTheme) {
                this.setBackgroundColor(VResUtils.getColor(contextBridge, VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                        "vivo_window_statusbar_bg_color", "color", "vivo")));
                searchResultBackground = VResUtils
                        .getDrawable(contextBridge,
                                VGlobalThemeUtils.getGlobalIdentifier(contextBridge,
                                        "vigour_window_settting_background_light", "drawable", "vivo"));
            }
            // Attribute index 4 sets the minimum height, falling back to the library's
            // minimum-height dimension.
            this.setMinimumHeight(a.getDimensionPixelOffset(4,
                    VResUtils.getDimensionPixelSize(contextBridge, R.dimen.torviria_search_view_min_height_rom13_0)));
            a.getResourceId(18, 0);
            a.getResourceId(7, 0);
            a.getResourceId(13, 0);
            a.getResourceId(8, 0);
            TypedArray editTypedArray = this.contextBridge.obtainStyledAttributes(attrs, attrIds,
                    R.attr.searchViewEditStyle, 0);
            editTypedArray.getResourceId(1, 0);
            editTypedArray.getResourceId(0, 0);
            editTypedArray.recycle();
            TypedArray rightTypedArray = this.contextBridge.obtainStyledAttributes(attrs, attrIds,
                    R.attr.searchViewRightButtonStyle, 0);
            rightTypedArray.getResourceId(0, 0);
            rightTypedArray.recycle();
            a.recycle();
            // Night mode raises the dim alpha from 0x23 to 0xdc, so the overlay behind the results
            // is much darker at full progress.
            int nightMode = contextBridge.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                backgroundAlpha = 0xdc;
            }
            // RelativeLayout does not draw itself by default; without this call onDraw would never
            // run and the lines and divider would not appear.
            setWillNotDraw(false);
            Configuration config = contextBridge.getResources().getConfiguration();
            this.uiMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            this.orientation = config.orientation;
            // uiMode and orientation must be stored before this call, because the padding is
            // chosen from the stored orientation.
            updatePaddingForOrientation();
            if (!useSystemSearch) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(contextBridge, searchEditText, 6);
                VFontSizeLimitUtils.resetFontsizeIfneeded(contextBridge, rightButton, 6);
                // After the font-size limit is applied, the button is measured again and its width
                // pinned, so the button and widthDelta both use the final size.
                this.rightButtonWidth = measureRightButtonWidth();
                rightButton.getLayoutParams().width = this.rightButtonWidth;
                rightButton.requestLayout();
            }
            searchContentLayout.setFocusable(true);
            searchContentLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            searchEditText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            // The delegate is attached to the content row, which is the element focused and
            // announced in normal state.
            ViewCompat.setAccessibilityDelegate(searchContentLayout, new WidgetAccessibilityDelegate(1, this));
            // setBlurEffect writes blurEnabled as well, so calling it here passes the flag
            // computed at the top of the constructor back in.
            setBlurEffect(this, blurEnabled);
            VViewUtils.setOnClickListener(this, new ViewClickAction(1));
        }
    }

    /**
     * The dim colour is black with the alpha set to progress * backgroundAlpha, truncated and
     * shifted into the top byte. For example, progress 0.5 with alpha 0x23 gives (int) 17.5 = 17,
     * so the colour is 0x11000000. Nothing happens until a search list is set.
     */
    public static void updateSearchBackgroundProgress(VSearchView view, float progress) {
        if (view.searchListView != null) {
            View movingContainer = view.movingContainer;
            if (movingContainer != null) {
                // With toolbarHeight 120 and progress 0.25, the container moves to y = -30 when
                // disableFakeView is set, and to 0.75 * 120 = 90 when it is not.
                if (view.disableFakeView) {
                    movingContainer.setY((int) (-view.toolbarHeight * progress));
                } else {
                    movingContainer.setY((1.0f - progress) * view.toolbarHeight);
                }
            }
            if (view.blurEnabled) {
                View topBlurContainer = view.topBlurContainer;
                if (topBlurContainer != null && view.disableFakeView) {
                    topBlurContainer.invalidate();
                }
            }
            if (!view.useDrawableBackground) {
                View searchBackgroundView = view.searchBackgroundView;
                if (searchBackgroundView != null) {
                    // When a separate background view exists it takes the dim colour and the list
                    // stays untouched; otherwise the list itself is tinted.
                    searchBackgroundView.setBackgroundColor((int) (progress * view.backgroundAlpha) << 24);
                } else {
                    view.searchListView.setBackgroundColor((int) (progress * view.backgroundAlpha) << 24);
                }
            } else {
                // In drawable mode progress is ignored. A ColorDrawable is applied through
                // setBackgroundColor, and any other drawable, including null, is set as is.
                Drawable background = view.searchResultBackground;
                if (background instanceof ColorDrawable) {
                    view.searchListView.setBackgroundColor(((ColorDrawable) background).getColor());
                } else {
                    view.searchListView.setBackground(background);
                }
            }
        }
    }

    /**
     * The switch into search is skipped with only an error log if setSearchList was never called.
     * The rest runs in order: prepare list visibility, shift the layout, set up blur, notify, show
     * the button, and release the row's end rule.
     */
    public static void startSwitchToSearch(VSearchView view) {
        View searchList = view.searchListView;
        if (searchList == null) {
            VLogUtils.e("VSearchView", "onSwitchToSearchStart mSearchList is null");
            return;
        }
        // When a background view exists, the list is made INVISIBLE and only the transparent
        // background is shown at full alpha, ready for updateSearchBackgroundProgress to darken
        // it.
        if (view.searchBackgroundView != null) {
            searchList.setVisibility(View.INVISIBLE);
            view.searchBackgroundView.setBackgroundColor(Color.TRANSPARENT);
            view.searchBackgroundView.setVisibility(View.VISIBLE);
            view.searchBackgroundView.setAlpha(1f);
        } else {
            searchList.setBackgroundColor(Color.TRANSPARENT);
            view.searchListView.setVisibility(View.VISIBLE);
            view.searchListView.setAlpha(1f);
        }
        // In this strategy the container's current layout height is saved and the container is
        // grown by toolbarHeight. For example, measured height 1800 with toolbarHeight 120 becomes
        // 1920, so sliding it up by 120 leaves no gap at the bottom.
        if (view.disableFakeView) {
            if (view.movingContainer != null) {
                ViewGroup.LayoutParams lp = view.movingContainer.getLayoutParams();
                view.savedMovingHeight = lp.height;
                lp.height = view.movingContainer.getMeasuredHeight() + view.toolbarHeight;
                view.movingContainer.setLayoutParams(lp);
                view.movingContainer.requestLayout();
            }
        } else {
            if (view.toolbarView != null) {
                // toolbarHeight is measured from the toolbar only while it is still 0, so the
                // first switch fixes the value for later ones.
                if (view.toolbarHeight == 0) {
                    view.toolbarHeight = view.toolbarView.getHeight();
                }
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.toolbarView.getLayoutParams();
                // The negative top margins pull the toolbar and content up by the toolbar height.
                // The fake views, made visible just after, take the toolbar's place during the
                // animation.
                params.topMargin = -view.toolbarHeight;
            }
            if (view.contentView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.contentView.getLayoutParams();
                params.topMargin = -view.toolbarHeight;
            }
            view.setFakeViewsVisible(true);
        }
        if (view.blurEnabled) {
            // The tagged blur alpha picks the path: 0 shows the top blur container, and a positive
            // value takes a snapshot of the toolbar strip. A missing tag reads as 0.
            view.blurAlpha = VStringUtils.safeUnboxFloat(VViewUtils.getTag(view,
                    R.id.tag_child_view_material_blur_alpha), 0f);
            view.windowBackgroundColor = VResUtils.getColor(view.contextBridge, view.blurColorRes);
            if (view.secondFakeView != null) {
                view.setBlurEffect(view.secondFakeView, true);
            }
            view.setBlurViewsBackgroundColor(view.windowBackgroundColor);
            view.topBlurAlpha = 1f;
            float blurAlpha = view.blurAlpha;
            if (blurAlpha == 0f) {
                if (view.topBlurContainer == null) {
                    VLogUtils.i("VSearchView", "miss set top blur views or blur view container");
                } else {
                    VBlurUtils.setMaterialAlpha(view.topBlurContainer, 1f);
                }
                // topBlurViewsShown is set even when the container is missing, and
                // startSwitchToNormal later checks it to undo the change.
                view.topBlurViewsShown = true;
            } else if (blurAlpha > 0 && !view.disableFakeView) {
                // This path reads contentView, toolbarView and firstFakeView without null checks,
                // so with a positive blur alpha all three must be set before switching.
                View targetView = view.contentView;
                int measuredWidth = targetView.getWidth();
                Bitmap bitmap = null;
                int measuredHeight;
                try {
                    // getDeclaredMethod looks only at VToolbar's own methods, and setAccessible
                    // allows a non-public one to be called. On any exception the toolbar's
                    // measured height is used instead.
                    Method method = VToolbar.class.getDeclaredMethod(
                            "getVToolbarMeasureHeight", float.class);
                    method.setAccessible(true);
                    measuredHeight = (Integer) method.invoke(view.toolbarView, (Object[]) null);
                } catch (Exception e) {
                    measuredHeight = view.toolbarView.getMeasuredHeight();
                }
                targetView.setDrawingCacheEnabled(true);
                targetView.buildDrawingCache();
                Bitmap drawingCache = targetView.getDrawingCache();
                // The snapshot is cropped to the top strip of the content view: its full width by
                // the toolbar height. For example, a 1080-wide view with a 144-high toolbar gives
                // a 1080 x 144 bitmap.
                if (drawingCache != null && measuredWidth > 0 && measuredHeight > 0) {
                    bitmap = Bitmap.createBitmap(drawingCache, 0, 0, measuredWidth, measuredHeight);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, 0f, 0f, paint);
                } else if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(targetView.getWidth(), targetView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    canvas.drawBitmap(bitmap, 0f, 0f, paint);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "create empty pic");
                    }
                }
                // The drawing cache is released and turned off right after the copy, so only the
                // cropped bitmap stays in memory.
                targetView.destroyDrawingCache();
                targetView.setDrawingCacheEnabled(false);
                view.blurBitmapRef = new WeakReference<>(bitmap);
                view.firstFakeView.setBackground(new BitmapDrawable(bitmap));
            }
        }
        SearchTextListener searchStateHelper = view.searchStateHelper;
        if (searchStateHelper != null) {
            searchStateHelper.onSearchStateChanged(true);
        }
        if (view.rightButton != null) {
            view.rightButton.setVisibility(View.VISIBLE);
        }
        // The end rule is dropped so updateWidth's explicit width applies. finishSwitchToSearch
        // then adds START_OF, and finishSwitchToNormal adds the end rule back.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.searchContentLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
    }

    /**
     * Run when the switch into search finishes. It clears the button's animation offset, marks the
     * search state, swaps which element accessibility announces, and anchors the row to the
     * button.
     */
    public static void finishSwitchToSearch(VSearchView view) {
        SearchTextListener searchStateHelper = view.searchStateHelper;
        if (view.rightButton != null) {
            view.rightButton.setTranslationX(0f);
        }
        view.switchedToSearch = true;
        view.searchContentLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        view.searchEditText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.searchContentLayout.getLayoutParams();
        // Anchoring the row to the button keeps it ending at the button's start edge in later
        // layouts, such as after rotation, instead of at the width set by animation frames.
        layoutParams.addRule(RelativeLayout.START_OF, R.id.vigour_search_right_btn);
        if (view.disableFakeView) {
            View movingContainer = view.movingContainer;
            if (movingContainer != null) {
                // The listener is created only once and is registered again on each switch;
                // startSwitchToNormal removes it.
                if (view.globalLayoutListener == null) {
                    view.globalLayoutListener = new GlobalLayoutListener(view, 2);
                }
                movingContainer.getViewTreeObserver().addOnGlobalLayoutListener(view.globalLayoutListener);
            }
        }
    }

    /**
     * Calls VToolbar's content-alpha method through reflection on toolbarView. When toolbarView is
     * null or not a VToolbar, invoke throws and the exception is dropped.
     */
    public static void setToolbarContentAlpha(VSearchView view, float alpha) {
        try {
            Method method = VToolbar.class.getDeclaredMethod("setContentLayoutTranslationAlpha", float.class);
            method.setAccessible(true);
            method.invoke(view.toolbarView, alpha);
        } catch (Exception e) {
            // toolbars without this method keep their alpha
        }
    }

    /**
     * Reverses hideKeyboard's focus change so the edit text can take focus again before the soft
     * keyboard is asked to show.
     */
    public static void showKeyboard(VSearchView view) {
        view.searchEditText.setFocusable(true);
        view.searchEditText.setFocusableInTouchMode(true);
        view.searchEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) view.contextBridge
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view.searchEditText, 0);
        }
    }

    /**
     * For example, fullWidth 1000 and widthDelta 174 at progress 0.5 give a width of 1000 - 87 =
     * 913. Unless disableFakeView is set, each existing fake view also moves to y = -toolbarHeight
     * * progress, which is -60 for a toolbar 120 high.
     */
    public static void updateWidth(VSearchView view, float progress) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.searchContentLayout.getLayoutParams();
        layoutParams.width = (int) (view.fullWidth - view.widthDelta * progress);
        view.searchContentLayout.setLayoutParams(layoutParams);
        if (view.disableFakeView) {
            return;
        }
        if (view.fakeView != null) {
            view.fakeView.setY(-view.toolbarHeight * progress);
        }
        if (view.firstFakeView != null) {
            view.firstFakeView.setY(-view.toolbarHeight * progress);
        }
        if (view.secondFakeView != null) {
            view.secondFakeView.setY(-view.toolbarHeight * progress);
        }
    }

    /**
     * Searches depth first in child order and descends into a nested group before checking the
     * siblings after it. It returns the first EditText it finds, or null; the parent itself is not
     * tested.
     */
    public static EditText findEditText(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            } else if (child instanceof ViewGroup) {
                EditText found = findEditText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every create…Animator method builds its animator on first use and then returns the cached
     * instance. Duration, interpolator and listener are fixed by the first call, and the callers
     * start the returned animator.
     */
    public final ValueAnimator createFadeAnimator(boolean isShow) {
        if (isShow) {
            if (fadeInAnimator == null) {
                fadeInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                fadeInAnimator.setInterpolator(standardInterpolator);
                fadeInAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 5));
            }
            return fadeInAnimator;
        } else {
            if (fadeOutAnimator == null) {
                fadeOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(500);
                fadeOutAnimator.setInterpolator(standardInterpolator);
                fadeOutAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 6));
            }
            return fadeOutAnimator;
        }
    }

    /**
     * The out path hides the keyboard and clears its focus on every call, not only when the
     * animator is created. searchInAnimator and searchOutAnimator are shared with
     * createSearchAnimatorWithSteps, so whichever method runs first decides their listeners.
     */
    public final ValueAnimator createSearchAnimator(boolean isShow) {
        if (isShow) {
            if (this.searchInAnimator == null) {
                searchInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                searchInAnimator.setInterpolator(standardInterpolator);
                searchInAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 13));
                searchInAnimator.addListener(new SearchViewAnimListener(this,
                        1));
            }
            return searchInAnimator;
        } else {
            if (this.searchOutAnimator == null) {
                searchOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(500);
                searchOutAnimator.setInterpolator(standardInterpolator);
                searchOutAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 14));
                searchOutAnimator.addListener(new SearchViewAnimListener(this,
                        2));
            }
            hideKeyboard(true);
            return searchOutAnimator;
        }
    }

    /**
     * At 250 ms these are the only animators shorter than the 500 ms search animators but longer
     * than the 200 ms scale and button ones, so the indicator finishes halfway through a full
     * switch.
     */
    public final ValueAnimator createIndicatorAnimator(boolean isShow) {
        if (isShow) {
            if (indicatorInAnimator == null) {
                indicatorInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(250);
                indicatorInAnimator.setInterpolator(standardInterpolator);
                indicatorInAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 7));
            }
            return indicatorInAnimator;
        } else {
            if (indicatorOutAnimator == null) {
                indicatorOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(250);
                indicatorOutAnimator.setInterpolator(standardInterpolator);
                indicatorOutAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 8));
            }
            return indicatorOutAnimator;
        }
    }

    public final ValueAnimator createSlideAnimator(boolean isShow) {
        if (isShow) {
            if (slideInAnimator == null) {
                slideInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                slideInAnimator.setInterpolator(standardInterpolator);
                slideInAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 9));
            }
            return slideInAnimator;
        } else {
            if (slideOutAnimator == null) {
                slideOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(500);
                slideOutAnimator.setInterpolator(standardInterpolator);
                slideOutAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 10));
            }
            return slideOutAnimator;
        }
    }

    /**
     * The scale animators are among the six that isAnimating checks, so switchToSearch will not
     * start while one of them runs.
     */
    public final ValueAnimator createScaleAnimator(boolean isShow) {
        if (isShow) {
            if (scaleInAnimator == null) {
                scaleInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                scaleInAnimator.setInterpolator(easeInOutInterpolator);
                scaleInAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 11));
            }
            return scaleInAnimator;
        } else {
            if (scaleOutAnimator == null) {
                scaleOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(200);
                scaleOutAnimator.setInterpolator(easeInOutInterpolator);
                scaleOutAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 12));
            }
            return scaleOutAnimator;
        }
    }

    /**
     * Unlike the create methods, this one starts the animator itself. Both directions run from 0
     * to 1, and the phase string reaches the listener only when the in-animator is first created,
     * so later phases are not passed on.
     */
    public final void runSwitchAnimator(String phase, boolean isShow) {
        if (isShow) {
            if (switchInAnimator == null) {
                switchInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                switchInAnimator.setInterpolator(easeInOutInterpolator);
                switchInAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 15));
                switchInAnimator.addListener(new SearchAnimatorListener(this, phase, 0));
            }
            switchInAnimator.start();
        } else {
            if (switchOutAnimator == null) {
                switchOutAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                switchOutAnimator.setInterpolator(easeInOutInterpolator);
                switchOutAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 16));
                switchOutAnimator.addListener(new SearchViewAnimListener(this,
                        3));
            }
            switchOutAnimator.start();
        }
    }

    /**
     * heightView must be set before this call. Its height is read on every call but passed to the
     * listener only when an animator is created, so the first height stays in use.
     */
    public final ValueAnimator createTranslateAnimator(boolean isShow) {
        int height = heightView.getHeight();
        if (isShow) {
            if (translateInAnimator == null) {
                translateInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                translateInAnimator.setInterpolator(decelerateInterpolator);
                translateInAnimator.addUpdateListener(
                        new SearchOffsetListener(this, height, 0));
            }
            return translateInAnimator;
        } else {
            if (translateOutAnimator == null) {
                translateOutAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                translateOutAnimator.setInterpolator(decelerateInterpolator);
                translateOutAnimator.addUpdateListener(
                        new SearchOffsetListener(this, height, 1));
            }
            return translateOutAnimator;
        }
    }

    /**
     * The button animators run in the opposite direction to the others: the in-animator goes 1 to
     * 0 and the out-animator 0 to 1.
     */
    public final ValueAnimator createButtonAnimator(boolean isShow) {
        if (isShow) {
            if (buttonInAnimator == null) {
                buttonInAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(200);
                buttonInAnimator.setInterpolator(easeInOutInterpolator);
                buttonInAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 3));
            }
            return buttonInAnimator;
        } else {
            if (buttonOutAnimator == null) {
                buttonOutAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                buttonOutAnimator.setInterpolator(easeInOutInterpolator);
                buttonOutAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 4));
            }
            return buttonOutAnimator;
        }
    }

    /**
     * Same as createSearchAnimator but with different listener arguments. Because both methods
     * fill the same two fields, the out path here also hides the keyboard on every call.
     */
    public final ValueAnimator createSearchAnimatorWithSteps(boolean isShow) {
        if (isShow) {
            if (this.searchInAnimator == null) {
                searchInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                searchInAnimator.setInterpolator(standardInterpolator);
                searchInAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 17));
                searchInAnimator.addListener(new SearchViewAnimListener(this,
                        4));
            }
            return searchInAnimator;
        } else {
            if (this.searchOutAnimator == null) {
                searchOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(500);
                searchOutAnimator.setInterpolator(standardInterpolator);
                searchOutAnimator.addUpdateListener(
                        new SearchAlphaListener(this, 0));
                searchOutAnimator.addListener(new SearchViewAnimListener(this,
                        0));
            }
            hideKeyboard(true);
            return searchOutAnimator;
        }
    }

    public final ValueAnimator createCancelAnimator(boolean isShow) {
        if (isShow) {
            if (cancelInAnimator == null) {
                cancelInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(200);
                cancelInAnimator.setInterpolator(easeInOutInterpolator);
                cancelInAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 1));
            }
            return cancelInAnimator;
        } else {
            if (cancelOutAnimator == null) {
                cancelOutAnimator = ValueAnimator.ofFloat(1f, 0).setDuration(200);
                cancelOutAnimator.setInterpolator(easeInOutInterpolator);
                cancelOutAnimator
                        .addUpdateListener(new SearchAlphaListener(this, 2));
            }
            return cancelOutAnimator;
        }
    }

    /**
     * The button is measured with UNSPECIFIED specs, so the result is its natural width at the
     * current text and font size. If the button has no layout params yet, it is first given
     * wrap-content ones so measure does not fail.
     */
    public final int measureRightButtonWidth() {
        LayoutParams buttonParams = (LayoutParams) rightButton.getLayoutParams();
        if (buttonParams == null) {
            buttonParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        rightButton.setLayoutParams(buttonParams);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rightButton.measure(widthMeasureSpec, heightMeasureSpec);
        return rightButton.getMeasuredWidth();
    }

    public final ValueAnimator createHeightAnimator(boolean isShow) {
        int height = heightView.getHeight();
        if (isShow) {
            if (heightInAnimator == null) {
                heightInAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                heightInAnimator.setInterpolator(decelerateInterpolator);
                heightInAnimator.addUpdateListener(
                        new SearchOffsetListener(this, height, 2));
            }
            return heightInAnimator;
        } else {
            if (heightOutAnimator == null) {
                heightOutAnimator = ValueAnimator.ofFloat(0, 1f).setDuration(500);
                heightOutAnimator.setInterpolator(decelerateInterpolator);
                heightOutAnimator.addUpdateListener(
                        new SearchOffsetListener(this, height, 3));
            }
            return heightOutAnimator;
        }
    }

    /**
     * Unlike updateSearchBackgroundProgress, this fades the background view and the list by their
     * alpha, and only those that are VISIBLE. At progress 0 both become fully transparent.
     */
    public final void updateContentProgress(float progress) {
        if (movingContainer != null) {
            if (disableFakeView) {
                movingContainer.setY((int) (-toolbarHeight * progress));
            } else {
                movingContainer.setY((1f - progress) * toolbarHeight);
            }
        }
        if (blurEnabled) {
            if (topBlurContainer != null) {
                if (disableFakeView) {
                    topBlurContainer.invalidate();
                }
            }
        }
        if (searchBackgroundView != null && searchBackgroundView.getVisibility() == View.VISIBLE) {
            searchBackgroundView.setAlpha(progress);
        }
        if (searchListView != null && searchListView.getVisibility() == View.VISIBLE) {
            searchListView.setAlpha(progress);
        }
    }

    /**
     * Six animators count here: search, scale and switch, in both directions. Fade, slide,
     * indicator, button, cancel, translate and height are ignored.
     */
    public final boolean isAnimating() {
        return (searchInAnimator != null && searchInAnimator.isStarted()) ||
                (searchOutAnimator != null && searchOutAnimator.isStarted()) ||
                (scaleInAnimator != null && scaleInAnimator.isStarted()) ||
                (scaleOutAnimator != null && scaleOutAnimator.isStarted()) ||
                (switchOutAnimator != null && switchOutAnimator.isStarted()) ||
                (switchInAnimator != null && switchInAnimator.isStarted());
    }

    /**
     * Making the edit text unfocusable drops its focus, so the requestFocus that follows cannot
     * take it back. The soft keyboard is then hidden through the edit text's window token.
     */
    public final void hideKeyboard(boolean clearFocus) {
        if (clearFocus) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
            searchEditText.requestFocus();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) this.contextBridge
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     * Undoes the layout changes of the matching search strategy: zero top margins in fake-view
     * mode, or the saved container height when fake views are disabled. Then it resets the shared
     * state.
     */
    public final void finishSwitchToNormal() {
        if (!disableFakeView) {
            if (toolbarView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbarView.getLayoutParams();
                params.topMargin = 0;
            }
            if (contentView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                params.topMargin = 0;
            }
        } else {
            if (movingContainer != null) {
                ViewGroup.LayoutParams lp = movingContainer.getLayoutParams();
                lp.height = savedMovingHeight;
                movingContainer.setLayoutParams(lp);
                movingContainer.requestLayout();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VSearchView", "reset activity params");
                }
            }
        }
        if (movingContainer != null) {
            movingContainer.setY(0);
        }
        // The blur views are cleared to transparent before setFakeViewsVisible(false) hides the
        // fake views and recycles the snapshot bitmap.
        setBlurViewsBackgroundColor(Color.TRANSPARENT);
        setFakeViewsVisible(false);
        if (searchListView != null) {
            searchListView.setVisibility(View.INVISIBLE);
        }
        if (searchBackgroundView != null) {
            searchBackgroundView.setVisibility(View.INVISIBLE);
        }
        // Clearing switchedToSearch here makes the back key pass through again and makes onLayout
        // merge the two underline segments on its next changed layout.
        switchedToSearch = false;
        searchContentLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        searchEditText.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
            rightButton.setTranslationX(0f);
        }
        // Restoring the parent-end rule lets the row span the full width again;
        // startSwitchToNormal already removed START_OF.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    /**
     * The first half of the switch back: it notifies the helper, detaches the row from the button,
     * undoes the top-blur alpha, and removes the layout listener. finishSwitchToNormal must follow
     * it.
     */
    public final void startSwitchToNormal() {
        SearchTextListener searchStateHelper = this.searchStateHelper;
        if (searchStateHelper != null) {
            searchStateHelper.onSearchStateChanged(false);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.START_OF);
        if (blurEnabled) {
            blurAlpha = VStringUtils.safeUnboxFloat(VViewUtils.getTag(this,
                    R.id.tag_child_view_material_blur_alpha), 0f);
            windowBackgroundColor = VResUtils.getColor(contextBridge, blurColorRes);
            // The container's alpha is reset only when the blur alpha is 0 and an earlier switch
            // showed the top blur views, which mirrors the zero-alpha path in startSwitchToSearch.
            if (blurAlpha == 0 && topBlurViewsShown) {
                if (topBlurContainer != null) {
                    VBlurUtils.setMaterialAlpha(topBlurContainer, 0f);
                } else {
                    VLogUtils.e("VSearchView", "onSwitchToNormalStart mTopBlurViewContainer is null");
                    VLogUtils.i("VSearchView",
                            "onSwitchToNormalStart mTopBlurViewContainer or mTopBlurViews is null");
                }
                topBlurViewsShown = false;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VSearchView", "onSwitchToNormalStart reset mTopBlurViewContainer alpha 0");
                }
            }
        }
        if (disableFakeView) {
            if (movingContainer != null && globalLayoutListener != null) {
                movingContainer.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    /**
     * The flag passed in is stored in blurEnabled before it is applied. Calling this for a fake
     * view therefore also changes blur for this whole view.
     */
    public final void setBlurEffect(View view, boolean enable) {
        blurEnabled = enable;
        VBlurUtils.setBlurEffect(view, 2, false, enable, isGlobalTheme, false, new AccountInfoSysAppImpl(this, 4));
    }

    /**
     * In multi-window mode the current padding is kept. Otherwise start and end padding come from
     * the landscape or portrait dimensions, and top and bottom stay as they are.
     */
    public final void updatePaddingForOrientation() {
        if (VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(contextBridge))) {
            return;
        }
        int horizontalPadStart;
        int horizontalPadEnd;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalPadStart = R.dimen.torviria_search_view_landscape_padding_start_rom13_0;
            horizontalPadEnd = R.dimen.torviria_search_view_landscape_padding_end_rom13_0;
        } else {
            horizontalPadStart = R.dimen.torviria_search_view_padding_start_rom13_0;
            horizontalPadEnd = R.dimen.torviria_search_view_padding_end_rom13_0;
        }
        this.setPaddingRelative(VResUtils.getDimensionPixelSize(contextBridge, horizontalPadStart), this.getPaddingTop(),
                VResUtils.getDimensionPixelSize(contextBridge, horizontalPadEnd), this.getPaddingBottom());
    }

    /**
     * Does nothing while blur is disabled, so finishSwitchToNormal's transparent reset only
     * applies to views that were coloured with blur on.
     */
    public final void setBlurViewsBackgroundColor(int backgroundColor) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VSearchView",
                    "setBlurViewsBackgroundColor mIsBlurEnable:" + this.blurEnabled + " mWindowBackgroundColor:"
                            + Integer.toHexString(backgroundColor));
        }
        if (blurEnabled) {
            if (topBlurContainer != null) {
                topBlurContainer.setBackgroundColor(backgroundColor);
            }
            if (this.secondFakeView != null) {
                this.secondFakeView.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Each fake view that exists is shown or hidden together; views that were never created are
     * skipped.
     */
    public final void setFakeViewsVisible(boolean show) {
        if (this.fakeView != null) {
            this.fakeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (firstFakeView != null) {
            // On hide, the background is detached before the bitmap is recycled, so the fake view
            // never holds a recycled bitmap.
            if (!show) {
                this.firstFakeView.setBackground(null);
                Reference<Bitmap> blurBitmapRef = this.blurBitmapRef;
                if (blurBitmapRef != null) {
                    Bitmap cachedBitmap = blurBitmapRef.get();
                    if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                        cachedBitmap.recycle();
                    }
                }
            }
            firstFakeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (this.secondFakeView != null) {
            // The blur material is cleared from the second fake view only on hide and only while
            // blur is enabled.
            if (blurEnabled && !show) {
                VBlurUtils.clearMaterial(secondFakeView);
            }
            this.secondFakeView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Has no effect once card style has been enabled, and only applies while needShowBackground is set. The background
     * colour is set only when neither the global theme nor blur is active.
     */
    public final void applyCardStyle(boolean enable) {
        if (VLogUtils.sIsDebugOn) {
            StringUtils.logBoolean(new StringBuilder("setCardStyle:true mNeedShowBackground:"), needShowBackground,
                    "VSearchView");
        }
        // needShowBackground is true unless changed elsewhere, so card style is normally allowed.
        if (!needShowBackground) {
            return;
        }
        if (cardStyleApplied) {
            return;
        }
        cardStyleApplied = enable;
        // Requesting card style on a merged ROM version below 15 still sets cardStyleApplied, so
        // later calls are ignored and the plain colour remains.
        cardStyle = enable && VRomVersionUtils.getMergedRomVersion(contextBridge) >= 15;
        backgroundColorRes = cardStyle ? R.color.torviria_vsearchview_bg_card_style_color_rom13_0
                : R.color.torviria_vsearchview_bg_color_rom13_0;
        // With blur or the global theme active the colour is only logged, leaving the background
        // to those features.
        if (!isGlobalTheme && !blurEnabled) {
            this.setBackgroundColor(VResUtils.getColor(contextBridge, backgroundColorRes));
        } else {
            StringUtils.logBoolean(new StringBuilder("setBackgroundColorResId mIsBlurEnable:").append(blurEnabled)
                    .append(" mIsGlobalTheme:"), isGlobalTheme, "VSearchView");
        }
    }

    /**
     * Does nothing in platform mode or when the colour has not changed. Otherwise invalidate makes
     * onDraw repaint the right segment in the new colour.
     */
    public final void setRightLineColor(int color) {
        if (!this.useSystemSearch) {
            if (rightLineColor != color) {
                rightLineColor = color;
                invalidate();
            }
        }
    }

    /**
     * In platform mode the call is forwarded to the hosted SearchView; otherwise the background is
     * set on the content row.
     */
    public final void setSearchContentBackground(Drawable background) {
        if (useSystemSearch) {
            systemSearchView.setSearchContentBackground(background);
        } else {
            searchContentLayout.setBackground(background);
        }
    }

    /**
     * In own-drawn mode the drawable is only stored. It is used on the next
     * updateSearchBackgroundProgress, and only when useDrawableBackground is set.
     */
    public final void setSearchResultBackground(Drawable background) {
        if (useSystemSearch) {
            systemSearchView.setSearchResoultBackground(background);
        } else {
            this.searchResultBackground = background;
        }
    }

    /**
     * Like setRightLineColor, but for the segment under the content row.
     */
    public final void setSearchLineColor(int color) {
        if (!this.useSystemSearch) {
            if (searchLineColor != color) {
                searchLineColor = color;
                invalidate();
            }
        }
    }

    /**
     * Runs only on API 29 and later, where EditText exposes its cursor and selection-handle
     * drawables. A call whose default colour equals highlightColor is skipped, so repeated theme
     * callbacks do not tint again.
     */
    public final void applyCursorTint(ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (colorStateList == null || colorStateList.getDefaultColor() != highlightColor) {
                Drawable cursorDrawable = searchEditText.getTextCursorDrawable();
                Drawable tintedCursorDrawable = VViewUtils.tintDrawableColor(cursorDrawable, colorStateList, mode);
                searchEditText.setTextCursorDrawable(tintedCursorDrawable);
                // The cursor uses the mode passed in, but the three selection handles are always
                // tinted with SRC_IN.
                mode = PorterDuff.Mode.SRC_IN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Drawable selectHandleLeft = searchEditText.getTextSelectHandleLeft();
                    Drawable selectHandleRight = searchEditText.getTextSelectHandleRight();
                    Drawable selectHandleCenter = searchEditText.getTextSelectHandle();
                    if (selectHandleLeft != null) {
                        Drawable tintedLeftDrawable = VViewUtils.tintDrawableColor(selectHandleLeft, colorStateList, mode);
                        searchEditText.setTextSelectHandleLeft(tintedLeftDrawable);
                    }
                    if (selectHandleRight != null) {
                        Drawable tintedRightDrawable = VViewUtils.tintDrawableColor(selectHandleRight, colorStateList, mode);
                        searchEditText.setTextSelectHandleRight(tintedRightDrawable);
                    }
                    if (selectHandleCenter != null) {
                        Drawable tintedCenterDrawable = VViewUtils.tintDrawableColor(selectHandleCenter, colorStateList, mode);
                        searchEditText.setTextSelectHandle(tintedCenterDrawable);
                    }
                }
                // The text-selection highlight is the same colour at 0.35 alpha, so for an opaque
                // tint the alpha byte becomes about 89 of 255.
                int colorWithAlpha = VViewUtils.colorPlusAlpha(colorStateList.getDefaultColor(), 0.35f);
                searchEditText.setHighlightColor(colorWithAlpha);
                highlightColor = colorStateList.getDefaultColor();
            }
        }
    }

    /**
     * In platform mode the view must be a ListView, because it is cast before being forwarded.
     */
    public final void setSearchList(View searchList) {
        if (useSystemSearch) {
            systemSearchView.getSearchControl().setSearchList((ListView) searchList);
        } else {
            searchListView = searchList;
            // The list starts GONE and is brought to the front. The top blur container is then
            // brought in front of it, so the blur stays above the results.
            if (searchListView != null) {
                searchListView.setVisibility(View.GONE);
                searchListView.bringToFront();
            }
            if (topBlurContainer != null) {
                topBlurContainer.bringToFront();
            }
        }
    }

    /**
     * Only the first call creates the icon; later calls are ignored, so its drawable cannot be
     * replaced this way. The icon is added at the end of the row, after the clear icon and before
     * any second icon, and starts GONE.
     */
    public final void addFirstImage(Drawable drawable) {
        if (firstImageView == null) {
            firstImageView = new ImageView(contextBridge);
            firstImageView.setId(R.id.vigour_search_first_image);
            if (drawable != null && !useSystemSearch) {
                firstImageDrawable = drawable;
                addFirstImage(drawable);
                firstImageView.setImageDrawable(firstImageDrawable);
            }
            firstImageView.setOnClickListener(clickListener);
            firstImageView.setVisibility(View.GONE);
            var params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(iconMarginStart);
            params.gravity = Gravity.CENTER_VERTICAL;
            VViewUtils.setClickAnimByTouchListener(firstImageView);
            searchContentLayout.addView(firstImageView, params);
        }
    }

    /**
     * Works like addFirstImage but for the second icon, which goes after the first one when both
     * are added in the constructor.
     */
    public final void addSecondImage(Drawable drawable) {
        if (secondImageView == null) {
            secondImageView = new ImageView(contextBridge);
            secondImageView.setId(R.id.vigour_search_second_image);
            if (drawable != null && !useSystemSearch) {
                secondImageDrawable = drawable;
                addSecondImage(drawable);
                secondImageView.setImageDrawable(secondImageDrawable);
            }
            secondImageView.setOnClickListener(clickListener);
            secondImageView.setVisibility(View.GONE);
            var params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(iconMarginStart);
            params.gravity = Gravity.CENTER_VERTICAL;
            VViewUtils.setClickAnimByTouchListener(secondImageView);
            searchContentLayout.addView(secondImageView, params);
        }
    }

    /**
     * With animate true, the work is handed to a LayoutChangeListener posted to run later on the
     * UI thread. With false, the view is put straight back into normal state without animating.
     */
    public final void completeSwitchToSearch(boolean animate) {
        if (animate) {
            post(new LayoutChangeListener(this, 0));
        } else {
            hideKeyboard(true);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchContentLayout.getLayoutParams();
            // The row's current width is written back as an explicit width, so it no longer
            // depends on animation frames.
            fullWidth = searchContentLayout.getWidth();
            rightButton.setAlpha(0f);
            layoutParams.width = fullWidth;
            searchContentLayout.setLayoutParams(layoutParams);
            if (clearImage.getVisibility() == View.VISIBLE) {
                clearImage.setVisibility(View.GONE);
            }
            // Pointing both segment endpoints at rightEdgeX merges the two underlines into one,
            // and the invalidate repaints them.
            searchLineEndX = rightEdgeX;
            rightLineStartX = searchLineEndX;
            invalidate();
            // The three calls run in the same order as an animated switch back: start, progress 0,
            // then finish.
            startSwitchToNormal();
            updateContentProgress(0f);
            finishSwitchToNormal();
        }
    }

    /**
     * In platform mode the hosted view's showSearch method is called through reflection, and any
     * exception is only logged. In own-drawn mode the call returns when a switch has already begun
     * or one of the checked animators is running.
     */
    public final void switchToSearch() {
        SearchView vigourSearchView = this.systemSearchView;
        ContextBridge contextBridge = this.contextBridge;
        if (useSystemSearch) {
            try {
                Method method = vigourSearchView.getClass().getDeclaredMethod("showSearch");
                method.setAccessible(true);
                method.invoke(vigourSearchView, new Object[]{});
            } catch (Exception e) {
                StringUtils.logError(e, new StringBuilder("System SearchView switchToSearch error, Exception: "),
                        "VSearchView");
            }
        } else {
            if (isSwitchingToSearch) {
                return;
            }
            if (isAnimating()) {
                return;
            }
            isSwitchingToSearch = true;
            // Fake views are created once, on the first switch, as siblings of movingContainer.
            // Later switches reuse them because fakeView is no longer null.
            if (!disableFakeView && fakeView == null && movingContainer != null) {
                if (movingContainer.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) movingContainer.getParent();
                    // With blur on, two fake views that hide their target are added first: the
                    // first shows the snapshot and the second carries the blur material.
                    if (blurEnabled) {
                        FakeView blurFakeView = new FakeView(contextBridge);
                        firstFakeView = blurFakeView;
                        blurFakeView.targetView = toolbarView;
                        blurFakeView.targetHidden = true;
                        parent.addView(blurFakeView);
                        FakeView materialFakeView = new FakeView(contextBridge);
                        secondFakeView = materialFakeView;
                        materialFakeView.targetView = toolbarView;
                        materialFakeView.targetHidden = true;
                        parent.addView(materialFakeView);
                    } else if (VLogUtils.sIsDebugOn) {
                        VLogUtils.e("VSearchView", "mIsBlurEnable false");
                    }
                    // This fake view is added last, so the parent draws it above the two blur fake
                    // views.
                    FakeView newFakeView = new FakeView(contextBridge);
                    newFakeView.targetView = toolbarView;
                    newFakeView.targetHidden = false;
                    parent.addView(newFakeView);
                    fakeView = newFakeView;
                } else {
                    VLogUtils.e("VSearchView", "mMovingContainer parent is not ViewGroup: " + movingContainer.getParent());
                }
            } else if (VLogUtils.sIsDebugOn) {
                StringUtils.logBoolean(new StringBuilder("switchToSearch mDisableFakeView: "), disableFakeView,
                        "VSearchView");
            }
            if (animateSwitch) {
                // For example, a cancel button 150 pixels wide with a 24-pixel margin gives
                // widthDelta 174, which is how much narrower the row ends up at progress 1.
                widthDelta = rightButtonWidth + rightButtonMargin;
                fullWidth = searchContentLayout.getWidth();
                AnimatorSet set = new AnimatorSet();
                // The button animator joins the set only when a toolbar is present; the other five
                // always run together.
                if (toolbarView != null) {
                    set.playTogether(
                            createButtonAnimator(true),
                            createFadeAnimator(true),
                            createIndicatorAnimator(true),
                            createSlideAnimator(true),
                            createScaleAnimator(true),
                            createSearchAnimator(true));
                } else {
                    set.playTogether(
                            createFadeAnimator(true),
                            createIndicatorAnimator(true),
                            createSlideAnimator(true),
                            createScaleAnimator(true),
                            createSearchAnimator(true));
                }
                set.start();
            } else {
                completeSwitchToSearch(true);
            }
        }
    }

    /**
     * A back key release while in search state acts as a tap on the cancel button and consumes the
     * event. The matching key press, and any key outside search state, goes to the normal
     * dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.switchedToSearch) {
                rightButton.callOnClick();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The watcher is re-added only after a detach removed it, so the constructor's registration is
     * never doubled.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextView editText = searchEditText;
        if (editText != null && textWatcherDetached) {
            editText.addTextChangedListener(textWatcher);
            textWatcherDetached = false;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VSearchView", "onAttachedToWindow");
            }
        }
    }

    /**
     * Only a change between day and night mode refreshes blur, the divider colour and the dim
     * alpha. An orientation change refreshes only the start and end padding.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != newUiMode) {
            uiMode = newUiMode;
            setBlurEffect(this, blurEnabled);
            if (this.secondFakeView != null) {
                float blurAlpha = VStringUtils.safeUnboxFloat(VViewUtils.getTag(VSearchView.this,
                        R.id.tag_child_view_material_blur_alpha), 0f);
                if (blurAlpha > 0) {
                    // The second fake view gets blur again only when the tagged blur alpha is
                    // positive, the case where startSwitchToNormal and the snapshot path rely on
                    // it.
                    setBlurEffect(this.secondFakeView, blurEnabled);
                }
            }
            dividerColor = VResUtils.getColor(contextBridge, dividerColorRes);
            if (dividerPaint != null) {
                // The divider keeps its current alpha under the new colour. For example, alpha 128
                // becomes 128 / 255 ≈ 0.50 in colorReplaceAlpha.
                int currentAlpha = dividerPaint.getAlpha();
                dividerPaint.setColor(VViewUtils.colorReplaceAlpha(dividerColor, currentAlpha / 255f));
            }
            Configuration configuration = contextBridge.getResources().getConfiguration();
            int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                backgroundAlpha = 0xdc;
            } else {
                backgroundAlpha = 0x23;
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VSearchView", "onConfigurationChanged:" + newConfig);
        }
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updatePaddingForOrientation();
        }
    }

    /**
     * Removing the watcher on detach means text changes made while the view is off-screen do not
     * reach it. The flag lets onAttachedToWindow put it back.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TextView editText = searchEditText;
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            textWatcherDetached = true;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VSearchView", "onDetachedFromWindow");
            }
        }
    }

    /**
     * Three strokes are drawn in own-drawn mode: the search underline from contentStartX to
     * searchLineEndX, the right underline from rightLineStartX to rightEdgeX, both at lineY, and
     * the full-width divider at dividerY with dividerPaint.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.useSystemSearch) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            linePaint.setColor(searchLineColor);
            canvas.drawLine(contentStartX, lineY, searchLineEndX, lineY, linePaint);
            linePaint.setColor(this.rightLineColor);
            canvas.drawLine(rightLineStartX, lineY, rightEdgeX, lineY, linePaint);
            canvas.drawLine(0, dividerY, layoutWidth, dividerY, dividerPaint);
            if (VLogUtils.sIsDebugOn) {
                StringBuilder builder = new StringBuilder("onDraw mCurrentSearchContentLineColor:");
                StringUtils.appendHex(searchLineColor, builder, " mCurrentRightButtonLineColor:");
                VLogUtils.i("VSearchView", builder.append(Integer.toHexString(this.rightLineColor)).toString());
            }
        }
    }

    /**
     * Edge positions are refreshed on every layout, but segment endpoints and lineY only when
     * bounds changed. For example, width 1080, paddingEnd 48 and a 150-wide button give
     * buttonStartX = 882 and rightEdgeX = 1032 in LTR, and 198 and 48 in RTL.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.useSystemSearch) {
            boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            contentStartX = rtl ? searchContentLayout.getRight() : searchContentLayout.getLeft();
            contentEndX = rtl ? searchContentLayout.getLeft() : searchContentLayout.getRight();
            buttonStartX = rtl ? getPaddingEnd() + rightButton.getWidth()
                    : getWidth() - getPaddingEnd() - rightButton.getWidth();
            rightEdgeX = rtl ? getPaddingEnd() : getWidth() - getPaddingEnd();
            layoutWidth = getWidth();
            dividerY = getHeight() - dividerHeight;
            if (changed) {
                // In search state the search underline stops at the row's end and the right
                // underline starts at the button, leaving the gap between them open.
                if (switchedToSearch) {
                    searchLineEndX = contentEndX;
                    rightLineStartX = buttonStartX;
                } else {
                    searchLineEndX = rightEdgeX;
                    rightLineStartX = searchLineEndX; // 两条直线合二为一
                }
                // The underline sits 5 dp below the bottom of the content row.
                lineY = searchContentLayout.getBottom() + VPixelUtils.dp2Px(5.0f);
            }
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Each time the window becomes visible in own-drawn mode, the theme utility is asked to
        // apply system colours through the callbacks below.
        if (!this.useSystemSearch && visibility == View.VISIBLE) {
            VThemeIconUtils.setSystemColorOS4(contextBridge, followSystemColor, this);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (useSystemSearch) {
            systemSearchView.setEnabled(enabled);
        } else {
            super.setEnabled(enabled);
            // The edit text, indicator, content row and any extra icons are enabled or disabled
            // together. The right button and clear icon are not changed.
            searchEditText.setEnabled(enabled);
            indicatorImage.setEnabled(enabled);
            searchContentLayout.setEnabled(enabled);
            if (firstImageView != null) {
                firstImageView.setEnabled(enabled);
            }
            if (secondImageView != null) {
                secondImageView.setEnabled(enabled);
            }
            View view = searchContentLayout;
            float alpha = 1f;
            // When disabled, the content row fades to 0.4 in night mode and 0.3 in day mode;
            // enabling restores 1.
            if (VThemeIconUtils.isNightMode(contextBridge)) {
                view.setAlpha(!enabled ? 0.4f : alpha);
            } else {
                view.setAlpha(!enabled ? 0.3f : alpha);
            }
        }
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colorArrays) {
        // On merged ROM version 15 and later, the search underline keeps its current colour and
        // only the right underline and cursor take array colours.
        if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 15.0f) {
            setSearchLineColor(colorArrays[12]);
        }
        setRightLineColor(colorArrays[7]);
        applyCursorTint(ColorStateList.valueOf(colorArrays[2]), PorterDuff.Mode.SRC_IN);
        int primaryColor = colorArrays[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colorArrays) {
        // Same as the day callback but with the night entries of the array.
        if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 15.0f) {
            setSearchLineColor(colorArrays[6]);
        }
        setRightLineColor(colorArrays[9]);
        applyCursorTint(ColorStateList.valueOf(colorArrays[1]), PorterDuff.Mode.SRC_IN);
        int primaryColor = colorArrays[1];
    }

    @Override
    public final void setSystemColorRom13AndLess(float majorVersion) {
        // Puts back the colours captured at construction. The cursor is tinted only when a system
        // primary colour is available, which the code tests as not equal to -1.
        setSearchLineColor(defaultSearchLineColor);
        setRightLineColor(defaultRightLineColor);
        int themeMainColor = VThemeIconUtils.getSystemPrimaryColor();
        if (themeMainColor != -1) {
            applyCursorTint(ColorStateList.valueOf(themeMainColor), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final void setViewDefaultColor() {
        // Restores both underline colours and tints the cursor with cursorColor, which the
        // constructor took from the theme main colour or the global theme.
        setSearchLineColor(defaultSearchLineColor);
        setRightLineColor(defaultRightLineColor);
        applyCursorTint(cursorColor, PorterDuff.Mode.SRC_IN);
    }
}
