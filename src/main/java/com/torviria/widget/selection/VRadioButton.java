/*
 * A radio button that either paints its own recolorable vector states or falls back to a system
 * drawable. The constructor reads five style attributes and sets useSystemButton from the
 * global-theme flag, the version limit and the ROM version. On the custom path it resolves the
 * background and frame colors, loads the on and off vectors plus faded copies, and
 * refreshButtonDrawable fills them and wraps them in an AnimatedStateListDrawable. The
 * ISystemColorRom14 callbacks change currentBgColor and currentFrameColor and rebuild that
 * drawable, while setChecked loads the check animations lazily. onDraw places the button itself
 * and lays out multi-line centered text with a cached StaticLayout.
 */
package com.torviria.widget.selection;

import app.text.StringUtils;

import checkbox.CheckboxAttributes;
import checkbox.CheckStateTable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>@ClassName: VRadioButton.java
 * <br>@Description: 单选按钮
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Values of versionLimit, read from style attribute index 3; UNSET means the attribute is
     * absent, so the merged ROM version alone decides between the system and the custom button.
     */
    public static final int UNSET = -1;
    public static final int COMPAT_LATEST = 10;
    public static final int COMPAT_TO_ROM11 = 20;

    /**
     * Gates every debug log in this class, including the color dumps in logState.
     */
    public static final boolean DEBUG = VLogUtils.sIsDebugOn;
    private static final String TAG = "VRadioButton";

    /**
     * Built from the constructor's context by ROM version; every resource, color and drawable
     * lookup goes through it. It is still null while the superclass constructor runs, which
     * setChecked checks for.
     */
    public final ContextBridge contextBridge;
    /**
     * Style the vectors and animations are loaded from; setChecked loads animations only when this
     * is non-zero.
     */
    public int styleRes = 0;
    /**
     * Starts from the global setting and can be overridden by style attribute 4; it is passed to
     * setSystemColorOS4 and, in onVisibilityChanged, decides whether colors are reapplied.
     */
    public boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * Checked and unchecked vectors; the alpha copies below are made from these at alpha 77 and
     * serve the disabled states in buildStateDrawable.
     */
    public VectorDrawable vectorOn = null;
    public VectorDrawable vectorOff = null;
    public Drawable alphaVectorOn = null;
    public Drawable alphaVectorOff = null;
    /**
     * Loaded lazily by loadAnimResources; until then applyAnimFlags skips them and
     * refreshButtonDrawable builds a drawable without transitions.
     */
    public AnimatedVectorDrawable animToChecked = null;
    public AnimatedVectorDrawable animToUnchecked = null;
    /**
     * Created only on the custom path. It supplies the drawable ids and the boolean masks that say
     * which named groups get the background or frame color.
     */
    public CheckStateTable checkStateTable;
    /**
     * The current colors are the ones painted; the defaults are what setViewDefaultColor restores
     * and what setSystemColorRom13AndLess uses for the frame.
     */
    public int currentBgColor;
    public int defaultBgColor;
    public int currentFrameColor;
    public int defaultFrameColor;
    /**
     * Last drawable this class set as the button: the system drawable, which may be null, or the
     * built state drawable.
     */
    public Drawable appliedButtonDrawable;
    public boolean useSystemButton = false;
    public int versionLimit = UNSET;
    /**
     * Non-zero only when the style gave a color other than the built-in default; resetDefaultColor
     * re-reads it from this id instead of from the theme.
     */
    public int bgColorResId;
    public int frameColorResId;
    /**
     * Cache for the multi-line branch of onDraw, together with lastText and lastTextSize.
     */
    public StaticLayout layout;
    public CharSequence lastText;
    private float lastTextSize;

    /**
     * The state list needs at least four entries in the order on, off, faded on, faded off. State
     * id 1 is enabled and checked, state id 2 is enabled and unchecked. The anim list needs two
     * entries: index 0 plays for 1 to 2 (checked to unchecked), index 1 for 2 to 1.
     */
    public static AnimatedStateListDrawable buildStateDrawable(ArrayList<Drawable> mStateDrawables, ArrayList<AnimatedVectorDrawable> mAnimDrawables) {
        AnimatedStateListDrawable asld = new AnimatedStateListDrawable();

        if (!mStateDrawables.isEmpty()) {
            asld.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, mStateDrawables.get(0), 1);
            asld.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, mStateDrawables.get(1), 2);
            // Disabled states use the faded copies, index 2 when checked and index 3 when not. The
            // focus-specific entries come before the plain disabled ones at the end because the
            // first matching state set wins.
            asld.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, mStateDrawables.get(2));
            asld.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, mStateDrawables.get(3));
            asld.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, mStateDrawables.get(2));
            asld.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, mStateDrawables.get(3));
            asld.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, mStateDrawables.get(3));
            asld.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, mStateDrawables.get(2));
        }

        // A null or empty list leaves the drawable without transitions, so state changes swap
        // frames with no animation.
        if (mAnimDrawables != null && !mAnimDrawables.isEmpty()) {
            asld.addTransition(1, 2, mAnimDrawables.get(0), false);
            asld.addTransition(2, 1, mAnimDrawables.get(1), false);
        }

        return asld;
    }

    public VRadioButton(Context context) {
        // Uses R.style.VRadioButton_Default as the default style; the same style is read for
        // attributes below and kept in styleRes for drawable loading.
        super(context, null, 0, R.style.VRadioButton_Default);
        contextBridge = ResMapManager.byRomVer(context);
        // 样式属性下标：0 文字间距，1 背景色，2 边框色，3 版本限制，4 跟随系统色
        TypedArray a = ResMapManager.obtainTypedArray(contextBridge, null, CheckboxAttributes.CHECKBOX_LABEL_ATTRS,
            0, R.style.VRadioButton_Default);
        styleRes = R.style.VRadioButton_Default;

        versionLimit = UNSET;
        if (a.hasValue(3)) {
            versionLimit = a.getInt(3, versionLimit);
        }
        // Decision example: with the global theme flag, always the system button. With
        // COMPAT_LATEST, always custom. With COMPAT_TO_ROM11, system only if the current ROM is
        // below 13.0, for example 12.0. With no limit, system when the merged ROM version is below
        // 13.0.
        boolean oriStyleVersion = VGlobalThemeUtils.isApplyGlobalTheme(contextBridge);
        if (oriStyleVersion) {
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
            useSystemButton = true;
        } else if (versionLimit == COMPAT_TO_ROM11 || versionLimit == COMPAT_LATEST) {
            if (versionLimit == COMPAT_LATEST) {
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
                useSystemButton = false;
            } else if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                useSystemButton = true;
            }
        } else {
            if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 13.0f) {
                VLogUtils.d(TAG, "user set torviria.version.limit");
                useSystemButton = true;
            }
        }

        if (!useSystemButton) {
            VLogUtils.d(TAG, "show VRadioButton_vcheckbox_5.0.2.2");
            // Its arrays are indexed with [0] throughout, so the table built here provides every
            // id and mask this class reads.
            checkStateTable = new CheckStateTable(2);
            if (a.hasValue(4)) {
                followSystemColor = a.getBoolean(4, followSystemColor);
            }

            // 控件颜色初始化逻辑
            final int defColorBg = VResUtils.getColor(contextBridge, R.color.torviria_selection_radio_background_color_rom13_5);
            // A style color equal to the built-in default is swapped for the theme color named
            // below, which itself falls back to the theme main color. Any other color keeps its
            // resource id so resetDefaultColor can reload it later.
            if (a.hasValue(1)) {
                defaultBgColor = a.getColor(1, defColorBg);
            }
            if (defaultBgColor == defColorBg) {
                defaultBgColor = VThemeIconUtils.getThemeColor(contextBridge, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(contextBridge));
            } else {
                bgColorResId = a.getResourceId(1, 0);
            }
            currentBgColor = defaultBgColor;


            final int defColorFrame = VResUtils.getColor(contextBridge, R.color.torviria_selection_radio_frame_color_rom13_5);
            if (a.hasValue(2)) {
                defaultFrameColor = a.getColor(2, defColorFrame);
            }
            if (defaultFrameColor == defColorFrame) {
                defaultFrameColor = VThemeIconUtils.getThemeColor(contextBridge, "torviria.radiobutton.frame_color", defColorFrame);
            } else {
                frameColorResId = a.getResourceId(2, 0);
            }

            // 文字和checkbox间距
            if (!a.hasValue(0) && !TextUtils.isEmpty(getText())) {
                int drawablePadding = VResUtils.getDimensionPixelSize(contextBridge, (VDeviceUtils.isPad()) ? R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0 : R.dimen.torviria_vcheckbox_text_padding_start_rom13_0);
                setPaddingRelative(drawablePadding, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            currentFrameColor = defaultFrameColor;

            // Recycled here because nothing below reads the typed array again; the system branch
            // recycles it separately.
            a.recycle();

            // 初始化 checkbox 两种状态的 drawable
            int[] ids = checkStateTable.getDrawableIds()[0];
            vectorOn = VSvgColorUtils.getVectorDrawableByStyle(contextBridge, styleRes, ids[0]);
            alphaVectorOn = VSvgColorUtils.copyDrawableAndSetAlpha(vectorOn, 77);

            vectorOff = VSvgColorUtils.getVectorDrawableByStyle(contextBridge, styleRes, ids[1]);
            alphaVectorOff = VSvgColorUtils.copyDrawableAndSetAlpha(vectorOff, 77);

            // Builds the button once with the default colors. setSystemColorOS4 then receives this
            // view as its color callback, and those callbacks rebuild only when the colors differ.
            refreshButtonDrawable();

            VThemeIconUtils.setSystemColorOS4(contextBridge, followSystemColor, VRadioButton.this);
            // Lets onDraw reuse its cached StaticLayout until the text, width or text size changes.
            lastText = getText();
            if (DEBUG) {
                logState("initOrFillRadioBtnDrawable");
            }
        } else {
            VLogUtils.d(TAG, "show SysRadioButton_vcheckbox_5.0.2.2");
            a.recycle();

            // System path: tries one named drawable and then a second name; getIdentifier returns
            // 0 when none is found, and in that case no button drawable is set. Tint and
            // background are cleared either way.
            int id = contextBridge.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
            if (id == 0) {
                id = contextBridge.getResources().getIdentifier("btn_radio", "drawable", "vivo");
            }

            Drawable drawable = null;
            if (id > 0) {
                drawable = contextBridge.getDrawable(id);
            }
            if (drawable != null) {
                setButtonDrawable(drawable);
            }
            setButtonTintList(null);
            setBackground(null);
            appliedButtonDrawable = drawable;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.0.2.2");
    }

    /**
     * Maps group names to colors: flags[0] adds the background group, flags[1] the frame group, so
     * flags needs at least two entries. A false flag leaves that group's existing color in place.
     */
    public final void fillDrawableColors(Drawable vector, boolean[] flags) {
        HashMap<String, Integer> colorMapToGroup = new HashMap<>();
        if (flags[0]) {
            colorMapToGroup.put("RADIO_BOX_BACKGROUND", currentBgColor);
        }
        if (flags[1]) {
            colorMapToGroup.put("RADIO_BOX_FRAME", currentFrameColor);
        }

        VSvgColorUtils.getVectorDrawableAfterFillColor(vector, colorMapToGroup);
        colorMapToGroup.clear();
    }

    /**
     * Clamps top to 0 and uses the drawable's own size. Unless gravity is exactly CENTER, the
     * button sits at the start edge, which is the right edge in RTL. When centered, button plus
     * text are centered: width 300, drawable 48, text 152 gives left 50 and right 98.
     */
    public final void drawButton(Canvas canvas, Drawable buttonDrawable, int drawableHeight, int drawableWidth, int top) {
        int bottom;
        int left;
        int right;
        top = Math.max(top, 0);
        bottom = top + drawableHeight;

        if (getGravity() != (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)) {
            int ld = getLayoutDirection();
            left = ld == android.util.LayoutDirection.RTL ? getWidth() - drawableWidth : 0;
            right = ld == android.util.LayoutDirection.RTL ? getWidth() : drawableWidth;
        } else {
            TextPaint btnTextPaint = getPaint();
            String text = getText().toString();
            int drawablePadding = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - btnTextPaint.measureText(text)) / 2;
            left = drawablePadding;
            right = left + buttonDrawable.getIntrinsicWidth();
        }

        buttonDrawable.setBounds(left, top, right, bottom);
        Drawable background = getBackground();
        if (background != null) {
            // The background only gets the same bounds here; this method draws nothing but the
            // button.
            background.setBounds(left, top, right, bottom);
        }
        buttonDrawable.draw(canvas);
    }

    /**
     * Does nothing on the system path, when the button is not an AnimatedStateListDrawable, or
     * once animToChecked is loaded, so the transitions are added only once. The animations are
     * colored with the same masks refreshButtonDrawable uses before they are attached.
     */
    public final void loadAnimResources() {
        if (!useSystemButton) {
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable stateButtonDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (animToChecked == null) {
                    int[] ids = checkStateTable.getDrawableIds()[0];
                    animToChecked = VSvgColorUtils.getAnimVectorDrawableByStyle(contextBridge, styleRes, ids[2]);
                    animToUnchecked = VSvgColorUtils.getAnimVectorDrawableByStyle(contextBridge, styleRes, ids[3]);
                    applyAnimFlags(checkStateTable.getStateMaskD()[0], checkStateTable.getStateMaskF()[0]
                        , checkStateTable.getStateMaskC()[0], checkStateTable.getStateMaskA()[0]);
                    // 2 to 1 is unchecked to checked and takes animToChecked, matching the ids
                    // used in buildStateDrawable.
                    stateButtonDrawable.addTransition(2, 1, animToChecked, false);
                    stateButtonDrawable.addTransition(1, 2, animToUnchecked, false);
                }
            }
            if (DEBUG) {
                VLogUtils.i(TAG, "loadAnimRes radio end");
            }
        }
    }

    /**
     * 控件颜色状态的log
     *
     * @param scene log所处情景
     */
    public final void logState(String scene) {
        if (DEBUG) {
            // Each helper call appends a color in hex and then the label for the next value, so
            // the labels and values alternate in one line.
            StringBuilder sb = StringUtils.buildPair(scene, " mCurrentRadioBackgroundColor:");
            StringUtils.appendHex(currentBgColor, sb, " mDefaultRadioBackgroundColor:");
            StringUtils.appendHex(defaultBgColor, sb, " mCurrentRadioFrameColor:");
            StringUtils.appendHex(currentFrameColor, sb, " mDefaultRadioFrameColor:");
            StringUtils.appendHex(defaultFrameColor, sb, " mFollowSystemColor:");
            VLogUtils.i(TAG, sb.append(followSystemColor)
                .append(" text:")
                .append((Object) getText())
                .append(" hash:")
                .append(this.hashCode())
                .toString());
        }
    }

    /**
     * The first two masks color animToChecked and the last two animToUnchecked: start masks by
     * path name, end masks by target name. Each step runs only when its mask and its animation are
     * both non-null.
     */
    public final void applyAnimFlags(boolean[] toStartFlags, boolean[] toEndFlags, boolean[] fromStartFlags, boolean[] fromEndFlags) {
        if (toStartFlags != null && animToChecked != null) {
            fillAnimPathColors(animToChecked, toStartFlags);
        }
        if (toEndFlags != null && animToChecked != null) {
            fillAnimTargetColors(animToChecked, toEndFlags);
        }
        if (fromStartFlags != null && animToUnchecked != null) {
            fillAnimPathColors(animToUnchecked, fromStartFlags);
        }
        if (fromEndFlags != null && animToUnchecked != null) {
            fillAnimTargetColors(animToUnchecked, fromEndFlags);
        }
    }

    /**
     * Recomputes the defaults from the same sources as the constructor: the stored resource id
     * when there is one, otherwise the theme key with its fallback. It resets the text color and
     * reapplies system colors; the current colors change only through those callbacks.
     */
    public final void resetDefaultColor(Context context) {
        if (DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (bgColorResId != 0) {
            defaultBgColor = VResUtils.getColor(contextBridge, bgColorResId);
        } else {
            int bgColor = VThemeIconUtils.getThemeColor(contextBridge, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(contextBridge));
            defaultBgColor = bgColor;
        }
        if (frameColorResId != 0) {
            defaultFrameColor = VResUtils.getColor(contextBridge, frameColorResId);
        } else {
            defaultFrameColor = VThemeIconUtils.getThemeColor(contextBridge, "torviria.radiobutton.frame_color", VResUtils.getColor(contextBridge, R.color.torviria_selection_radio_frame_color_rom13_5));
        }
        setTextColor(VResUtils.getColor(contextBridge, R.color.torviria_selection_text_color_rom13_5));
        VThemeIconUtils.setSystemColorOS4(contextBridge, followSystemColor, VRadioButton.this);
    }

    /**
     * Same group mapping as fillDrawableColors, applied to the animation's paths by name; a null
     * flags array does nothing.
     */
    public final void fillAnimPathColors(AnimatedVectorDrawable drawable, boolean[] flags) {
        if (flags == null) return;

        HashMap<String, Integer> colorMapToGroup = new HashMap<>();
        if (flags[0]) {
            colorMapToGroup.put("RADIO_BOX_BACKGROUND", currentBgColor);
        }
        if (flags[1]) {
            colorMapToGroup.put("RADIO_BOX_FRAME", currentFrameColor);
        }

        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, colorMapToGroup);
        colorMapToGroup.clear();
    }

    /**
     * Each target gets a pair of its own current color followed by the other group's color:
     * background with frame, frame with background.
     */
    public final void fillAnimTargetColors(AnimatedVectorDrawable drawable, boolean[] flags) {
        HashMap<String, Pair<Integer, Integer>> colorMapToTarget = new HashMap<>();

        if (flags[0]) {
            colorMapToTarget.put("RADIO_BOX_BACKGROUND", new Pair<>(currentBgColor, currentFrameColor));
        }
        if (flags[1]) {
            colorMapToTarget.put("RADIO_BOX_FRAME", new Pair<>(currentFrameColor, currentBgColor));
        }

        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, colorMapToTarget);
        colorMapToTarget.clear();
    }

    /**
     * Does nothing on the system path. Otherwise it recolors the static vectors and their faded
     * copies with masks E and B and the animations with D, F, C and A, then rebuilds the whole
     * state drawable. Tint and background are cleared so the filled colors show unchanged.
     */
    public final void refreshButtonDrawable() {
        if (useSystemButton) {
            return;
        }

        boolean[] flagsOn = checkStateTable.getStateMaskE()[0];
        boolean[] flagsOff = checkStateTable.getStateMaskB()[0];

        if (flagsOn != null && vectorOn != null) {
            fillDrawableColors(vectorOn, flagsOn);
            fillDrawableColors(alphaVectorOn, flagsOn);
        }
        if (flagsOff != null && vectorOff != null) {
            fillDrawableColors(vectorOff, flagsOff);
            fillDrawableColors(alphaVectorOff, flagsOff);
        }

        applyAnimFlags(checkStateTable.getStateMaskD()[0], checkStateTable.getStateMaskF()[0]
            , checkStateTable.getStateMaskC()[0], checkStateTable.getStateMaskA()[0]);

        ArrayList<Drawable> stateDrawables = new ArrayList<>();
        //动画资源加载
        ArrayList<AnimatedVectorDrawable> animDrawables = new ArrayList<>();
        // Unchecked first and checked second, because buildStateDrawable plays index 0 for checked
        // to unchecked.
        if (animToUnchecked != null && animToChecked != null) {
            animDrawables.add(animToUnchecked);
            animDrawables.add(animToChecked);
        }
        AnimatedStateListDrawable stateButtonDrawable = null;
        // If any of the four static drawables is missing, no state drawable is built and the
        // current button drawable stays in place.
        if (vectorOn != null && vectorOff != null && alphaVectorOn != null && alphaVectorOff != null) {
            stateDrawables.add(vectorOn);
            stateDrawables.add(vectorOff);
            stateDrawables.add(alphaVectorOn);
            stateDrawables.add(alphaVectorOff);
            stateButtonDrawable = animDrawables.isEmpty() ? buildStateDrawable(stateDrawables, null) : buildStateDrawable(stateDrawables, animDrawables);
        }
        if (stateButtonDrawable != null) {
            setButtonDrawable(stateButtonDrawable);
            setButtonTintList(null);
            setBackground(null);
            appliedButtonDrawable = stateButtonDrawable;
        }

        stateDrawables.clear();
        animDrawables.clear();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttons = getButtonDrawable();
        if (buttons == null) return;
        // Places the button by vertical gravity: BOTTOM, CENTER_VERTICAL, and TOP for anything
        // else. When there is text, super.onDraw draws everything and the computed top goes
        // unused, except in the multi-line branch.
        int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int drawableHeight = buttons.getIntrinsicHeight();
        int drawableWidth = buttons.getIntrinsicWidth();

        int top;
        switch (verticalGravity) {
            case Gravity.BOTTOM:
                top = getHeight() - drawableHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // 需要支持多行
                if (!TextUtils.isEmpty(getText()) && getHeight() > drawableHeight && getLineCount() > 1) {
                    TextPaint mTextPaint = getPaint();
                    Paint.FontMetricsInt metricsInt = mTextPaint.getFontMetricsInt();

                    int offset = metricsInt.ascent - metricsInt.top;
                    top = offset + getPaddingTop();

                    drawButton(canvas, buttons, drawableHeight, drawableWidth, top);

                    // 重新计算文字起始点位置 支持RTL
                    int textLeft = getLayoutDirection() == android.util.LayoutDirection.RTL ? getPaddingEnd() : getPaddingStart() + drawableWidth;
                    int textMaxWidth = getWidth() - getPaddingStart() - getPaddingEnd() - drawableWidth;
                    textMaxWidth = Math.max(textMaxWidth, 0);
                    // Rebuilt only when there is no layout yet or the text, width or text size changed.
                    if (layout == null || !getText().equals(lastText) || layout.getWidth() != textMaxWidth || lastTextSize != getTextSize()) {
                        layout = new StaticLayout(getText().toString(), mTextPaint, textMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                        lastText = getText();
                        lastTextSize = getTextSize();
                    }
                    if (layout != null) {
                        mTextPaint.setColor(getCurrentTextColor());
                        mTextPaint.setTextSize(getTextSize());
                        canvas.save();
                        canvas.translate(textLeft, 0);
                        layout.draw(canvas);
                        canvas.restore();
                    }
                    // Returns before super.onDraw, which would otherwise draw the text and button
                    // a second time over this layout.
                    return;
                }
                // Single-line centering: height 60 and a 48-pixel drawable give top 6.
                top = (getHeight() - drawableHeight) / 2;
                break;

            default:
            case Gravity.TOP:
                top = 0;
                break;
        }
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
            return;
        }
        // Reached only with empty text, where the button is drawn here at the computed top.
        drawButton(canvas, buttons, drawableHeight, drawableWidth, top);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // A checked, enabled radio is not reported as clickable or checkable, and its select and
        // click actions are removed, so accessibility services offer no action on it.
        if (info.isEnabled() && info.isChecked()) {
            info.setClickable(false);
            info.setCheckable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (DEBUG) {
            logState("onVisibilityChanged");
        }
        // Reapplies system colors each time the view becomes visible, only on the custom path and
        // only when following system color.
        if (!useSystemButton && visibility == View.VISIBLE && followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(contextBridge, true, VRadioButton.this);
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        // The null and zero checks skip loading while the superclass constructor runs, before
        // these fields are set. Loading only happens when enabled with window focus, and before
        // super.setChecked, so the transition exists when the state change happens.
        if (contextBridge != null && styleRes != 0 && isEnabled() && super.hasWindowFocus()) {
            loadAnimResources();
        }
        if (DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + checked + " text:" + getText() + " hasWindowFocus():" + super.hasWindowFocus() + " hash: " + this.hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + false);
        }
        super.setChecked(checked);
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day palette: index 2 is the fill and index 11 the frame, so the array needs at least 12
        // entries. The drawable is rebuilt only when either color differs.
        int radioBackgroundColor = colors[2];  // 填色
        int radioFrameColor = colors[11];// 描边
        if (DEBUG) {
            logState("setSystemColorByDayModeRom14");
        }
        if (currentBgColor != radioBackgroundColor || currentFrameColor != radioFrameColor) {
            currentBgColor = radioBackgroundColor;
            // ROM15及以上仍然使用默认边框颜色
            if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 15) {
                currentFrameColor = radioFrameColor;
            }
            refreshButtonDrawable();
        }
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Night palette: index 1 is the fill and index 7 the frame. Same rebuild rule and version
        // check as the day callback, but without the debug log.
        int radioBackgroundColor = colors[1]; // 填色
        int radioFrameColor = colors[7]; // 描边
        if (currentBgColor != radioBackgroundColor || currentFrameColor != radioFrameColor) {
            currentBgColor = radioBackgroundColor;
            // ROM15及以上仍然使用默认边框颜色
            if (VRomVersionUtils.getMergedRomVersion(contextBridge) < 15) {
                currentFrameColor = radioFrameColor;
            }
            refreshButtonDrawable();
        }
    }

    @Override
    public final void setSystemColorRom13AndLess(float romVersion) {
        // The fill comes from the system primary color and the frame goes back to its default;
        // nothing is rebuilt if both already match.
        int radioBackgroundColor = VThemeIconUtils.getSystemPrimaryColor(); // 主色
        if (DEBUG) {
            logState("setSystemColorRom13AndLess");
        }
        if (currentBgColor != radioBackgroundColor || currentFrameColor != defaultFrameColor) {
            currentBgColor = radioBackgroundColor;
            currentFrameColor = defaultFrameColor;
            refreshButtonDrawable();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        if (DEBUG) {
            logState("setViewDefaultColor");
        }
        // Restores both default colors, and rebuilds only when one of them changed.
        if (currentBgColor != defaultBgColor || currentFrameColor != defaultFrameColor) {
            currentBgColor = defaultBgColor;
            currentFrameColor = defaultFrameColor;
            refreshButtonDrawable();
        }
    }

}
