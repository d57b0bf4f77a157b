/*
 * Draws a CheckBox whose check mark is a set of tinted vector drawables held in an
 * AnimatedStateListDrawable. On older ROM versions, or when a global theme is applied, it shows a
 * system check drawable instead. Construction reads styled attributes and initCheckBoxStyle picks
 * one of these two modes. In the vector mode it loads the static drawables, colors them and
 * installs a selector, and animated transitions are loaded lazily on a later focused setChecked.
 * Colors live in two layers: mDefault* values come from attributes, themes or setters, while
 * mCurrent* values are set by the ISystemColorRom14 callbacks and painted into every drawable by
 * refreshCheckDrawables. A multi-status API moves between type ids and checked states, and once it
 * is used, toggle() stops changing the state.
 */
package com.torviria.widget.selection;

import app.text.StringUtils;

import checkbox.CheckStatusListener;
import checkbox.CheckStateSource;
import checkbox.CheckStateTable;
import checkbox.CheckboxAttributes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.vivo.lorlefen.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The custom-color setters, setFollowSystemColor and changeCheckBoxType all return early when
 * mShowSysCheckBox is set, so in the system mode the drawable installed during construction stays
 * as it is.
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Names of paths or targets inside the check-mark vector drawables; the fill helpers look
     * paths up by these exact strings, so they must match the names used in the drawable
     * resources.
     */
    private static final String FRAME_PATH_TARGET_NAME = "CHECK_BOX_FRAME";
    private static final String BACKGROUND_PATH_TARGET_NAME = "CHECK_BOX_BACKGROUND";
    private static final String TICK_PATH_TARGET_NAME = "CHECK_BOX_TICK";
    private static final String TICK_PATH_TARGET_NAME_1 = "CHECK_BOX_TICK_1";
    /**
     * Positions in a boolean path mask: a true entry at one of these indexes means the path named
     * by the matching string constant gets recolored, so every mask needs at least four entries.
     */
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final int TICK_PATH_TARGET_NAME_INDEX = 2;
    private static final int TICK_PATH_TARGET_NAME_1_INDEX = 3;
    /**
     * Positions in each per-type drawable id array from mDrawableRes and in the list given to
     * CreateAnimatedSelector; that method uses the entries at the two animation positions for its
     * disabled states.
     */
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    /**
     * Returned by getCurrentTypeId in the system mode, where type ids do not select any drawable.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final String TAG = "VCheckBox";
    private static final boolean CHECKBOX_DEBUG = VLogUtils.sIsDebugOn;
    /**
     * Context from ResMapManager.byRomVer; every resource and theme lookup in this class goes
     * through it.
     */
    private Context mContext;
    /**
     * Nonzero only when an attribute supplied a color different from the library default;
     * resetDefaultColor then resolves the color again from this id instead of from the theme key.
     */
    private int mDefaultCheckBackgroundColorResId;
    private int mDefaultCheckFrameColorResId;
    private int mDefaultCheckTickColorResId;
    /**
     * Set by the setVBackgroundDrawable overloads; while true, setCheckDrawable leaves the view
     * background in place instead of clearing it.
     */
    private boolean mHasCustomBackground;
    /**
     * Set by the setVButtonDrawable overloads; while true, onVisibilityChanged does not reapply
     * system colors, although a later refreshCheckDrawables still installs its own selector.
     */
    private boolean mHasCustomBtnDrawable;

    /**
     * 背景色，用于设置勾选框内部的背景颜色。
     */
    private int mDefaultCheckBackgroundColor;
    /**
     * 勾选框的外框线颜色
     */
    private int mDefaultCheckFrameColor;
    /**
     * 勾的线颜色
     */
    private int mDefaultCheckTickColor;
    /**
     * 当前的checkbox类型id
     */
    private int mCurrentTypeId = TYPE_ALL_NONE;
    /**
     * 当前的checkbox样式id
     */
    private int mCurrentStyleId;
    /**
     * 当前勾选框内部的背景颜色
     */
    private int mCurrentCheckBackgroundColor;
    /**
     * 当前勾选框的边框颜色
     */
    private int mCurrentCheckFrameColor;
    /**
     * 当前勾选框勾的颜色
     */
    private int mCurrentCheckTickColor;
    /**
     * Starts from the global setting, then attribute index 5 or setFollowSystemColor can override
     * it.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Per-type table: getDrawableIds()[type] gives four resource ids ordered by the *_RES_INDEX
     * constants, and each getStateMask* array gives, per type, which paths get which color. It
     * stays null in the system mode, and the methods that read it are reached from this class only
     * when mShowSysCheckBox is false.
     */
    private CheckStateSource mDrawableRes;
    /**
     * 兼容老版本の样式
     */
    private boolean mShowSysCheckBox = false;
    /**
     * Type ids are used directly as row indexes into the arrays of mDrawableRes;
     * setCheckMultiStatus moves between the first six in plain and PICTURE pairs.
     */
    static public final int TYPE_ALL_NONE = 0;
    static public final int TYPE_ALL_PART = 1;
    static public final int TYPE_PART_NONE = 2;
    static public final int TYPE_ALL_NONE_PICTURE = 3;
    static public final int TYPE_ALL_PART_PICTURE = 4;
    static public final int TYPE_PART_NONE_PICTURE = 5;
    static public final int TYPE_ALL_NONE_DIALOG = 6;
    /**
     * Read from attribute index 4. Unless a global theme applies, COMPAT_LATEST forces the vector
     * mode, COMPAT_TO_ROM11 depends on the current ROM version, and any other value depends on the
     * merged ROM version.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    private boolean mDisableAccessibility = false;
    /**
     * 标记全局主题配置
     */
    private boolean mIsApplyGlobalTheme = false;

    /**
     * The selector last installed as the button drawable, in either mode; getDrawable returns it
     * and it may stay null if no system drawable was found.
     */
    private Drawable mCurrentDrawable;

    /**
     * Cached layout for multi-line, vertically centered text in onDraw; it is rebuilt when
     * getText() no longer equals mPrevText.
     */
    private StaticLayout mTextStaticLayout;
    private CharSequence mPrevText;
    /**
     * 常态选中
     */
    private Drawable mCheckOnNormal = null;
    /**
     * 常态未选中
     */
    private Drawable mCheckOffNormal = null;
    /**
     * 不可用时选中
     */
    private Drawable mCheckOnDisable = null;
    /**
     * 不可用时未选中
     */
    private Drawable mCheckOffDisable = null;

    /**
     * Animated vectors for unchecked to checked and for checked to unchecked. They stay null until
     * loadAnimRes runs and are reset by changeCheckBoxType so the new type's animations get
     * loaded.
     */
    private Drawable mCheckOnAnim = null;
    private Drawable mCheckOffAnim = null;
    /**
     * When true, hasWindowFocus reports true, so setChecked loads animations even while the window
     * has no focus.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;

    /**
     * Theme color keys passed to VThemeIconUtils.getThemeColor when an attribute color equals the
     * library default, and in resetDefaultColor when no resource id was kept.
     */
    public final static String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
    public final static String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
    public final static String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";

    /**
     * Last value passed to setCheckMultiStatus; -1 until the first call.
     */
    private int mCurrentCheckMultiStatus = -1;

    private CheckStatusListener mOnCheckedMultiStatusChangeListener;

    /**
     * Passing null clears the custom-background flag, so a later setCheckDrawable clears the
     * background again.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = drawable != null;
    }

    /**
     * Lets the caller set the flag independently of the drawable, for example keeping it true
     * while passing null.
     */
    public void setVBackgroundDrawable(Drawable drawable, boolean hasCustomBackground) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = hasCustomBackground;
    }

    /**
     * Records whether the caller owns the mark; a true flag only stops onVisibilityChanged from
     * reapplying system colors.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = drawable != null;
    }

    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    /**
     * Inflation constructor: no default style attribute, with the library default style resource
     * as fallback.
     */
    public VCheckBox(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, R.style.VCheckBox_Default);
    }

    /**
     * Attribute index 6 picks the type id, defaulting to TYPE_ALL_NONE; initCheckBoxStyle takes
     * the TypedArray and recycles it, so it is not touched here afterwards.
     */
    public VCheckBox(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, attributeSet, CheckboxAttributes.CHECKBOX_ATTRS, defStyleAttr, defStyleRes);
        //类型属性
        int typeId = typedArray.getInt(6, TYPE_ALL_NONE);
        //load default res
        initCheckBoxStyle(typedArray, typeId, defStyleRes);
    }


    /**
     * Code constructor: without an AttributeSet the type is TYPE_ALL_NONE and mCompatToRom starts
     * at COMPAT_UNKNOWN, though the style resource can still supply compat and color values.
     */
    public VCheckBox(Context context) {
        super(context, null, 0,R.style.VCheckBox_Default);
        mContext = ResMapManager.byRomVer(context);
        mCompatToRom = -1;
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, CheckboxAttributes.CHECKBOX_ATTRS, 0, R.style.VCheckBox_Default);
        initCheckBoxStyle(typedArray, TYPE_ALL_NONE, R.style.VCheckBox_Default);
    }

    /**
     * Builds a selector from four static drawables ordered on, off, disabled-on and disabled-off,
     * plus an optional pair of animated vectors. Only the two enabled states get ids (1 checked, 2
     * unchecked), so transitions exist only between them and a disabled view switches without
     * animation. stateDrawables needs at least four entries and animVectors at least two
     * AnimatedVectorDrawables, or get or the cast throws. The first animVectors entry plays from
     * checked to unchecked and the second from unchecked to checked.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> stateDrawables, ArrayList<Drawable> animVectors) {
        final AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        if (stateDrawables != null && !stateDrawables.isEmpty()) {
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, stateDrawables.get(NORMAL_ON_RES_INDEX), 1);
            animatedStateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, stateDrawables.get(NORMAL_OFF_RES_INDEX), 2);

            // Disabled specs for an unfocused window and for a focused view come before the
            // general disabled pair; all of them map checked to the third entry and unchecked to
            // the fourth, so whichever spec matches first, the picture is the same.
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, stateDrawables.get(ANIMAL_ON_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, stateDrawables.get(ANIMAL_OFF_RES_INDEX));

            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawables.get(ANIMAL_ON_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, stateDrawables.get(ANIMAL_OFF_RES_INDEX));

            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, stateDrawables.get(ANIMAL_OFF_RES_INDEX));
            animatedStateListDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, stateDrawables.get(ANIMAL_ON_RES_INDEX));
        }
        if (animVectors != null && !animVectors.isEmpty()) {
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) animVectors.get(NORMAL_ON_RES_INDEX), false);
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) animVectors.get(NORMAL_OFF_RES_INDEX), false);
        }
        return animatedStateListDrawable;
    }


    /**
     * Colors animated targets with a from and to color each: the background target runs from the
     * background color to the frame color, the frame target from frame to background, and the tick
     * keeps the tick color throughout. Which targets are included comes from stateMask, and the
     * map is handed to VSvgColorUtils and then cleared.
     */
    public final void fillAnimVectorPairColors(Drawable animVector, boolean[] stateMask) {
        HashMap<String, Pair<Integer, Integer>> animVectorPathColorMap = new HashMap<>();
        if (stateMask[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair<>(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
        }
        if (stateMask[FRAME_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(FRAME_PATH_TARGET_NAME, new Pair<>(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
        }
        if (stateMask[TICK_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(TICK_PATH_TARGET_NAME, new Pair<>(mCurrentCheckTickColor, mCurrentCheckTickColor));
        }
        if (stateMask[TICK_PATH_TARGET_NAME_1_INDEX]) {
            //CHECK_BOX_TICK_1 不做成对染色
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(animVector, animVectorPathColorMap);
        animVectorPathColorMap.clear();
    }

    /**
     * Looks up four global-theme drawables by name, scales each to a fixed square with
     * getGlobalThemeScaleDrawable and builds a selector without animations. It returns null unless
     * all four are non-null. If a lookup yields no bitmap, the scaling step throws, and
     * initCheckBoxStyle catches that and falls back.
     */
    public final AnimatedStateListDrawable loadGlobalThemeSelector() {
        int onBg = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_normal_light", "drawable", "vivo");
        int offBg = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_normal_light", "drawable", "vivo");
        int on_disableBg = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_disable_light", "drawable", "vivo");
        int off_disableBg = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_disable_light", "drawable", "vivo");
        Drawable checkOnNormal = getGlobalThemeScaleDrawable(onBg);
        Drawable checkOffNormal = getGlobalThemeScaleDrawable(offBg);
        Drawable checkOnDisable = getGlobalThemeScaleDrawable(on_disableBg);
        Drawable checkOffDisable = getGlobalThemeScaleDrawable(off_disableBg);
        AnimatedStateListDrawable animStateList = null;
        if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null) {
            ArrayList<Drawable> checkMarkDrawables = new ArrayList<>();
            checkMarkDrawables.add(checkOnNormal);
            checkMarkDrawables.add(checkOffNormal);
            checkMarkDrawables.add(checkOnDisable);
            checkMarkDrawables.add(checkOffDisable);
            animStateList = CreateAnimatedSelector(checkMarkDrawables, null);
        }
        return animStateList;
    }


    /**
     * Places and draws the mark by hand: the top is clamped to zero and the bottom is the top plus
     * the drawable height. With gravity exactly CENTER, the mark and the single-line text width
     * are centered together: width 300, mark 48 and text 100 give left (300-48-100)/2 = 76 and
     * right 124. Otherwise the mark sits at the start edge; in RTL with width 300 and mark 48 it
     * spans 252 to 300. Any background gets the same bounds.
     */
    public final void drawButtonDrawable(
            Canvas canvas,
            Drawable drawable,
            int drawableHeight,
            int drawableWidth,
            int drawableTop
    ) {
        int top = Math.max(drawableTop, 0);
        int bottom = drawableHeight + top;
        int left;
        int right;
        if(getGravity() == Gravity.CENTER){
            final int width = (int) (this.getWidth() - drawable.getIntrinsicWidth() - this.getPaint().measureText(this.getText().toString())) / 2;
            left = width;
            right = drawable.getIntrinsicWidth() + width;
        } else {
            int layoutDirection = this.getLayoutDirection();
            left = layoutDirection == View.LAYOUT_DIRECTION_RTL ? this.getWidth() - drawableWidth : 0;
            right = layoutDirection == View.LAYOUT_DIRECTION_RTL ? this.getWidth() : drawableWidth;
        }

        drawable.setBounds(left, top, right, bottom);
        Drawable background = this.getBackground();
        if (background != null) {
            background.setBounds(left, top, right, bottom);
        }

        drawable.draw(canvas);
    }


    /**
     * Alpha for the disabled copies on the 0 to 255 scale, about 30 percent opacity.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;

    /**
     * Runs once per construction and recycles typedArray on both branches, so the caller must not
     * use the array after this returns.
     */
    public final void initCheckBoxStyle(TypedArray typedArray, int typeId, int styleId) {
        mCurrentStyleId = styleId;
        mCurrentTypeId = typeId;
        //兼容rom版本属性
        if (typedArray.hasValue(4)) {
            mCompatToRom = typedArray.getInt(4, COMPAT_UNKNOWN);
        }
        mIsApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        // Mode choice. With no global theme and no explicit compat value, the system mark is used
        // below merged ROM 13. A global theme always means the system mark. COMPAT_LATEST without
        // a global theme always means the vector mark, and COMPAT_TO_ROM11 means the system mark
        // below current ROM 13. For example, COMPAT_TO_ROM11 on ROM 14 without a global theme ends
        // in the vector mode.
        if (!mIsApplyGlobalTheme && mCompatToRom != COMPAT_TO_ROM11
                && mCompatToRom != COMPAT_LATEST) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
                mShowSysCheckBox = true;
                VLogUtils.d(TAG, "compat to mergedRom");
            }
        } else if (mIsApplyGlobalTheme) {
            //若APP配置了全局主题，则走老控件的样式
            mShowSysCheckBox = true;
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
        }else { //用户指定兼容rom版本
            if(mCompatToRom == COMPAT_LATEST){
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
            }else if(VRomVersionUtils.getCurrentRomVersion() < 13.0f){
                mShowSysCheckBox = true;
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
            }
        }

        // Steps in the vector branch run in this order: read every attribute, recycle, load the
        // static drawables, color and install them, then hand the view to setSystemColorOS4.
        // Loading must come first because refreshCheckDrawables colors and installs the mark
        // fields that loadNormalDrawables fills.
        if (!mShowSysCheckBox) {
            VLogUtils.d(TAG, "show VCheckBox_vcheckbox_5.0.2.2");
            // Table variant 1 is used from merged ROM 14 on, or when COMPAT_LATEST is set; variant
            // 0 otherwise.
            if(VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f || mCompatToRom == COMPAT_LATEST){
                mDrawableRes = new CheckStateTable(1);
            }else{
                mDrawableRes = new CheckStateTable(0);
            }
            //刷新是否需要跟随系统颜色
            if (typedArray.hasValue(5)) {
                mFollowSystemColor = typedArray.getBoolean(5, mFollowSystemColor);
            }
            //刷新背景色
            int itemDefaultBg = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_background_color_rom13_5);
            // An attribute color equal to the library default counts as not customized and is
            // replaced by the theme color under the background key, falling back to the theme main
            // color. A different color keeps its resource id so resetDefaultColor can resolve it
            // again.
            if (typedArray.hasValue(1)) {
                mDefaultCheckBackgroundColor = typedArray.getColor(1, itemDefaultBg);
            }
            if (mDefaultCheckBackgroundColor == itemDefaultBg) {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mDefaultCheckBackgroundColorResId = typedArray.getResourceId(1, 0);
            }
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            //刷新frame色库里面
            int itemDefaultFrame = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_frame_color_rom13_5);
            if (typedArray.hasValue(2)) {
                mDefaultCheckFrameColor = typedArray.getColor(2, itemDefaultFrame);
            }
            if (mDefaultCheckFrameColor == itemDefaultFrame) {
            // Same rule as the background, except that the fallback is the library default frame
            // color itself.
            mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, itemDefaultFrame);
            } else {
                mDefaultCheckFrameColorResId = typedArray.getResourceId(2, 0);
            }
            mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            //刷新tick色
            int itemDefaultTick = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
            if (typedArray.hasValue(3)) {
                mDefaultCheckTickColor = typedArray.getColor(3, itemDefaultTick);
            }
            if (mDefaultCheckTickColor == itemDefaultTick) {
                // Same rule again for the tick, with the library default tick color as fallback.
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, itemDefaultTick);
            } else {
                mDefaultCheckTickColorResId = typedArray.getResourceId(3, 0);
            }
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            //刷新PaddingStart
            if(!typedArray.hasValue(0) && !TextUtils.isEmpty(getText())){
                int defaultPaddingStart;
                if(VDeviceUtils.isPad()){
                    defaultPaddingStart = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0);
                }else{
                    defaultPaddingStart = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vcheckbox_text_padding_start_rom13_0);
                }
                setPaddingRelative(defaultPaddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            //回收 TypedArray
            typedArray.recycle();
            //初始化drawable资源
            loadNormalDrawables();
            //刷新状态
            refreshCheckDrawables();
            //设置跟随系统色
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);

            // Records the text for onDraw's layout cache.
            mPrevText = getText();
            logColorState("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d(TAG, "ShowSysCheckBox_vcheckbox_5.0.2.2");
            typedArray.recycle();

            //兼容老版本
            Drawable selector = null;
            // Only the dialog type tries the global-theme images, and any exception there leaves
            // selector null so the named system drawable is tried instead.
            if (mIsApplyGlobalTheme && mCurrentTypeId == VCheckBox.TYPE_ALL_NONE_DIALOG) {
                try {
                    selector = loadGlobalThemeSelector();
                } catch (Exception e) {
                    VLogUtils.e(TAG, "getSysCheckDrawable error = " + e.toString());
                    selector = null;
                }
            }
            if (selector == null) {
                // Looks up a drawable by name in another package's resources, where an identifier
                // of 0 means missing. If both names are missing, no button drawable is set, but
                // the tint and background are still cleared and mCurrentDrawable becomes null.
                int vigour_btn_check_light = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                if (vigour_btn_check_light == 0) {
                    //没有时退回到 btn_check 图标
                    vigour_btn_check_light = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
                }
                if (vigour_btn_check_light > 0) {
                    selector = mContext.getDrawable(vigour_btn_check_light);
                }
            }
            if (selector != null) {
                setButtonDrawable(selector);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = selector;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.2");
    }

    /**
     * Adds the two transitions to the installed selector the first time it runs for a type. It
     * does nothing when the button drawable is not an AnimatedStateListDrawable, or when
     * mCheckOnAnim is already loaded. The anims are colored with the current colors before being
     * added, using masks D and F for the on anim and C and A for the off anim. Transition 2 to 1
     * is unchecked to checked, matching the ids CreateAnimatedSelector assigns.
     */
    public final void loadAnimRes() {
        if (mShowSysCheckBox) {
            return;
        }
        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            final AnimatedStateListDrawable buttonDrawable = (AnimatedStateListDrawable) getButtonDrawable();
            if (mCheckOnAnim == null) {
                final int[] currentCheckRes = mDrawableRes.getDrawableIds()[mCurrentTypeId];
                //加载动态图
                mCheckOnAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, currentCheckRes[ANIMAL_ON_RES_INDEX]);
                mCheckOffAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, currentCheckRes[ANIMAL_OFF_RES_INDEX]);
                //填充动态图颜色
                fillAnimDrawablesColor(mDrawableRes.getStateMaskD()[mCurrentTypeId], mDrawableRes.getStateMaskF()[mCurrentTypeId], mDrawableRes.getStateMaskC()[mCurrentTypeId], mDrawableRes.getStateMaskA()[mCurrentTypeId]);
                //load animal
                buttonDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mCheckOnAnim, false);
                buttonDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mCheckOffAnim, false);
            }
        }
        if (CHECKBOX_DEBUG) {
            VLogUtils.i(TAG, "loadAnimRes end type id:" + mCurrentTypeId);
        }
    }


    /**
     * Loads the on and off static vectors for the current type and style and makes disabled copies
     * at DRAWABLE_DISABLE_ALPHA. The copies are taken before any coloring, which is why
     * refreshCheckDrawables colors the normal and disabled drawables separately.
     */
    public final void loadNormalDrawables() {
        final int[] currentCheckRes = mDrawableRes.getDrawableIds()[mCurrentTypeId];
        mCheckOnNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, currentCheckRes[NORMAL_ON_RES_INDEX]);
        mCheckOnDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOnNormal, DRAWABLE_DISABLE_ALPHA);
        mCheckOffNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, currentCheckRes[NORMAL_OFF_RES_INDEX]);
        mCheckOffDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOffNormal, DRAWABLE_DISABLE_ALPHA);
    }

    /**
     * Builds and logs nothing unless debug logging is on; otherwise it writes the current and
     * default colors, the follow flag, the text, the hash and the type id.
     */
    public final void logColorState(String logText) {
        if (CHECKBOX_DEBUG) {
            final StringBuilder sb = StringUtils.buildPair(logText, " mCurrentCheckBackgroundColor:");
            StringUtils.appendHex(mCurrentCheckBackgroundColor, sb, " mDefaultCheckBackgroundColor:");
            StringUtils.appendHex(mDefaultCheckBackgroundColor, sb, " mCurrentCheckFrameColor:");
            StringUtils.appendHex(mCurrentCheckFrameColor, sb, " mDefaultCheckFrameColor:");
            StringUtils.appendHex(mDefaultCheckFrameColor, sb, " mCurrentCheckTickColor:");
            StringUtils.appendHex(mCurrentCheckTickColor, sb, " mDefaultCheckTickColor:");
            StringUtils.appendHex(mDefaultCheckTickColor, sb, " mFollowSystemColor:");

            sb.append(mFollowSystemColor);
            sb.append(" text:").append(getText()).append(" hash:").append(hashCode());
            sb.append(" typeId:").append(mCurrentTypeId);
            final String targetStr = sb.toString();
            VLogUtils.i(TAG, targetStr);
        }
    }

    /**
     * Colors the animated vectors that are loaded: for each, the first mask does single-color path
     * fills and the second mask adds from and to pairs. A null mask or an unloaded anim skips that
     * step, so calling this before loadAnimRes changes nothing.
     */
    public final void fillAnimDrawablesColor(boolean[] maskPathOnBeforeIds, boolean[] maskAniOnVector, boolean[] maskPathOffBeforeIds, boolean[] maskAniOffVector) {
        if (maskPathOnBeforeIds != null && mCheckOnAnim != null) {
            fillAnimPathColors(mCheckOnAnim, maskPathOnBeforeIds);
        }
        if (maskAniOnVector != null && mCheckOnAnim != null) {
            fillAnimVectorPairColors(mCheckOnAnim, maskAniOnVector);
        }
        if (maskPathOffBeforeIds != null && mCheckOffAnim != null) {
            fillAnimPathColors(mCheckOffAnim, maskPathOffBeforeIds);
        }
        if (maskAniOffVector != null && mCheckOffAnim != null) {
            fillAnimVectorPairColors(mCheckOffAnim, maskAniOffVector);
        }

    }

    /**
     * Single-color fill of an animated vector: each true mask entry maps its path name to the
     * current background, frame or tick color. Unlike the pair fill, the second tick path is
     * included.
     */
    public final void fillAnimPathColors(Drawable animVector, boolean[] stateMask) {
        if (stateMask == null) return;
        //对动画 VectorDrawable 进行染色
        HashMap<String, Integer> animVectorPathColorMap = new HashMap<>();
        if (stateMask[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }
        if (stateMask[FRAME_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }
        if (stateMask[TICK_PATH_TARGET_NAME_INDEX]) {
            animVectorPathColorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }
        if (stateMask[TICK_PATH_TARGET_NAME_1_INDEX]) {
            animVectorPathColorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(animVector, animVectorPathColorMap);
        animVectorPathColorMap.clear();
    }

    /**
     * The same single-color fill for a static vector; unlike fillAnimPathColors it has no null
     * check on stateMask, so callers pass only non-null masks.
     */
    public final void fillVectorDrawableColor(Drawable vectorDrawable, boolean[] stateMask) {
        //对静态 VectorDrawable 进行染色
        HashMap<String, Integer> vectorPathColorMap = new HashMap<>();
        if (stateMask[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            vectorPathColorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }
        if (stateMask[FRAME_PATH_TARGET_NAME_INDEX]) {
            vectorPathColorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }
        if (stateMask[TICK_PATH_TARGET_NAME_INDEX]) {
            vectorPathColorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }
        if (stateMask[TICK_PATH_TARGET_NAME_1_INDEX]) {
            vectorPathColorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(vectorDrawable, vectorPathColorMap);
        vectorPathColorMap.clear();
    }

    /**
     * Pushes the mCurrent* colors into every drawable and installs a new selector: mask E colors
     * the checked statics and mask B the unchecked ones, for both normal and disabled copies.
     * Transitions survive only if the anims are loaded. After changeCheckBoxType clears them, the
     * new selector has no animations until loadAnimRes runs again.
     */
    public final void refreshCheckDrawables() {
        if (mShowSysCheckBox) {
            return;
        }
        //根据状态刷新颜色
        final boolean[] onBeforeCommonMask = mDrawableRes.getStateMaskE()[mCurrentTypeId];
        final boolean[] offBeforeCommonMask = mDrawableRes.getStateMaskB()[mCurrentTypeId];
        if (onBeforeCommonMask != null && mCheckOnNormal != null) {
            //刷新静态图常态颜色
            fillVectorDrawableColor(mCheckOnNormal, onBeforeCommonMask);
            fillVectorDrawableColor(mCheckOnDisable, onBeforeCommonMask);
        }
        if (offBeforeCommonMask != null && mCheckOffNormal != null) {
            //刷新静态图常态颜色
            fillVectorDrawableColor(mCheckOffNormal, offBeforeCommonMask);
            fillVectorDrawableColor(mCheckOffDisable, offBeforeCommonMask);
        }
        fillAnimDrawablesColor(mDrawableRes.getStateMaskD()[mCurrentTypeId], mDrawableRes.getStateMaskF()[mCurrentTypeId], mDrawableRes.getStateMaskC()[mCurrentTypeId], mDrawableRes.getStateMaskA()[mCurrentTypeId]);
        setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
    }

    /**
     * 设置窗口失去焦点时是否能加载动画资源
     *
     * @param allow
     */
    public void allowLoadAnimWithoutFocus(boolean allow) {
        // hasWindowFocus reads this flag, and setChecked calls hasWindowFocus before loading
        // animations.
        mAllowLoadAnimWithoutFocus = allow;
    }

    /**
     * @param context
     * @param themeId
     * @param invalidState
     */
    @SuppressLint("RestrictedApi")
    @Deprecated
    public void changeCheckBoxColor(Context context, int themeId, int invalidState) {
        if (mShowSysCheckBox) {
            return;
        }
        // Reads the three colors from the given style and keeps the current defaults for any the
        // style lacks. Only the defaults change, and then the view is handed to setSystemColorOS4
        // as in the other color setters.
        final TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, CheckboxAttributes.CHECKBOX_ATTRS, 0, themeId);
        if (typedArray.hasValue(1)) {
            mDefaultCheckBackgroundColor = typedArray.getColor(1, mDefaultCheckBackgroundColor);
        }
        if (typedArray.hasValue(2)) {
            mDefaultCheckFrameColor = typedArray.getColor(2, mDefaultCheckFrameColor);
        }
        if (typedArray.hasValue(3)) {
            mDefaultCheckTickColor = typedArray.getColor(3, mDefaultCheckTickColor);
        }
        typedArray.recycle();
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * 变更当前的 VCheckBox 类型。
     *
     * @param nType
     */
    public void changeCheckBoxType(int nType) {
        if (mShowSysCheckBox) {
            return;
        }
        // Asking for the current type is a no-op that keeps the anims loaded; any new type must be
        // a valid row index of mDrawableRes.
        if (mCurrentTypeId == nType) {
            return;
        }
        mCurrentTypeId = nType;
        loadNormalDrawables();
        //释放掉动画资源,修改颜色，标记重新加载
        mCheckOnAnim = null;
        mCheckOffAnim = null;
        refreshCheckDrawables();
    }

    public void disableAccessibilityNodeInfo(boolean disable) {
        mDisableAccessibility = disable;
    }

    /**
     * Returns its argument unchanged, including the -1 marker the day and night callbacks pass on
     * merged ROM 15 and later.
     */
    public int getCurrentCheckFrameColor(int nCheckFrameColor) {
        return nCheckFrameColor;
    }

    /**
     * 当前的多选状态。
     *
     * @return
     */
    public int getCurrentCheckMultiStatus() {
        return mCurrentCheckMultiStatus;
    }

    public int getCurrentTypeId() {
        if (mShowSysCheckBox) {
            return TYPE_UNKNOWN;
        }
        return mCurrentTypeId;
    }

    /**
     * Applies the follow flag first and then tries to load animations, so the returned selector
     * has transitions where possible. In the system mode it returns the system drawable unchanged,
     * which may be null.
     */
    public Drawable getDrawable(boolean follow) {
        if (mShowSysCheckBox) {
            return mCurrentDrawable;
        }
        setFollowSystemColor(follow);
        //兜底其资源未正确加载
        if (mCheckOnAnim == null) {
            loadAnimRes();
        }
        return mCurrentDrawable;
    }

    /**
     * Decodes the resource and scales it with filtering to a square of dp2Px(24) pixels. For
     * example, a 48 by 48 bitmap with a 72 pixel target scales by 1.5 each way, and a non-square
     * source is stretched to a square.
     */
    public Drawable getGlobalThemeScaleDrawable(int drawable) {
        int size = VPixelUtils.dp2Px(24);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawable); //通过Resource获取Bitmap对象
        Matrix matrix = new Matrix();
        float scale = size * 1.0f;
        matrix.postScale(scale / bitmap.getWidth(), scale / bitmap.getHeight());
        Bitmap d = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), d);
        return bd;
    }

    /**
     * Reporting focus when mAllowLoadAnimWithoutFocus is set lets setChecked load animations in an
     * unfocused window; any other caller of hasWindowFocus on this view sees the same widened
     * answer.
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    public boolean isShowSysCheckBox() {
        return mShowSysCheckBox;
    }

    @Override
    public void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        final Drawable buttonDrawable = getButtonDrawable();
        // Without a button drawable nothing is drawn here, not even the text.
        if (buttonDrawable == null) {
            return;
        }
        // Vertical gravity picks the path. BOTTOM, and CENTER_VERTICAL with no text or a single
        // line, compute drawableTop. Multi-line CENTER_VERTICAL draws both mark and text here and
        // returns. TOP, FILL_VERTICAL and any other value keep a top of 0.
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        final int drawableHeight = buttonDrawable.getIntrinsicHeight();
        final int drawableWidth = buttonDrawable.getIntrinsicWidth();

        int drawableTop = 0;
        switch (verticalGravity) {
            case Gravity.BOTTOM:
                // Can be negative when the view is shorter than the mark, and drawButtonDrawable
                // clamps it: height 40 and mark 48 give -8, drawn at 0.
                drawableTop = getHeight() - drawableHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                //如果有文案设置居中，且文案只有一行时，则默认整体居中
                if (TextUtils.isEmpty(getText()) || getHeight() <= drawableHeight || getLineCount() <= 1) {
                    // Example: height 60 and mark 48 give a top of 6.
                    drawableTop = (getHeight() - drawableHeight) / 2;
                    break;
                }
                TextPaint textPaint = getPaint();
                //修正CheckBox和文字重叠的问题
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // The gap between the font's top and ascent, for example top -30 and ascent -26
                // give 4, pushes the mark down below the top padding to line up with the first
                // line of text.
                int paddingDis = fontMetrics.ascent - fontMetrics.top;
                drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, getPaddingTop() + paddingDis);
                // Text width left after both paddings and the mark; it is clamped to zero below so
                // StaticLayout never receives a negative width.
                int availableTextWidth = getWidth() - getPaddingStart() - getPaddingEnd() - drawableWidth;
                // Rebuilt only when the text changes; a change of view width alone keeps the
                // cached layout.
                if (mTextStaticLayout == null || !getText().equals(mPrevText)) {
                    mTextStaticLayout = new StaticLayout(getText().toString(), getPaint(), Integer.max(availableTextWidth, 0), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                    mPrevText = getText();
                }
                if (mTextStaticLayout != null) {
                    // The layout was built with the view's paint, so its color and size are set on
                    // that same paint before drawing.
                    textPaint.setColor(getCurrentTextColor());
                    textPaint.setTextSize(getTextSize());
                    int textOffset = 0;
                    // In RTL the mark is on the right, so text starts after the end padding; in
                    // LTR it starts after the start padding plus the mark. Only a horizontal shift
                    // is applied.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                        textOffset = getPaddingEnd();
                    } else {
                        textOffset = getPaddingStart() + drawableWidth;
                    }
                    canvas.save();
                    canvas.translate(textOffset, 0);
                    mTextStaticLayout.draw(canvas);
                    canvas.restore();
                }
                return;
            case Gravity.TOP:
            case Gravity.FILL_VERTICAL:
            default:
                break;

        }
        // With text, the framework draws both mark and text; without text only the mark is drawn,
        // at drawableTop.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, drawableTop);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logColorState("onVisibilityChanged visibility:" + visibility);
        //可见时重新跟随系统色，自定义按钮图除外
        if (!mShowSysCheckBox && visibility == VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
            VThemeIconUtils.setSystemColorOS4(mContext, true, this);
        }
    }

    /**
     * Resolves each selected default color again: from the saved resource id when the attribute
     * was customized, otherwise from the theme key with the library default as fallback. Because
     * resource ids resolve against the current resources, this picks up values for the present
     * configuration. Unlike the other color setters, it has no system-mode check.
     */
    public void resetDefaultColor(Context context, boolean defaultBackgroundColor, boolean defaultFlagColor, boolean defaultCheckColor, boolean defaultTextColor) {
        if (CHECKBOX_DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (defaultBackgroundColor) {
            if (mDefaultCheckBackgroundColorResId != 0) {
                mDefaultCheckBackgroundColor = VResUtils.getColor(mContext, mDefaultCheckBackgroundColorResId);
            } else {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (defaultFlagColor) {
            if (mDefaultCheckFrameColorResId != 0) {
                mDefaultCheckFrameColor = VResUtils.getColor(mContext, mDefaultCheckFrameColorResId);
            } else {
                mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_frame_color_rom13_5));
            }
        }
        if (defaultCheckColor) {
            if (mDefaultCheckTickColorResId != 0) {
                mDefaultCheckTickColor = VResUtils.getColor(mContext, mDefaultCheckTickColorResId);
            } else {
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5));
            }
        }
        if (defaultTextColor) {
            // The text color resets to the library default, replacing any color set before.
            this.setTextColor(VResUtils.getColor(mContext, R.color.torviria_selection_text_color_rom13_5));
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * 自定义背景色,勾选的框线颜色
     *
     * @param customBackground
     * @param customFrame
     */
    public void setCheckBackgroundAndFrameColor(int customBackground, int customFrame) {
        // Only the defaults change here; mCurrent* and the drawables follow them through
        // setViewDefaultColor or the system-color callbacks.
        logColorState("setCheckBackgroundAndFrameColor");
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckBackgroundColor = customBackground;
        mDefaultCheckFrameColor = customFrame;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }


    /**
     * 自定义背景色,勾的颜色
     *
     * @param customBackground
     * @param customCheckColor
     */
    public void setCheckBackgroundAndTickColor(int customBackground, int customCheckColor) {
        logColorState("setCheckBackgroundAndTickColor");
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckBackgroundColor = customBackground;
        mDefaultCheckTickColor = customCheckColor;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    public void setCheckBackgroundColor(int customBackground) {
        logColorState("setCheckBackgroundColor");
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckBackgroundColor = customBackground;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }


    /**
     * 同时自定义背景色,勾选的框线颜色,勾的颜色
     *
     * @param customBackground
     * @param customFrame
     * @param customCheckColor
     */
    public void setCheckBackgroundFrameTickColor(int customBackground, int customFrame, int customCheckColor) {
        logColorState("setCheckBackgroundFrameTickColor");
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckBackgroundColor = customBackground;
        mDefaultCheckFrameColor = customFrame;
        mDefaultCheckTickColor = customCheckColor;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * Installs a new selector only when all four statics are non-null; otherwise the current
     * button drawable stays. Animations are added only when both are non-null, ordered off then on
     * so that the first entry plays from checked to unchecked in CreateAnimatedSelector. The tint
     * list is cleared so the colors painted into the vectors show unchanged, and the background is
     * cleared unless a custom one was registered.
     */
    @SuppressLint("RestrictedApi")
    public void setCheckDrawable(Drawable checkOn, Drawable checkOff, Drawable checkOnDisable, Drawable checkOffDisable,
                                  Drawable animOn, Drawable animOff) {
        AnimatedStateListDrawable nSelector = null;
        ArrayList<Drawable> checkMarkDrawables = new ArrayList<>();
        final ArrayList<Drawable> animVectors = new ArrayList<>();
        if (animOff != null && animOn != null) {
            animVectors.add(animOff);
            animVectors.add(animOn);
        }
        if (checkOn != null && checkOff != null && checkOnDisable != null && checkOffDisable != null) {
            checkMarkDrawables.add(checkOn);
            checkMarkDrawables.add(checkOff);
            checkMarkDrawables.add(checkOnDisable);
            checkMarkDrawables.add(checkOffDisable);
            nSelector = animVectors.isEmpty() ? CreateAnimatedSelector(checkMarkDrawables, null) : CreateAnimatedSelector(checkMarkDrawables, animVectors);
        }
        if (nSelector != null) {
            setButtonDrawable(nSelector);
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = nSelector;
        }
        // Clearing the lists does not affect the selector, which already holds the drawables.
        checkMarkDrawables.clear();
        animVectors.clear();
    }

    /**
     * 自定义框线颜色
     *
     * @param customCheckColor
     */
    public void setCheckFrameColor(int customCheckColor) {
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckFrameColor = customCheckColor;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * 设置多选状态，checkStatus 取值为 10、20、30。
     *
     * @return 状态是否发生变化
     */
    public boolean setCheckMultiStatus(int checkStatus) {
        // Maps a status of 10, 20 or 30 onto the current type and checked state, switching type
        // where needed; any other status, and any type outside the six handled ones, changes
        // nothing but is still stored. Setting mSkipToggle means toggle() does nothing from now
        // on, so only calls like this or setChecked change the state. The listener fires only when
        // changed is true.
        mCurrentCheckMultiStatus = checkStatus;
        boolean changed = false;
        mSkipToggle = true;
        if (CHECKBOX_DEBUG) {
            VLogUtils.i(TAG, "setCheckMultiStatus mCurrentTypeId:" + mCurrentTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
        }
        switch (mCurrentTypeId) {
            case TYPE_PART_NONE:
            case TYPE_PART_NONE_PICTURE:
                // Example: TYPE_PART_NONE, checked, status 10 becomes TYPE_ALL_PART. The
                // false-then-true pair makes the checked state really change, because setChecked
                // with the value it already has does nothing.
                if (isChecked()) {
                    if (checkStatus == 10) {
                        changed = true;
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        changed = false;
                    } else if (checkStatus == 30) {
                        setChecked(false);
                        changed = true;
                    }
                } else {
                    if (checkStatus == 10) {
                        changed = true;
                        changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        changed = true;
                        setChecked(true);
                    } else if (checkStatus == 30) {
                        changed = false;
                    }
                }
                break;
            case TYPE_ALL_NONE:
            case TYPE_ALL_NONE_PICTURE:
                // Example: TYPE_ALL_NONE, checked, status 20 becomes TYPE_ALL_PART and unchecked.
                if (isChecked()) {
                    if (checkStatus == 10) {
                        changed = false;
                    } else if (checkStatus == 20) {
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
                        setChecked(false);
                        changed = true;
                    } else if (checkStatus == 30) {
                        changed = true;
                        setChecked(false);
                    }
                } else {
                    if (checkStatus == 10) {
                        changed = true;
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        changed = true;
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
                        setChecked(true);
                    } else if (checkStatus == 30) {
                        changed = false;
                    }
                }
                break;
            case TYPE_ALL_PART:
            case TYPE_ALL_PART_PICTURE:
                if (isChecked()) {
                    if (checkStatus == 10) {
                        changed = false;
                    } else if (checkStatus == 20) {
                        changed = true;
                        setChecked(false);
                    } else if (checkStatus == 30) {
                        changed = true;
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
                        setChecked(false);
                    }
                } else {
                    if (checkStatus == 10) {
                        changed = true;
                        setChecked(true);
                    } else if (checkStatus == 20) {
                        changed = false;
                    } else if (checkStatus == 30) {
                        // Checking then unchecking after the type switch leaves the box unchecked
                        // but forces a real state change, as in the first case.
                        changed = true;
                        changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
                        setChecked(true);
                        setChecked(false);
                    }
                }
                break;
            default:
        }
        if (mOnCheckedMultiStatusChangeListener != null && changed) {
            mOnCheckedMultiStatusChangeListener.onStatusChanged(this, mCurrentCheckMultiStatus);
        }
        return changed;
    }

    /**
     * Registering a listener also stops toggle() from changing the state, even before any
     * setCheckMultiStatus call.
     */
    public void setCheckMultiStatusChangeListener(CheckStatusListener listener) {
        mSkipToggle = true;
        mOnCheckedMultiStatusChangeListener = listener;
    }

    /**
     * 自定义勾的颜色
     *
     * @param customCheckColor
     */
    public void setCheckTickColor(int customCheckColor) {
        if (mShowSysCheckBox) {
            return;
        }
        mDefaultCheckTickColor = customCheckColor;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    @Override
    public void setChecked(boolean b) {
        // Animations load on the first state change that meets all of these conditions. mContext
        // and mCurrentStyleId are still unset while the superclass constructor runs, so any
        // setChecked reached during super construction skips loading.
        if(mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()){
            loadAnimRes();
        }
        if (CHECKBOX_DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + b + " type:" + mCurrentTypeId + " text:" + getText() + " hasWindowFocus():"
                    + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:"
                    + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(b);
    }

    /**
     * 是否跟随系统变色
     *
     * @param follow
     */
    public void setFollowSystemColor(boolean follow) {
        // Logging happens before the system-mode check, so the call is logged in both modes.
        logColorState("setFollowSystemColor");
        if (mShowSysCheckBox) {
            return;
        }
        mFollowSystemColor = follow;
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);

    }

    /**
     * Day-mode callback: background from colorArray[2], frame from colorArray[11], tick from the
     * library resource. The tick is stored before the check, and the check compares the new tick
     * with the default tick rather than the current one, so a customized default tick makes every
     * call repaint. From merged ROM 15 on, -1 passes through getCurrentCheckFrameColor and the
     * current frame color is kept.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colorArray) {
        int newCheckBackgroundColor = colorArray[2];
        int newCheckFrameColor = colorArray[11];
        final int newCheckTickColor = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        mCurrentCheckTickColor = newCheckTickColor;
        if (mCurrentCheckBackgroundColor != newCheckBackgroundColor
                || mCurrentCheckFrameColor != newCheckFrameColor
                || newCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = newCheckBackgroundColor;
            newCheckFrameColor = getCurrentCheckFrameColor(VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f ? -1 : newCheckFrameColor);
            if (newCheckFrameColor != -1) {
                mCurrentCheckFrameColor = newCheckFrameColor;
            }
            refreshCheckDrawables();
        }
        logColorState("setSystemColorByDayModeRom14:");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorArray) {
        // Night counterpart using colorArray[1] and colorArray[7]; when isBlackSystemColor accepts
        // the array, the tick takes the night resource color instead.
        int newCheckBackgroundColor = colorArray[1];
        int newCheckFrameColor = colorArray[7];
        //黑色系统色时使用夜间的勾颜色
        int newCheckTickColor;
        if(VThemeIconUtils.isBlackSystemColor(colorArray)){
            newCheckTickColor = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_night_rom14_0);
        } else {
            newCheckTickColor = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        }
        mCurrentCheckTickColor = newCheckTickColor;
        if (mCurrentCheckBackgroundColor != newCheckBackgroundColor
                || mCurrentCheckFrameColor != newCheckFrameColor
                || newCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = newCheckBackgroundColor;
            newCheckFrameColor = getCurrentCheckFrameColor(VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f ? -1 : newCheckFrameColor);
            if (newCheckFrameColor != -1) {
                mCurrentCheckFrameColor = newCheckFrameColor;
            }
            refreshCheckDrawables();
        }
        logColorState("setSystemColorNightModeRom14");
    }

    @Override
    public void setSystemColorRom13AndLess(float mProductVersion) {
        // Callback below ROM 14: background from the system primary color, frame from the default
        // frame color, tick from the library resource, with the same repaint test as the day and
        // night callbacks.
        final int newCheckBackgroundColor = VThemeIconUtils.getSystemPrimaryColor();
        int newCheckFrameColor = mDefaultCheckFrameColor;
        final int newCheckTickColor = VResUtils.getColor(mContext, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        mCurrentCheckTickColor = newCheckTickColor;
        if (mCurrentCheckBackgroundColor != newCheckBackgroundColor
                || mCurrentCheckFrameColor != newCheckFrameColor
                || newCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = newCheckBackgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(newCheckFrameColor);
            refreshCheckDrawables();
        }
        logColorState("setSystemColorRom13AndLess");
    }

    @Override
    public void setViewDefaultColor() {
        // Restores all three current colors from the defaults and repaints only if one of them
        // differs, so repeated calls do no drawing work.
        if (mCurrentCheckBackgroundColor != mDefaultCheckBackgroundColor
                || mCurrentCheckFrameColor != mDefaultCheckFrameColor
                || mCurrentCheckTickColor != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            refreshCheckDrawables();
        }
        logColorState("setViewDefaultColor");
    }

    @Deprecated
    public void showDrawableSize() {

    }

    /**
     * Set to true by setCheckMultiStatus and setCheckMultiStatusChangeListener; nothing in this
     * class sets it back to false.
     */
    private boolean mSkipToggle;

    @Override
    public void toggle() {
        // CompoundButton clicks change state through toggle, so once the flag is set a click no
        // longer flips the checked state.
        if (!mSkipToggle) {
            super.toggle();
        }
    }
}
