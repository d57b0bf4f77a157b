/*
 * Implements an EditText whose text, hint, highlight, cursor, selection-handle colors and
 * background come from styled attributes, with default resource ids swapped for device-type,
 * ROM-version or global-theme variants. The constructor reads those attributes into the ViewState
 * slots and EditTextStyle of one shared EditTextBackgroundHelper, builds and applies the
 * background, then hands the view to the system color logic. The ISystemColorRom14 callbacks and
 * setViewDefaultColor pass their colors to applyColorStates, and onConfigurationChanged
 * re-resolves the stored ids against the new configuration. Setter overrides mark the matching
 * helper slot dirty, and a configured target view (this or an ancestor) can widen focus,
 * visibility and scroll geometry.
 */
package com.torviria.widget.edittext;

import app.edittext.background.AttrIds;
import app.edittext.background.EditTextStyle;
import app.edittext.background.ViewState;
import app.edittext.background.StrokeColors;
import app.edittext.background.EditTextBackgroundHelper;
import app.edittext.background.RoundedInsetDrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

/**
 * 1. 支持OriginUI规范，支持圆角矩形、底线两大样式，默认底线
 * 2. 支持动态配色，支持跟随系统跟随App动态配色
 */
public class VEditText extends EditText implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Read once at construction and reused by onConfigurationChanged, so a later change in the
     * follow-system setting is not picked up by an existing view.
     */
    public final boolean followSystemColor;
    /**
     * Shared state for every styling step: its ViewState slots hold attribute ids, its style holds
     * background geometry and colors, and it builds and applies the background drawable.
     */
    public final EditTextBackgroundHelper styleHelper = new EditTextBackgroundHelper(this);
    public final Context context;

    public VEditText(Context context, AttributeSet attrs) {
        // The same default style resource is passed here and to obtainStyledAttributes, so
        // attributes the layout leaves unset resolve from it in both places.
        super(context, attrs, 0,
                R.style.VEditText_Default_BottomLine_Bold);
        this.context = context;
        this.followSystemColor = VThemeIconUtils.getFollowSystemColor();
        int systemDayNightMode = getResources().getConfiguration().uiMode;
        VReflectionUtils.setNightMode(this, 0);
        // Every read from attrStyle must happen before the recycle call below; after that the
        // array may be reused and must not be touched.
        TypedArray attrStyle = context.obtainStyledAttributes(attrs, AttrIds.attrIds, 0, R.style.VEditText_Default_BottomLine_Bold);
        /**
         * style
         */
        styleHelper.activeState.resId = getStyleId(attrStyle);
        /**
         * 文本颜色
         */
        styleHelper.hoverState.resId = getTextColorId(attrStyle);
        // The helper's slots are used as id holders: hoverState keeps the text color id,
        // pressedState the hint color id, focusState the highlight id and disabledState the cursor
        // drawable id. The dirty marks set in the setter overrides follow this same mapping.
        styleHelper.pressedState.resId = getHintTextColorId(attrStyle);
        styleHelper.focusState.resId = getHighlightColorId(attrStyle);
        styleHelper.disabledState.resId = getCursorDrawableId(attrStyle);
        int textColorId = styleHelper.hoverState.resId;
        // An unavailable id, such as the -1 returned when the attribute is unset, passes null
        // instead of a color list.
        VViewUtils.setTextColor(this, !VResUtils.isAvailableResId(textColorId) ? null
                : StrokeColors.createColorStateList(VResUtils.getColor(styleHelper.context, textColorId)));
        int hintTextColorId = styleHelper.pressedState.resId;
        setHintTextColor(!VResUtils.isAvailableResId(hintTextColorId) ? null
                : StrokeColors.createColorStateList(VResUtils.getColor(styleHelper.context, hintTextColorId)));
        /**
         * 文本主题尺寸
         */
        setTextMainThemeSize(getTextSizeId(attrStyle));
        // Weight and style are read before the array is recycled on the next lines.
        setWeightCustom(attrStyle);
        applyStyle(styleHelper.style, attrStyle);
        attrStyle.recycle();
        // resetAll runs only after every attribute-driven color and style value has been set, and
        // the background is built after it.
        ViewState.resetAll(styleHelper.style, styleHelper.hoverState, styleHelper.pressedState, styleHelper.focusState, styleHelper.disabledState);
        // buildBackground comes first so applyBackground has a drawable to install.
        styleHelper.buildBackground();
        styleHelper.applyBackground();
        /**
         * 动态配色
         */
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);

        // Registers this view for debug tooling with a fixed label string.
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
    }

    private void setWeightCustom(TypedArray attrStyle) {
        // Index 6 of the attribute array, defaulting to 0 when the attribute is absent.
        int weight = attrStyle.getInteger(6, 0);
        VTextWeightUtils.setTextWeightCustom(this, weight);
    }

    private int getStyleId(TypedArray attrStyle) {
        // Returns -1 when unset. The value is stored in activeState and later matched against view
        // ids by findFocusTargetView.
        return attrStyle.getResourceId(17, -1);
    }

    private int getTextColorId(TypedArray attrStyle){
        int mTextColorId;
        int tmpTextColorId = attrStyle.getResourceId(1, -1);
        // Only the two default text color ids are replaced; any other id, including -1 for an
        // unset attribute, is returned unchanged.
        if (tmpTextColorId == R.color.torviria_vedittext_textcolor_rom13_5 || tmpTextColorId == R.color.torviria_vedittext_round_textcolor_rom13_5) {
            if (VDeviceUtils.isPad()) {
                /**
                 * 适配pad
                 */
                mTextColorId = R.color.torviria_vedittext_padtablet_textcolor_rom13_0;
            } else {
                // In a global theme the id comes from a named global color, with the round default
                // id passed as the fallback.
                if (isGlobalThemeApplied()) {
                    mTextColorId = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_round_textcolor_rom13_5, true, "text_menu_color", "color", "vivo");
                } else {
                    // Outside a global theme the ROM version picks between the 13.5 and 15.0 color
                    // resources.
                    mTextColorId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.color.torviria_vedittext_textcolor_rom13_5 : R.color.torviria_vedittext_textcolor_rom15_0;
                }
            }
        } else {
            mTextColorId = tmpTextColorId;
        }
        return mTextColorId;
    }

    private int getHintTextColorId(TypedArray attrStyle){
        int mHintTextColorId;
        int tmpHintTextColorId = attrStyle.getResourceId(3, -1);
        // Same substitution rule as for the text color, applied to the hint color with its own
        // default ids and global color name.
        if (tmpHintTextColorId == R.color.torviria_vedittext_hintcolor_rom13_5 || tmpHintTextColorId == R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5) {
            if (VDeviceUtils.isPad()) {
                /**
                 * 适配pad
                 */
                mHintTextColorId = R.color.torviria_vedittext_padtablet_hintcolor_rom13_5;
            } else {
                if (isGlobalThemeApplied()) {
                    /** 使用全局色 */
                    mHintTextColorId = VGlobalThemeUtils.getGlobalIdentifier(styleHelper.context, R.color.torviria_vedittext_round_textcolor_hint_normal_rom13_5, true, "vigour_title_horizontal_line_color_light", "color", "vivo");
                } else {
                    mHintTextColorId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.color.torviria_vedittext_hintcolor_rom13_5 : R.color.torviria_vedittext_hintcolor_rom15_0;
                }
            }
        } else {
            mHintTextColorId = tmpHintTextColorId;
        }
        return mHintTextColorId;
    }

    private int getHighlightColorId(TypedArray attrStyle){
        return attrStyle.getResourceId(2, -1);
    }

    private int getCursorDrawableId(TypedArray attrStyle){
        return attrStyle.getResourceId(5, -1);
    }

    private int getTextSizeId(TypedArray attrStyle){
        int mTextSizeId;
        // The default here is the 13.5 size dimen itself, so an unset attribute also goes through
        // the pad and ROM substitution below.
        int tmpTextSizeId = attrStyle.getResourceId(0, R.dimen.torviria_vedittext_text_size_rom13_5);
        if (tmpTextSizeId == R.dimen.torviria_vedittext_text_size_rom13_5) {
            if (VDeviceUtils.isPad()) {
                /**
                 * 适配pad
                 */
                mTextSizeId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_tablet_text_size_rom13_5 : R.dimen.torviria_vedittext_tablet_text_size_rom15_0;
            } else {
                mTextSizeId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_text_size_rom13_5 : R.dimen.torviria_vedittext_text_size_rom15_0;
            }
        } else {
            mTextSizeId = tmpTextSizeId;
        }
        return mTextSizeId;
    }

    /**
     * Default color of the last cursor tint applied, or -1 after a null tint. It starts at 0, so a
     * first tint whose default color is 0 is skipped.
     */
    public int cursorTintColor;

    public final void applyColorStates(ColorStateList cursorTint, ColorStateList highlightColor, final ColorStateList handleTint, boolean reset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Re-tints only when the requested default color differs from the last one; a null
            // tint always takes this path.
            if (cursorTint == null || cursorTint.getDefaultColor() != cursorTintColor) {
                setTextCursorDrawable(VViewUtils.tintDrawableColor(getTextCursorDrawable(), cursorTint, PorterDuff.Mode.SRC_IN));
                cursorTintColor = cursorTint == null ? -1 : cursorTint.getDefaultColor();
            }
        }
        // highlightColor must be non-null: its default color is read without a check.
        int highlightColorCalculate = highlightColor.getDefaultColor();
        // This local hides the field of the same name and holds the current text color, not the
        // cursor tint.
        int cursorTintColor = this.getCurrentTextColor();
        // 提取颜色分量
        int r1 = Color.red(highlightColorCalculate);
        int g1 = Color.green(highlightColorCalculate);
        int b1 = Color.blue(highlightColorCalculate);
        int r2 = Color.red(cursorTintColor);
        int g2 = Color.green(cursorTintColor);
        int b2 = Color.blue(cursorTintColor);
        // 计算颜色分量之间的差值
        double rmean = Math.pow(r2 - r1, 2) + Math.pow(g2 - g1, 2) + Math.pow(b2 - b1, 2);
        // 根据差值计算相似度
        double similarity = Math.sqrt(rmean);
        // 设置相似度阈值
        if (similarity > 50 && (!reset || styleHelper.focusState.isActive())) {
            // Reached when the Euclidean RGB distance exceeds 50: highlight (0,0,255) against
            // black text gives 255 and is applied, while (20,20,20) against black gives about 34.6
            // and is not. With reset true, focusState must also be active. The super call keeps
            // focusState from being marked dirty.
            super.setHighlightColor(highlightColor.getDefaultColor());
        }
        // Selection handle getters exist only from API 29; each handle that is present is tinted
        // with handleTint in SRC_IN mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable handleLeft = getTextSelectHandleLeft();
            Drawable handleRight = getTextSelectHandleRight();
            Drawable handleCenter = getTextSelectHandle();
            if (handleLeft != null) {
                setTextSelectHandleLeft(VViewUtils.tintDrawableColor(handleLeft, handleTint, PorterDuff.Mode.SRC_IN));
            }
            if (handleRight != null) {
                setTextSelectHandleRight(VViewUtils.tintDrawableColor(handleRight, handleTint, PorterDuff.Mode.SRC_IN));
            }
            if (handleCenter != null) {
                setTextSelectHandle(VViewUtils.tintDrawableColor(handleCenter, handleTint, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Goes straight to the superclass so the hoverState dirty mark set by the override is not
     * raised.
     */
    public final void setTextColorInternal(ColorStateList textColor) {
        super.setTextColor(textColor);
    }

    public final void setHintTextColorInternal(ColorStateList textColor) {
        super.setHintTextColor(textColor);
    }

    @Override
    public final void setTextColor(ColorStateList color) {
        // styleHelper is still null while the superclass constructor runs, because field
        // initializers run only after it returns, so calls made then skip the dirty mark.
        super.setTextColor(color);
        /**
         * 置脏以便resetAll检查修复
         */
        if (styleHelper != null) {
            styleHelper.hoverState.dirty = true;
        }
    }

    @Override
    public final void setTextColor(final int color) {
        super.setTextColor(color);
        /**
         * 置脏以便resetAll检查修复
         */
        if (styleHelper != null) {
            styleHelper.hoverState.dirty = true;
        }
    }

    @Override
    public final void setHighlightColor(int color) {
        // Marks focusState, the slot holding the highlight id, so setHighlightColor from outside
        // is tracked apart from the internal super call in applyColorStates.
        super.setHighlightColor(color);
        /**
         * 置脏以便resetAll检查修复
         */
        if (styleHelper != null) {
            styleHelper.focusState.dirty = true;
        }
    }

    /**
     * Fills the helper's EditTextStyle from the attributes; nothing beyond the id is read unless
     * the id at index 4 is available.
     */
    private void applyStyle(EditTextStyle style, TypedArray attrStyle) {
        int strokeColorId;
        int fillColorId;
        style.resId = attrStyle.getResourceId(4, -1);
        if (style.isActive()) {
            // 读取自定义属性值
            style.strokeMode = attrStyle.getInt(18, 0);
            style.followSystemFillet = attrStyle.getBoolean(8, false);
            style.cornerRadiusLevel = attrStyle.getInt(14, 0);
            style.height = attrStyle.getDimensionPixelSize(10, 0);
            int tmpVerticalInsetId = attrStyle.getResourceId(9, 0);
            // The literal dimension is kept when the attribute is not a resource reference; a
            // reference is re-resolved below after its id may be swapped.
            int tmpVerticalInset = attrStyle.getDimensionPixelSize(9, 0);
            if (VResUtils.isAvailableResId(tmpVerticalInsetId)) {
                // Only the default bottom-line padding id is swapped; other ids are resolved as
                // given.
                if (tmpVerticalInsetId == R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5) {
                    if (VDeviceUtils.isPad()) {
                        /**
                         * 适配pad
                         */
                        tmpVerticalInsetId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5 : R.dimen.torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0;
                    } else {
                        // Both ROM branches on phones name the same 13.5 resource.
                        tmpVerticalInsetId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5 : R.dimen.torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5;
                    }
                }
                // Overwrites the literal value read above with the size of the possibly swapped
                // id.
                tmpVerticalInset = VResUtils.getDimensionPixelSize(context, tmpVerticalInsetId);
            }
            style.verticalInset = tmpVerticalInset;

            // Width defaults to -1 when unset, while height above defaults to 0.
            style.width = attrStyle.getDimensionPixelSize(11, -1);
            int tmpStrokeWidthId = attrStyle.getResourceId(16, 0);
            int tmpStrokeWidth = attrStyle.getDimensionPixelSize(16, 0);
            if (VResUtils.isAvailableResId(tmpStrokeWidthId)) {
                // The two checks run in sequence; an id swapped by the first no longer matches the
                // second, so at most one swap applies.
                if (tmpStrokeWidthId == R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5) {
                    tmpStrokeWidthId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_bg_stroke_round_height_rom13_5 : R.dimen.torviria_vedittext_bg_stroke_round_height_rom15_0;
                }
                if (tmpStrokeWidthId == R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5) {
                    if (VDeviceUtils.isPad()) {
                        /**
                         * 适配pad
                         */
                        tmpStrokeWidthId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5 : R.dimen.torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0;
                    } else {
                        tmpStrokeWidthId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom13_5 : R.dimen.torviria_vedittext_bg_stroke_bottomline_height_rom15_0;
                    }
                }
                // As with the inset, a resource reference replaces the literal stroke width read
                // above.
                tmpStrokeWidth = VResUtils.getDimensionPixelSize(context, tmpStrokeWidthId);
            }
            style.strokeWidth = tmpStrokeWidth;

            /**
             * 适配描边颜色
             */
            strokeColorId = attrStyle.getResourceId(15, android.R.color.transparent);
            // The two default stroke ids map to a global theme color or a ROM-versioned resource;
            // unset attributes fall back to transparent and are kept.
            if (strokeColorId == R.color.torviria_vedittext_bg_stroke_rom13_5 || strokeColorId == R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5) {
                if (isGlobalThemeApplied()) {
                    strokeColorId = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_stroke_rom13_5, true, "vigour_searchview_search_line", "color", "vivo");
                } else {
                    strokeColorId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.color.torviria_vedittext_bg_stroke_rom13_5 : R.color.torviria_vedittext_bg_stroke_rom15_0;
                }
            }
            style.strokeColorRes = strokeColorId;
            // Primary fill color, substituted with the same pattern as the stroke.
            fillColorId = attrStyle.getResourceId(12, android.R.color.transparent);
            if (fillColorId == R.color.torviria_vedittext_bg_solid_rom13_5 || fillColorId == R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5) {
                if (isGlobalThemeApplied()) {
                    fillColorId = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.torviria_vedittext_edittext_bg_normal_solid_rom13_5, true, "vigour_divider_horizontal_light", "color", "vivo");
                } else {
                    fillColorId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.color.torviria_vedittext_bg_solid_rom13_5 : R.color.torviria_vedittext_bg_solid_rom15_0;
                }
            }
            style.fillColorRes = fillColorId;

            // The variable is reused for the secondary fill read from index 13.
            fillColorId = attrStyle.getResourceId(13, android.R.color.transparent);
            if (fillColorId == R.color.torviria_vedittext_bg_solid_disenable_rom13_5 ||
                    fillColorId == R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5) {
                if (isGlobalThemeApplied()) {
                    // Under a global theme this slot uses a fixed disabled-fill resource rather
                    // than a named global color lookup.
                    fillColorId = R.color.torviria_vedittext_edittext_bg_disable_solid_rom13_5;
                } else {
                    fillColorId = VRomVersionUtils.isRomLessThanOS5_0(styleHelper.getRomVersion()) ? R.color.torviria_vedittext_bg_solid_disenable_rom13_5 : R.color.torviria_vedittext_bg_solid_disenable_rom15_0;
                }
            }
            style.fillColorSecondaryRes = fillColorId;
        }
    }

    /**
     * Cache for the target view found by findFocusTargetView; only a successful match is stored,
     * so a miss is searched again on the next call.
     */
    public View focusTargetView;
    /**
     * Always true, so the target checks in the geometry overrides depend only on whether a target
     * exists and differs from this view.
     */
    public final boolean focusTargetEnabled = true;

    // Finds the nearest view (this or an ancestor) whose id matches the configured target id
    public final View findFocusTargetView() {
        if (focusTargetView != null) return focusTargetView;
        ViewState target = styleHelper.activeState;
        // A dirty activeState counts as id -1, which disables the search.
        if (!VResUtils.isAvailableResId(target.dirty ? -1 : target.resId)) {
            return focusTargetView;
        }
        View view = this;
        // Walks from this view upward; the first view whose id equals the target id wins.
        while (view != null) {
            if (view.getId() == (target.dirty ? -1 : target.resId)) {
                focusTargetView = view;
                break;
            }
            ViewParent parent = view.getParent();
            // The walk ends when the parent is not a View, at the top of the hierarchy.
            view = parent instanceof View ? (View) parent : null;
        }
        return focusTargetView;
    }

    /**
     * Null means the global theme has not been queried yet; the first call stores the answer for
     * the life of the view.
     */
    public Boolean globalThemeCache = null;

    public final boolean isGlobalThemeApplied() {
        if (globalThemeCache == null) {
            globalThemeCache = VGlobalThemeUtils.isApplyGlobalTheme(getContext());
        }
        return VStringUtils.safeUnbox(globalThemeCache);
    }

    @Override
    public final void getFocusedRect(Rect outRect) {
        super.getFocusedRect(outRect);
        // The base rect is computed first, then only its bottom may be replaced.
        View targetView = findFocusTargetView();
        // Given focusTargetEnabled is always true, this reduces to: a target exists, it is not
        // this view, and outRect is not null. Only the bottom edge is taken from the target.
        if (((targetView != null) && focusTargetEnabled || targetView == this) && outRect != null && targetView != this) {
            Rect rect = new Rect();
            targetView.getFocusedRect(rect);
            outRect.bottom = rect.bottom;
        }
    }

    @Override
    public final boolean getGlobalVisibleRect(Rect rect, Point globalOffset) {
        // When an ancestor target is set, its visible rect and offset are returned in place of
        // this view's own.
        View targetView = findFocusTargetView();
        if (((targetView != null) && focusTargetEnabled || targetView == this) && targetView != this) {
            return targetView.getGlobalVisibleRect(rect, globalOffset);
        }
        return super.getGlobalVisibleRect(rect, globalOffset);
    }

    @Override
    public void onConfigurationChanged(Configuration mConfiguration) {
        super.onConfigurationChanged(mConfiguration);
        int currentNightMode = getResources().getConfiguration().uiMode;
        VEditText editText = styleHelper.editText;
        // Colors are re-read from the stored ids so resources qualified by the new configuration,
        // such as night variants, take effect; the internal setters avoid raising dirty marks.
        if (styleHelper.hoverState.isActive()) {
            editText.setTextColorInternal(StrokeColors.createColorStateList(VResUtils.getColor(editText.getContext(), styleHelper.hoverState.resId)));
        }
        if (styleHelper.pressedState.isActive()) {
            editText.setHintTextColorInternal(StrokeColors.createColorStateList(VResUtils.getColor(editText.getContext(), styleHelper.pressedState.resId)));
        }
        // The background is rebuilt and reinstalled for the same reason before the system colors
        // are re-registered.
        styleHelper.buildBackground();
        styleHelper.applyBackground();
        VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Only fills the hint when the superclass left it empty and a connection exists.
        if (ic != null && outAttrs.hintText == null) {
            // Pass this view's own hint to the IME
            outAttrs.hintText = getHint();
        }
        return ic;
    }

    @Override
    public final boolean requestRectangleOnScreen(Rect rectangle) {
        View targetView = findFocusTargetView();
        if (((targetView != null) && focusTargetEnabled || targetView == this) && rectangle != null && targetView != this) {
            // For example, a target 120 px tall around this 80 px view moves a requested bottom of
            // 60 to 100.
            final int heightDiff = targetView.getHeight() - getHeight();
            // Extend the rectangle down to the bottom of the target view.
            return super.requestRectangleOnScreen(new Rect(rectangle.left, rectangle.top,
                    rectangle.right, rectangle.bottom + heightDiff));
        }
        return super.requestRectangleOnScreen(rectangle);
    }

    @Override
    public final void setBackgroundDrawable(Drawable background) {
        // Same null guard as the color setters; marks the style so an externally set background is
        // tracked.
        super.setBackgroundDrawable(background);
        /**
         * 置脏以便resetAll检查修复
         */
        if (styleHelper != null) {
            styleHelper.style.dirty = true;
        }
    }

    /**
     * 白天模式下的动态配色
     */
    @Override
    public final void setMyDynamicColor() {
        // Day palette: neutral tone 10 for text, 70 for hint, 95 for stroke, and primary tone 40
        // for cursor, highlight and handles.
        int hoverStateTextColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int bgPressStateNormalHintColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int strokeColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int textColor_cursorColor_select_selectIcon = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        // The highlight is the primary color passed through colorPlusAlpha with 0.35; cursor and
        // handles use it as is.
        applyTextColors(
                // 按顺序 cursorColor select selectIcon
                textColor_cursorColor_select_selectIcon,
                VViewUtils.colorPlusAlpha(textColor_cursorColor_select_selectIcon,
                        0.35f),
                textColor_cursorColor_select_selectIcon);
        // In day mode the dynamic text color replaces the text color only when no text color id is
        // active. The hint is replaced only when no hint id is active.
        if (!styleHelper.hoverState.isActive()) {
            super.setTextColor(StrokeColors.createColorStateList(hoverStateTextColor));
        }
        if (!styleHelper.pressedState.isActive()) {
            super.setHintTextColor(StrokeColors.createColorStateList(bgPressStateNormalHintColor));
        }
        /**
         * 更新描边颜色
         */
        EditTextStyle style = styleHelper.style;
        // The stroke is only recolored in the error state.
        if (style.isErrorState()) {
            ColorStateList stroke = StrokeColors.createColorStateList(strokeColor);
            int width = style.strokeWidth;
            // The same background drawable serves as a wrapper, to reach its inner rounded frame,
            // and as the inset layer whose stroke rect is updated; both are null when the style is
            // inactive.
            DrawableWrapper wrapper = style.isActive() ? style.backgroundDrawable : null;
            Drawable inner = wrapper != null ? wrapper.getDrawable() : null;
            VRoundedCornerDrawable frame = inner instanceof VRoundedCornerDrawable ? (VRoundedCornerDrawable) inner : null;
            RoundedInsetDrawable insetLayer = style.isActive() ? style.backgroundDrawable : null;

            if (frame != null && insetLayer != null) {
                // mutate keeps the stroke change from reaching other drawables sharing the same
                // constant state.
                frame.mutate();
                frame.setStroke(width, stroke);
                insetLayer.strokeRect.strokeWidth = width;
                // The inset layer takes the new stroke width, recomputes its bounds and redraws.
                insetLayer.updateBounds();
                insetLayer.invalidateSelf();
            }
        }
        // A fill color resolving to 0 leaves the fill untouched; otherwise the inner frame's fill
        // takes the same neutral color as the stroke.
        if (VResUtils.getColor(style.context, style.fillColorRes) != 0 && style.isActive()) {
            DrawableWrapper wrapper = style.isActive() ? style.backgroundDrawable : null;
            Drawable inner = wrapper != null ? wrapper.getDrawable() : null;
            VRoundedCornerDrawable frame = inner instanceof VRoundedCornerDrawable ? (VRoundedCornerDrawable) inner : null;
            if (frame != null) {
                frame.mutate();
                frame.setColor(StrokeColors.createColorStateList(strokeColor));
            }
        }
    }

    /**
     * 黑色模式下的动态配色
     */
    @Override
    public final void setMyDynamicColorNightMode() {
        // Night palette: neutral tone 90 for text, 50 for hint, and primary tone 80 for cursor,
        // highlight and handles.
        int hoverStateTextColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        int bgPressStateNormalHintColor = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        // The stroke is neutral tone 90 passed through colorPlusAlpha with 0.2.
        int strokeColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2f);
        int textColor_cursorColor_select_selectIcon = VThemeIconUtils.getMyDynamicColorByType(this.context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        // Unlike the day mode, the highlight gets the primary color with no alpha change.
        applyTextColors(
                // 按顺序 cursorColor select selectIcon
                textColor_cursorColor_select_selectIcon,
                textColor_cursorColor_select_selectIcon,
                textColor_cursorColor_select_selectIcon);
        if (!styleHelper.hoverState.isActive()) {
            super.setTextColor(StrokeColors.createColorStateList(hoverStateTextColor));
        }
        if (!styleHelper.pressedState.isActive()) {
            super.setHintTextColor(StrokeColors.createColorStateList(bgPressStateNormalHintColor));
        }
        /**
         * 更新描边颜色
         */
        EditTextStyle style = styleHelper.style;
        if (style.isErrorState()) {
            ColorStateList stroke = StrokeColors.createColorStateList(strokeColor);
            int width = style.strokeWidth;
            DrawableWrapper wrapper = style.isActive() ? style.backgroundDrawable : null;
            Drawable inner = wrapper != null ? wrapper.getDrawable() : null;
            VRoundedCornerDrawable frame = inner instanceof VRoundedCornerDrawable ? (VRoundedCornerDrawable) inner : null;
            RoundedInsetDrawable insetLayer = style.isActive() ? style.backgroundDrawable : null;

            if (frame != null && insetLayer != null) {
                frame.mutate();
                frame.setStroke(width, stroke);
                insetLayer.strokeRect.strokeWidth = width;
                insetLayer.updateBounds();
                insetLayer.invalidateSelf();
            }
        }
        if (VResUtils.getColor(style.context, style.fillColorRes) != 0 && style.isActive()) {
            DrawableWrapper wrapper = style.isActive() ? style.backgroundDrawable : null;
            Drawable inner = wrapper != null ? wrapper.getDrawable() : null;
            VRoundedCornerDrawable frame = inner instanceof VRoundedCornerDrawable ? (VRoundedCornerDrawable) inner : null;
            if (frame != null) {
                frame.mutate();
                frame.setColor(StrokeColors.createColorStateList(strokeColor));
            }
        }
    }

    @Override
    public final void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Every padding change re-applies the style insets, so the background inset follows new
        // padding.
        styleHelper.style.applyInsets(styleHelper.editText);
    }

    @Override
    public final void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        styleHelper.style.applyInsets(styleHelper.editText);
    }

    /**
     * 白天模式下系统色适配
     * @param colors 系统返回的颜色值数组
     */
    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // The array must hold at least three entries; index 2 supplies cursor, handle and the base
        // of the highlight.
        int nomalColor = colors[2];
        int highlightColor = VViewUtils.colorPlusAlpha(nomalColor, 0.35f);
        int textColor = colors[2];
        applyTextColors(nomalColor,highlightColor,textColor);
    }

    /**
     * 黑夜模式下系统色适配
     * @param colors 系统返回的颜色值数组
     */
    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Needs at least two entries; index 1 is used for cursor and handles, and for the
        // highlight after colorPlusAlpha with 0.35.
        int nightcolor = colors[1];
        int highlightColor = VViewUtils.colorPlusAlpha(nightcolor, 0.35f);
        applyTextColors(nightcolor,highlightColor,nightcolor);
    }

    @Override
    public final void setSystemColorRom13AndLess(float romVersion) {
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 means no system primary color, and the current colors are left as they are.
        if (systemPrimaryColor == -1) {
            return;
        }
        applyTextColors(systemPrimaryColor, VViewUtils.colorPlusAlpha(systemPrimaryColor, 0.35f), systemPrimaryColor);
    }

    @Override
    public final void setTextCursorDrawable(Drawable textCursorDrawable) {
        super.setTextCursorDrawable(textCursorDrawable);
        /**
         * 置脏以便resetAll检查修复
         */
        if (styleHelper != null) {
            // Marks disabledState, the slot holding the cursor drawable id; applyColorStates also
            // goes through this override when it tints the cursor.
            styleHelper.disabledState.dirty = true;
        }
    }

    private void setTextMainThemeSize(int textSize) {
        // Only an available size id is applied; otherwise the size from the default style stays.
        if (VResUtils.isAvailableResId(textSize)) {
            VViewUtils.setTextSize(this, textSize);
        }
    }

    /**
     * Wraps single colors into state lists and passes reset false, so the highlight is gated only
     * by the color distance check.
     */
    public final void applyTextColors(int cursorColor, int highlightColor, int handleColor) {
        applyColorStates(
                ColorStateList.valueOf(cursorColor),
                ColorStateList.valueOf(highlightColor),
                ColorStateList.valueOf(handleColor), false);
    }

    @Override
    public final void setViewDefaultColor() {
        boolean globalTheme = isGlobalThemeApplied();
        int strokeMode = styleHelper.style.strokeMode;
        // Each slot starts null, so each ternary below always takes its first branch and builds a
        // fresh color list.
        ColorStateList[] newArray = { null, null, null };
        // Red error color, used for the cursor when the stroke mode is 2.
        int errorColor = VResUtils.getColor(context, R.color.torviria_vedittext_line_color_red_rom13_5);
        int globalColorId;
        // The global path is taken only when a global theme is applied and the named global color
        // resolves to an available id.
        if (globalTheme && VResUtils.isAvailableResId(globalColorId = VGlobalThemeUtils.getGlobalIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo"))) {
            int globalColor = VResUtils.getColor(context, globalColorId);
            // Stroke mode 2 swaps the cursor color for the error color; highlight and handles
            // still use the global color.
            newArray[0] = newArray[0] == null ? ColorStateList.valueOf(strokeMode != 2 ? globalColor : errorColor) : newArray[0];
            newArray[1] = newArray[1] == null ? ColorStateList.valueOf(VViewUtils.colorPlusAlpha(globalColor, 0.35f)) : newArray[1];
            newArray[2] = newArray[2] == null ? ColorStateList.valueOf(globalColor) : newArray[2];
        } else {
            // Each theme color lookup falls back to the theme main color, or its 0.35 variant for
            // the highlight, when the named key is absent.
            int themeColor = VThemeIconUtils.getThemeColor(context, "torviria.vedittext.style_color", VThemeIconUtils.getThemeMainColor(context));
            newArray[0] = newArray[0] == null
                    ? ColorStateList.valueOf(strokeMode != 2
                    ? VThemeIconUtils.getThemeColor(context, "torviria.vedittext.style_color.cursor", themeColor)
                    : errorColor) : newArray[0];
            newArray[1] = newArray[1] == null
                    ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context,
                    "torviria.vedittext.style_color.highlight", VViewUtils.colorPlusAlpha(themeColor, 0.35f))) : newArray[1];
            newArray[2] = newArray[2] == null
                    ? ColorStateList.valueOf(VThemeIconUtils.getThemeColor(context,
                    "torviria.vedittext.style_color.handle", themeColor)) : newArray[2];
        }
        // reset true means the highlight is applied only if focusState is active and the distance
        // check passes.
        applyColorStates(newArray[0], newArray[1], newArray[2], true);
        VEditText editText = styleHelper.editText;
        // Text and hint colors from stored ids are restored after the default colors, through the
        // internal setters.
        if (styleHelper.hoverState.isActive()) {
            editText.setTextColorInternal(StrokeColors.createColorStateList(VResUtils.getColor(editText.getContext(), styleHelper.hoverState.resId)));
        }
        if (styleHelper.pressedState.isActive()) {
            editText.setHintTextColorInternal(StrokeColors.createColorStateList(VResUtils.getColor(editText.getContext(), styleHelper.pressedState.resId)));
        }
        // Rebuilds the background so it follows the new colors.
        styleHelper.buildBackground();
    }

}
