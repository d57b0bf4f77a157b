/*
 * Applies and clears a blur material on Android views by calling methods on the target View
 * through reflection. The material value comes from per-type light and dark tables. Every
 * setBlurEffect overload ends in the Context-taking variant. That variant checks the global
 * switches, the one-time system support probe and the per-call flags. It then picks light or dark
 * from the per-call mode, the global mode and the force-dark flag, invokes the view's setMaterial,
 * and follows with frame rate, corner, alpha and style calls. Reflected Method objects, the lookup
 * tables and the probe result live in static fields shared by all callers.
 */
package com.torviria.core.utils;

import zalrinix.BlurState;
import zalrinix.VisibilityCallback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.RequiresPermission;

import com.vivo.lorlefen.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 模糊&透明控制类
 */
public class VBlurUtils {
    public static final int DEFAULT_ALPHA = 255;
    private static final String TAG = "VBlurUtils";
    /**
     * Feature key passed to both reflective feature queries in isSystemSupportBlur().
     */
    private static final String SPACE_FEATURE = "vivo.software.spacesystem";

    /**
     * Tables map BlurType constants to material values; each is built lazily on the first
     * getMaterial call and never cleared.
     */
    private static Map<Integer, Integer> sMaterialMap;//亮色材质map
    private static Map<Integer, Integer> sDarkMaterialMap;//暗色材质map
    /**
     * The clearType tables hold only TYPE_TOOLBAR_2, and getClearType() unboxes the lookup result,
     * so no other type can be resolved without a NullPointerException.
     */
    private static Map<Integer, Integer> sClearTypeMap;//亮色clearType map
    private static Map<Integer, Integer> sDarkClearTypeMap;//暗色clearType map
    /**
     * Reflected methods are looked up on first use and cached for the rest of the process. Those
     * found through a View come from the first view passed and are reused for every later view.
     */
    private static Method isFeatureSupportMethod;
    private static Method sMethodGetFeatureAttribute;
    private static Method sMethodSetBlurEffectCustomized;
    private static Method sMethodSetBlurEffect;
    private static Method sMethodGrayClear;
    private static Method sMethodClearMaterial;
    private static Method sMethodGetSpaceSystemMode;
    private static Method sMethodSetMaterialAlpha;
    /**
     * Result of the one-time support probe. It is meaningful only once mHasInitSystemSupportBlur
     * is true, which isSystemSupportBlur() sets before probing.
     */
    private static boolean mSystemSupportBlur;
    private static Method sMethodSetBlurCornerOne;
    private static Method sMethodSetBlurCornerRadius;
    private static Method sMethodEnableMaterialG2Style;
    private static String sCustomWallpaper = "";//自定义壁纸
    /**
     * Pixel threshold at which the one-argument getZalriNixAlpha reaches 1; it is converted from
     * 16dp once, during class initialization.
     */
    private static float mCriticalValue = VPixelUtils.dp2Px(16.0f);//滑动模糊临界值
    private static boolean mHasInitSystemSupportBlur = false;//仅判断一次系统模糊支持
    /**
     * Global mode combined with each call's materialNightMode in getMaterialByMode(); set through
     * setMaterialMode().
     */
    private static int mMaterialMode = 0;//明暗色控制 默认跟随系统
    /**
     * 全局开关(整体模糊/整体透明)
     */
    private static boolean sGlobalBlurEnabled = true;
    /**
     * Gate for calls with isWindow true; calls with isWindow false check sGlobalViewBlurEnabled
     * instead.
     */
    private static boolean sGlobalWindowBlurEnabled = true;//菜单整体开关
    /**
     * Off by default, so setBlurEffect refuses non-window views until
     * setGlobalViewBlurEnabled(true) is called.
     */
    private static boolean sGlobalViewBlurEnabled = false;//子view模糊开关
    /**
     * When set, every mode except a per-call MATERIAL_DAY_FORCE resolves to the dark tables.
     */
    private static boolean sGlobalForceDarkMode = false;//强制暗色模式

    /**
     * 材质明暗颜色
     * 0：跟随系统，1：暗色，2：亮色 -1:反向跟随系统
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MATERIAL_DAY_NIGHT_AUTO_INVERSE, MATERIAL_DAY_NIGHT_AUTO, MATERIAL_NIGHT_FORCE, MATERIAL_DAY_FORCE})
    public @interface MaterialMode {
    }

    //明暗色模式
    public static final int MATERIAL_DAY_NIGHT_AUTO_INVERSE = -1;//反向跟随系统
    /**
     * These values are read only in getMaterialByMode() and getClearTypeByMode(); -1 inverts
     * whatever VThemeIconUtils.isNightMode reports.
     */
    public static final int MATERIAL_DAY_NIGHT_AUTO = 0;//跟随系统
    public static final int MATERIAL_NIGHT_FORCE = 1;//强制暗色
    public static final int MATERIAL_DAY_FORCE = 2;//强制亮色

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_NONE, TYPE_IMMERSION_MENU_VIEW, TYPE_FLOAT_MENU, TYPE_TOOLBAR, TYPE_POPUP_WINDOW, TYPE_SHEET_DIALOG, TYPE_SHEET_DIALOG_TOOLBAR, TYPE_WINDOW,
            TYPE_TOAST, TYPE_SNACKBAR, TYPE_SHEET_DIALOG_2, TYPE_FLOAT_NOTIFICATION, TYPE_BANNERTIP, TYPE_BANNERTIP_2, TYPE_PROMPT, TYPE_M1, TYPE_M2, TYPE_M3, TYPE_M4, TYPE_TOOLBAR_2})
    public @interface BlurType {
    }

    //view类型常量
    public static final int TYPE_NONE = -1;//无效类型
    /**
     * The values are keys of the material tables, not positions, so they are neither contiguous
     * nor in declaration order, and no constant takes 8.
     */
    public static final int TYPE_IMMERSION_MENU_VIEW = 0;//长按操作弹窗
    public static final int TYPE_FLOAT_MENU = 1;//三点更多弹窗
    public static final int TYPE_TOOLBAR = 2;//顶部工具栏
    public static final int TYPE_POPUP_WINDOW = 3;//app菜单弹窗
    public static final int TYPE_SHEET_DIALOG = 4;//询问框
    public static final int TYPE_SHEET_DIALOG_TOOLBAR = 5;//底部工具栏
    public static final int TYPE_WINDOW = 6;//系统popupwindow
    public static final int TYPE_TOAST = 7;//toast弹窗
    public static final int TYPE_SNACKBAR = 10;//snackbar
    public static final int TYPE_FLOAT_NOTIFICATION = 9;//浮动弹窗
    public static final int TYPE_BANNERTIP = 12;//提示横幅小弹窗
    public static final int TYPE_PROMPT = 11;//环保弹窗
    public static final int TYPE_SHEET_DIALOG_2 = 13;//强化询问框
    public static final int TYPE_BANNERTIP_2 = 18;//强化小横幅弹窗
    public static final int TYPE_M1 = 14;//空间通用消息框
    public static final int TYPE_M2 = 15;//空间通用选择框
    public static final int TYPE_M3 = 16;//空间通用底部工具栏
    public static final int TYPE_M4 = 17;//空间通用badge
    public static final int TYPE_TOOLBAR_2 = 19;//顶部悬浮工具栏

    /**
     * 获取模糊底色
     *
     * @param type        弹窗类型
     * @param isNightMode 是否暗色模式
     * @return 材质值
     */
    public static int getMaterial(Context context, boolean isNightMode, int type) {
        // The type must be one of the nineteen table keys. TYPE_NONE or any other value makes the
        // map return null, and unboxing that into int throws NullPointerException.
        initMaterialMap();
        initDarkMaterialMap();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMaterial" + "-isNightMode:" + isNightMode + ",type:" + type);
        }
        int material;
        if (isNightMode == true) {//暗色
            material = sDarkMaterialMap.get(type);
        } else {
            material = sMaterialMap.get(type);
        }
        return material;
    }

    /**
     * 模糊后默认底色应该怎么适配(感知系统)
     *
     * @param type 弹窗类型
     * @return 材质值
     */
    public static int getMaterial(Context context, int type) {
        initMaterialMap();
        initDarkMaterialMap();
        // Follows the system theme directly and ignores mMaterialMode and sGlobalForceDarkMode,
        // unlike getMaterialByMode().
        return getMaterial(context, VThemeIconUtils.isNightMode(context), type);
    }

    /**
     * 按照明暗色模式来获取模糊底色
     *
     * @param view 背景view
     * @param type 弹窗类型
     * @return 材质值
     */
    private static int getMaterialByMode(Context context, View view, int type, @MaterialMode int materialNightMode) {
        // A null context is replaced by the view's context, so view must be non-null whenever
        // context is null.
        if (context == null) {
            context = view.getContext();
        }
        int material;
        // A per-call MATERIAL_NIGHT_FORCE always wins, and global force-dark wins unless the call
        // forces day; both cases fall to the dark branch at the bottom.
        if (materialNightMode != MATERIAL_NIGHT_FORCE && (sGlobalForceDarkMode == false || materialNightMode == MATERIAL_DAY_FORCE)) {
            // Inside this branch a global MATERIAL_NIGHT_FORCE gives dark unless the call forces
            // day. Example: call 0 with global 1 gives dark, while call 2 with global 1 reaches
            // the light branch below.
            if (mMaterialMode == MATERIAL_NIGHT_FORCE && materialNightMode != MATERIAL_DAY_FORCE) {//单独菜单暗色1 就算全局亮色2也显示暗色
                material = getMaterial(context, true, type);
            } else if (materialNightMode != MATERIAL_DAY_FORCE && mMaterialMode != MATERIAL_DAY_FORCE) {//都不是强制亮色时才考虑跟随
                // Following the system applies only when neither side forces day, and -1 on either
                // side inverts the system answer. Example: call 0 with global -1 on a system in
                // night mode picks the light table.
                if (materialNightMode == MATERIAL_DAY_NIGHT_AUTO_INVERSE || mMaterialMode == MATERIAL_DAY_NIGHT_AUTO_INVERSE) {
                    //反向跟随
                    material = getMaterial(context, !VThemeIconUtils.isNightMode(context), type);
                } else {
                    material = getMaterial(context, VThemeIconUtils.isNightMode(context), type);
                }
            } else {
                // Reached when the call or the global mode is MATERIAL_DAY_FORCE, for example call
                // 0 with global 2.
                material = getMaterial(context, false, type);
            }
        } else {
            material = getMaterial(context, true, type);
        }
        //测试log
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMaterialByMode" + "-view:" + view + ",type:" + type + ",materialNightMode:" + materialNightMode);
        }
        return material;
    }

    /**
     * Convenience form that takes the context from the view.
     */
    private static int getMaterialByMode(View view, int type, @MaterialMode int materialNightMode) {
        return getMaterialByMode(null, view, type, materialNightMode);
    }

    /**
     * 动态计算透明从mCriticalValue到0 0-1
     */
    public static float getZalriNixAlpha(float scrollY) {
        // Linear ramp from 0 at scrollY 0 up to 1 at mCriticalValue, held at 1 beyond it; a
        // negative scrollY gives a negative result. Example: with a 48px threshold, scrollY 12
        // gives 0.25.
        if (scrollY < mCriticalValue) {
            return (scrollY / mCriticalValue);
        }
        return 1f;
    }

    /**
     * 动态透明计算
     * 公式：scrollY/临界值
     * 注意：scrollY和criticalNum必须同时都是px或者同时都是dp
     *
     * @param scrollY     当前滑动距离
     * @param criticalNum 临界值
     * @return 0-1
     */
    public static float getZalriNixAlpha(float scrollY, float criticalNum) {
        // Same ramp with a caller-supplied threshold. Example: scrollY 30 with criticalNum 60
        // gives 0.5, and any scrollY at or beyond criticalNum gives 1.
        if (scrollY < criticalNum) {
            return (scrollY / criticalNum);
        }
        return 1f;
    }

    /**
     * 模糊设置
     *
     * @param view         背景view
     * @param type         弹窗类型
     * @param blurState    自定义materia&contentType & cornerRadius & 透明度
     * @param isWindow     是否系统级容器(满屏)
     * @param callback     回调
     */
    public static void setBlurEffect(View view, @BlurType int type, BlurState blurState, boolean isWindow, VisibilityCallback callback) {
        // Defaults: child-view permission on, no global theme, no custom background, and the
        // system-following mode.
        setBlurEffect(view, type, blurState, isWindow, true, false, false, callback);
    }

    /**
     * 模糊设置
     *
     * @param view        背景view
     * @param type        弹窗类型
     * @param isWindow    是否系统级容器(满屏)
     * @param callback    回调
     */
    public static void setBlurEffect(View view, @BlurType int type, boolean isWindow, VisibilityCallback callback) {
        // Same defaults with no BlurState, so material and contentType come only from type and
        // isWindow.
        setBlurEffect(view, type, null, isWindow, true, false, false, callback);
    }

    /**
     * 模糊设置
     *
     * @param view                  背景view
     * @param type                  弹窗类型
     * @param isWindow              是否系统级容器(满屏)
     * @param isViewBlurEnabled     子view权限开关
     * @param isApplyGlobalTheme    是否应用全局主题
     * @param hasCustomBackground   是否自定义背景
     * @param callback              回调
     */
    public static void setBlurEffect(View view, @BlurType int type, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, VisibilityCallback callback) {
        // Passes through with no BlurState and the system-following mode.
        setBlurEffect(view, type, null, isWindow, isViewBlurEnabled, isApplyGlobalTheme, hasCustomBackground, callback);
    }

    /**
     * 模糊设置
     * 透明底色 自定义材质 自定义圆角半径 自定义透明度均需要透出
     *
     * @param view                 背景view
     * @param type                 弹窗类型
     * @param blurState            自定义materia&contentType & cornerRadius & 透明度
     * @param isWindow             是否系统级容器(满屏)
     * @param isViewBlurEnabled    子view权限开关
     * @param isApplyGlobalTheme   是否应用全局主题
     * @param isNightMode          弹窗单独明暗色(false为亮色，true为暗色)
     * @param hasCustomBackground  是否自定义背景
     * @param callback             回调
     */
    public static void setBlurEffect(View view, @BlurType int type, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean isNightMode, boolean hasCustomBackground, VisibilityCallback callback) {
        // Maps the boolean to a forced mode. As traced in getMaterialByMode(), true always
        // resolves to the dark table and false to the light one, whatever mMaterialMode and
        // sGlobalForceDarkMode hold.
        setBlurEffect(view, type, blurState, isWindow, isViewBlurEnabled, isApplyGlobalTheme, hasCustomBackground, isNightMode ? MATERIAL_NIGHT_FORCE : MATERIAL_DAY_FORCE, callback);
    }

    /**
     * 兼容旧版逻辑(明暗色跟随系统)
     *
     * @param view        背景view
     * @param type        弹窗类型
     * @param isWindow    是否系统级容器(满屏)
     * @param callback    回调
     */
    public static void setBlurEffect(View view, @BlurType int type, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, VisibilityCallback callback) {
        // Keeps the day/night choice on MATERIAL_DAY_NIGHT_AUTO, so the global mode and the
        // force-dark flag still apply.
        setBlurEffect(view, type, blurState, isWindow, isViewBlurEnabled, isApplyGlobalTheme, hasCustomBackground, MATERIAL_DAY_NIGHT_AUTO, callback);
    }

    public static void setBlurEffect(Context context, View view, @BlurType int type, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, VisibilityCallback callback) {
        setBlurEffect(context, view, type, blurState, isWindow, isViewBlurEnabled, isApplyGlobalTheme, hasCustomBackground, MATERIAL_DAY_NIGHT_AUTO, callback);
    }
    /**
     * 模糊设置
     *
     * @param view                  背景view
     * @param type                  弹窗类型
     * @param blurState             自定义materia&contentType & cornerRadius & 透明度
     * @param isWindow              是否系统级容器(满屏)
     * @param isViewBlurEnabled     子view权限开关
     * @param isApplyGlobalTheme    是否应用全局主题
     * @param hasCustomBackground   是否自定义背景
     * @param materialNightMode     "0：跟随系统，1：暗色，2：亮色 -1:反向跟随系统"
     * @param callback              回调
     */
    public static void setBlurEffect(View view, @BlurType int type, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, @MaterialMode @IntRange(from = -1, to = 2) int materialNightMode, VisibilityCallback callback) {
        // A null context makes the full overload take the context from the view.
        setBlurEffect(null, view, type, blurState, isWindow, isViewBlurEnabled, isApplyGlobalTheme, hasCustomBackground, materialNightMode, callback);
    }

    /**
     * 模糊设置
     *
     * @param context               context
     * @param view                  背景view
     * @param type                  弹窗类型
     * @param blurState             自定义materia&contentType & cornerRadius & 透明度
     * @param isWindow              是否系统级容器(满屏)
     * @param isViewBlurEnabled     子view权限开关
     * @param isApplyGlobalTheme    是否应用全局主题
     * @param hasCustomBackground   是否自定义背景
     * @param materialNightMode     "0：跟随系统，1：暗色，2：亮色 -1:反向跟随系统"
     * @param callback              回调
     */
    public static void setBlurEffect(Context context, View view, @BlurType int type, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, boolean hasCustomBackground, @MaterialMode @IntRange(from = -1, to = 2) int materialNightMode, VisibilityCallback callback) {
        // A null view only reports false; nothing is cleared.
        if (view == null) {
            VLogUtils.d(TAG, "view == null");
            tryCallback(callback, false);
            return;
        }
        if (context == null) {
            context = view.getContext();
        }
        // Combines sGlobalBlurEnabled, the one-time support probe and the configuration switch.
        // sGlobalBlurEnabled is tested first, so turning it off skips the reflective queries.
        boolean isSystemBlurSwitchOpened = getGlobalBlurEnabled(context) == true;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "view:" + view + ",globalBlurEnabled:" + isSystemBlurSwitchOpened + ",sGlobalWindowBlurEnabled:" + sGlobalWindowBlurEnabled + ",sGlobalViewBlurEnabled:" + sGlobalViewBlurEnabled + ",isVivoPhone:" + VDeviceUtils.isVivoPhone()
                    + ",isViewBlurEnabled:" + isViewBlurEnabled + ",isApplyGlobalTheme:" + isApplyGlobalTheme + ",hasCustomBackground:" + hasCustomBackground + ",clearMaterialTag:" + VStringUtils.safeUnboxBoolean(VViewUtils.getTag(view, R.id.tag_child_view_clear_material), false)
                    + ",materialTag:" + VViewUtils.getTag(view, R.id.tag_child_view_clear_material) + ",materialNightMode:" + materialNightMode);
        }
        // isWindow decides which global gate applies: windows need sGlobalWindowBlurEnabled and
        // other views need sGlobalViewBlurEnabled, and both also need the per-call
        // isViewBlurEnabled. Example: isWindow false with the default sGlobalViewBlurEnabled false
        // falls through to the clearing tail.
        if (isSystemBlurSwitchOpened && (isWindow == false || sGlobalWindowBlurEnabled == true) && (isWindow == true || sGlobalViewBlurEnabled == true) && isViewBlurEnabled == true) {
            // A global theme, a custom background or a failed device check leaves the view
            // unblurred and clears any earlier material.
            if (isApplyGlobalTheme == false && hasCustomBackground == false && VDeviceUtils.isVivoPhone()) {
                // Views that carry a true tag_child_view_clear_material tag are skipped and have
                // their material cleared.
                if (VStringUtils.safeUnboxBoolean(VViewUtils.getTag(view, R.id.tag_child_view_clear_material), false) == false) {
                    //计算真实material
                    int material = getMaterialByMode(context, view, type, materialNightMode);
                    // contentType defaults to 0 for full-screen windows and 1 for other views; a
                    // blurState.bottomId other than -1 replaces it.
                    int contentType = 0;
                    if (!isWindow) {//非系统容器
                        contentType = 1;
                    }
                    if (blurState != null && blurState.bottomId != -1) {
                        VLogUtils.d(TAG, "custom contentType" + ":" + contentType);
                        contentType = blurState.bottomId;
                    }
                    if (blurState != null && blurState.topId != -1) {
                        // A value of -1 in topId, bottomId or ratio keeps the computed value.
                        material = blurState.topId;//自定义material
                    }
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "final material:" + material + ",final contentType:" + contentType);
                    }
                    boolean isSuccess = setMaterial(view, material, contentType);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "blur result:" + isSuccess);
                    }
                    // The callback reports only the setMaterial result. It fires before the frame
                    // rate, corners, alpha and style steps, so it does not reflect them.
                    tryCallback(callback, isSuccess);
                    //设置60帧
                    setMaterialFPS(view, 60);
                    //圆角
                    if (blurState != null && blurState.radii != null) {
                        // Radii from blurState.radii go to the four-float setMaterialCornerRadius.
                        setBlurCornerRadius(view
                                , blurState.radii.bottomLeft, blurState.radii.bottomRight
                                , blurState.radii.topLeft, blurState.radii.topRight);
                    }
                    //透明度
                    if (blurState != null && blurState.ratio != -1.0f) {
                        // setMaterialAlpha checks the global blur switch again before invoking.
                        setMaterialAlpha(view, blurState.ratio);
                    }
                    //G2样式
                    if (blurState != null) {
                        // For any non-null blurState the G2 style is turned on when anchorId is
                        // set and explicitly off when it is -1.
                        setMaterialG2Style(view, blurState.anchorId != -1);
                    }
                    // Intersect bounds are requested only for full-screen TYPE_WINDOW and
                    // TYPE_SHEET_DIALOG surfaces.
                    if (isWindow && (type == TYPE_WINDOW || type == TYPE_SHEET_DIALOG)) {//设置相交
                        VReflectionUtils.invokeMethod(view, "setMaterialIntersectBounds", new Class[]{boolean.class}, new Object[]{Boolean.TRUE});
                    }
                    // Returning here keeps the success path from reaching the clear-and-fail tail.
                    return;
                }
            }
        }
        VLogUtils.d(TAG, "can not setBlurEffect");
        // Clearing here lets a repeat call under changed conditions remove a material that an
        // earlier call applied.
        clearMaterial(view);
        tryCallback(callback, false);
    }

    /**
     * 清除模糊材质
     */
    public static void clearMaterial(View view) {
        if (view == null) {
            return;
        }
        // The method is taken from the first view passed and reused afterwards. If the lookup
        // yielded null, invoke throws NullPointerException inside the try, and the catch below
        // logs it instead of throwing.
        if (sMethodClearMaterial == null) {
            sMethodClearMaterial = VReflectionUtils.getDeclaredMethod(view, "clearMaterial", new Class[0]);
        }
        //清除材质
        try {
            // A null argument array is accepted by Method.invoke for a no-argument method.
            sMethodClearMaterial.invoke(view, null);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "clearMaterial success");
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "clearMaterial" + " error:" + e.getMessage());
        }
    }

    /**
     * 根据明暗色获取clearType
     *
     * @param context     上下文
     * @param isNightMode 是否暗色模式
     * @param type        弹窗类型
     * @return clearType
     */
    private static int getClearType(Context context, boolean isNightMode, int type) {
        // Only TYPE_TOOLBAR_2 has entries (1 light, 2 dark); any other type gets null from the
        // map, and unboxing it throws NullPointerException.
        initClearTypeMap();
        initDarkClearTypeMap();
        int clearType;
        if (isNightMode == true) {//暗色
            clearType = sDarkClearTypeMap.get(type);
        } else {
            clearType = sClearTypeMap.get(type);
        }
        return clearType;
    }

    /**
     * Same decision tree as getMaterialByMode(), applied to the clearType tables; the precedence
     * of per-call mode, global mode and force-dark is identical.
     */
    private static int getClearTypeByMode(Context context, View view, int type, @MaterialMode int materialNightMode) {
        if (context == null) {
            context = view.getContext();
        }
        int clearType;
        if (materialNightMode != MATERIAL_NIGHT_FORCE && (sGlobalForceDarkMode == false || materialNightMode == MATERIAL_DAY_FORCE)) {
            if (mMaterialMode == MATERIAL_NIGHT_FORCE && materialNightMode != MATERIAL_DAY_FORCE) {//单独菜单暗色1 就算全局亮色2也显示暗色
                clearType = getClearType(context, true, type);
            } else if (materialNightMode != MATERIAL_DAY_FORCE && mMaterialMode != MATERIAL_DAY_FORCE) {//都不是强制亮色时才考虑跟随
                if (materialNightMode == MATERIAL_DAY_NIGHT_AUTO_INVERSE || mMaterialMode == MATERIAL_DAY_NIGHT_AUTO_INVERSE) {
                    //反向跟随
                    clearType = getClearType(context, !VThemeIconUtils.isNightMode(context), type);
                } else {
                    clearType = getClearType(context, VThemeIconUtils.isNightMode(context), type);
                }
            } else {
                clearType = getClearType(context, false, type);
            }
        } else {
            clearType = getClearType(context, true, type);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getClearTypeByMode" + "-view:" + view + ",type:" + type + ",materialNightMode:" + materialNightMode + ",clearType:" + clearType);
        }
        return clearType;
    }

    /**
     * 设置模糊成灰色背景
     *
     * @param view        背景view
     * @param contentType clearType
     */
    public static void setGrayClear(View view, int contentType) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setGrayClear" + "-clearType:" + contentType);
        }
        if (view == null) {
            return;
        }
        // Lookup happens once and the cached method serves all later views; invocation errors are
        // only logged.
        if (sMethodGrayClear == null) {
            sMethodGrayClear = VReflectionUtils.getDeclaredMethod(view, "setGrayClear", new Class[]{int.class});
        }
        //材质处理
        try {
            sMethodGrayClear.invoke(view, contentType);
            VLogUtils.d(TAG, "sMethodGrayClear success:" + contentType);
        } catch (Exception e) {
            VLogUtils.d(TAG, "sMethodGrayClear" + " fail:" + e.getMessage());
        }
    }

    /**
     * 处理setMaterialG2Style全局开关
     *
     * @param view   背景view
     * @param enable 是否启用
     */
    @RequiresPermission("vivo.permission.READ_DB")
    public static void setMaterialG2Style(View view, boolean enable) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setMaterialG2Style" + "-enable:" + enable);
        }
        if (view == null) {
            return;
        }
        // While the global blur check is false the reflective call is skipped, so the view keeps
        // whatever style it had.
        if (getGlobalBlurEnabled(view.getContext()) == true) {
            if (sMethodEnableMaterialG2Style == null) {
                sMethodEnableMaterialG2Style = VReflectionUtils.getDeclaredMethod(view, "enableMaterialG2Style", new Class[]{boolean.class});
            }
            try {
                sMethodEnableMaterialG2Style.invoke(view, enable);
            } catch (Exception e) {
                VLogUtils.d(TAG, "setMaterialG2Style fail:" + e);
            }
        }
    }

    /**
     * 设置四个圆角半径
     *
     * @param view
     * @param leftTopRadius
     * @param rightTopRadius
     * @param leftBottomRadius
     * @param rightBottomRadius
     */
    public static void setBlurCornerRadius(View view, float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        if (view == null) {
            return;
        }
        if (sMethodSetBlurCornerRadius == null) {
            // Looked up on the runtime class of the first view, and later views reuse that Method;
            // a null lookup turns the call into a silent no-op.
            sMethodSetBlurCornerRadius = VReflectionUtils.getDeclaredMethodByClass(view.getClass(), "setMaterialCornerRadius", new Class[]{float.class, float.class, float.class, float.class});
        }
        if (sMethodSetBlurCornerRadius != null) {
            try {
                // setAccessible runs on every call; it only relaxes the reflective access check.
                sMethodSetBlurCornerRadius.setAccessible(true);
                sMethodSetBlurCornerRadius.invoke(view, leftTopRadius, rightTopRadius, leftBottomRadius, rightBottomRadius);
            } catch (Exception e) {
                VLogUtils.d(TAG, "invoke setBlurCornerRadius error " + e);
            }
        }
    }

    /**
     * 设置统一圆角半径
     *
     * @param view
     * @param radius
     */
    public static void setBlurCornerRadius(View view, float radius) {
        if (view == null) {
            return;
        }
        if (sMethodSetBlurCornerOne == null) {
            // Single-float overload of setMaterialCornerRadius, cached separately from the
            // four-float one.
            sMethodSetBlurCornerOne = VReflectionUtils.getDeclaredMethodByClass(view.getClass(), "setMaterialCornerRadius", new Class[]{float.class});
        }
        if (sMethodSetBlurCornerOne != null) {
            try {
                sMethodSetBlurCornerOne.setAccessible(true);
                sMethodSetBlurCornerOne.invoke(view, radius);
            } catch (Exception e) {
                VLogUtils.d(TAG, "invoke setBlurCornerRadius error " + e);
            }
        }
    }

    /**
     * 透明度兼容处理
     *
     * @param view  view
     * @param alpha 透明度
     */
    public static void setMaterialAlpha(View view, float alpha) {
        // A null context makes the full overload use the view's context.
        setMaterialAlpha(null, view, alpha);
    }

    @RequiresPermission("vivo.permission.READ_DB")
    public static void setMaterialAlpha(Context context, View view, float alpha) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setMaterialAlpha" + "-alpha:" + alpha);
        }
        if (view == null) {
            return;
        }
        // Alpha is applied only while global blur is enabled.
        if (getGlobalBlurEnabled(context == null ? view.getContext() : context) == true) {
            if (sMethodSetMaterialAlpha == null) {
                sMethodSetMaterialAlpha = VReflectionUtils.getDeclaredMethod(view, "setMaterialAlpha", new Class[]{float.class});
            }
            try {
                sMethodSetMaterialAlpha.invoke(view, alpha);
            } catch (Exception e) {
                VLogUtils.d(TAG, "sMethodSetMaterialAlpha" + " fail:" + e.getMessage());
            }
        }
    }

    /**
     * 设置模糊背景压暗比例
     *
     * @param darkenPercent
     */
    public static void setMaterialDarkenPercent(View view, float darkenPercent) {
        if (view == null) {
            return;
        }
        // This setter and the ones below call VReflectionUtils.invokeMethod directly, with no
        // caching and no global blur check; they only skip a null view.
        VReflectionUtils.invokeMethod(view, "setMaterialDarkenPercent", new Class[]{float.class}, new Object[]{darkenPercent});
    }

    /**
     * 设置模糊背景缩放比
     *
     * @param bgScale
     */
    public static void setMaterialBackgroundScale(View view, float bgScale) {
        if (view == null) {
            return;
        }
        VReflectionUtils.invokeMethod(view, "setMaterialBackgroundScale", new Class[]{float.class}, new Object[]{bgScale});
    }

    /**
     * 裁剪
     *
     * @param clip
     */
    public static void setMaterialClip(View view, boolean clip) {
        if (view == null) {
            return;
        }
        // Calls the view's setWindowBlurAutoClipToOutline rather than a material-prefixed method.
        VReflectionUtils.invokeMethod(view, "setWindowBlurAutoClipToOutline", new Class[]{boolean.class}, new Object[]{clip});
    }

    /**
     * 渐变
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param colors
     */
    public static void setMaterialGradient(View view, float x1, float y1, float x2, float y2, int[] colors) {
        if (view == null) {
            return;
        }
        // The two gradient points go as four floats, followed by the colors array as a single
        // argument.
        VReflectionUtils.invokeMethod(view, "setMaterialGradient",
                new Class[]{float.class, float.class, float.class, float.class, int[].class},
                new Object[]{x1, y1, x2, y2, colors});
    }

    /**
     * 局部模糊区域
     *
     * @param rect
     * @param rate
     */
    public static void setBlurRegion(View view, RectF rect, float rate) {
        if (view == null) {
            return;
        }
        // rect and rate go straight to setMaterialRegion unchanged.
        VReflectionUtils.invokeMethod(view, "setMaterialRegion",
                new Class[]{RectF.class, float.class}, new Object[]{rect, rate});
    }

    /**
     * 组模糊
     *
     * @param groupId
     */
    public static void setMaterialGroupId(View view, int groupId) {
        if (view == null) {
            return;
        }
        // The reflected method name ends in GroupID.
        VReflectionUtils.invokeMethod(view, "setMaterialGroupID", new Class[]{int.class}, new Object[]{groupId});
    }

    /**
     * 模糊渲染帧率
     *
     * @param fps
     */
    public static void setMaterialFPS(View view, int fps) {
        if (view == null) {
            return;
        }
        // setBlurEffect always requests 60 right after applying a material, so a different rate
        // must be set after that call.
        VReflectionUtils.invokeMethod(view, "setMaterialFPS", new Class[]{int.class}, new Object[]{fps});
    }

    /**
     * 强制更新bg背景
     *
     * @param forceUpdateBg
     */
    public static void setMaterialForceUpdateBg(View view, boolean forceUpdateBg) {
        if (view == null) {
            return;
        }
        // setBlurEffectCustomized calls this with false after applying its parameters.
        VReflectionUtils.invokeMethod(view, "setMaterialForceUpdateBg", new Class[]{boolean.class}, new Object[]{forceUpdateBg});
    }

    /**
     * 模糊半径
     *
     * @param radius
     */
    public static void setMaterialBlurRadius(View view, float radius) {
        if (view == null) {
            return;
        }
        VReflectionUtils.invokeMethod(view, "setMaterialBlurRadius", new Class[]{float.class}, new Object[]{radius});
    }

    /**
     * 设置模糊材质
     *
     * @param material      材质
     * @param contentType   底板类型
     */
    public static boolean setMaterial(View view, int material, int contentType) {
        // Requires a non-null view, because getClass() runs here before any check while nothing is
        // cached; later views reuse the first view's Method.
        if (sMethodSetBlurEffect == null) {
            sMethodSetBlurEffect = VReflectionUtils.getDeclaredMethodByClass(view.getClass(), "setMaterial", new Class[]{int.class, int.class});
        }
        if (sMethodSetBlurEffect == null) {
            VLogUtils.d(TAG, "Method setBlurEffect is null");
            return false;
        }
        boolean result = false;
        try {
            sMethodSetBlurEffect.setAccessible(true);
            // The platform method's boolean becomes the result; an exception during invocation
            // leaves it false.
            result = (boolean) sMethodSetBlurEffect.invoke(view, material, contentType);
            VLogUtils.d(TAG, "blur result is " + result);
        } catch (Exception e) {
            VLogUtils.d(TAG, "invoke setMaterial error " + e);
        }
        return result;
    }

    /**
     * 设置自定义模糊效果
     *
     * @param view      模糊对象
     * @param blurState 模糊参数
     */
    public static void setBlurEffectCustomized(View view, BlurState blurState, VisibilityCallback callback) {
        // Defaults isWindow true, isViewBlurEnabled false and isApplyGlobalTheme false, the only
        // flag combination the full overload accepts.
        setBlurEffectCustomized(view, blurState, true, false, false, callback);
    }

    /**
     * @param view
     * @param blurState             自定义contentType & cornerRadius & 透明度
     * @param isWindow
     * @param isViewBlurEnabled
     * @param isApplyGlobalTheme
     * @param callback
     */
    public static void setBlurEffectCustomized(View view, BlurState blurState, boolean isWindow, boolean isViewBlurEnabled, boolean isApplyGlobalTheme, VisibilityCallback callback) {
        // A null view or state reports false; clearMaterial returns at once for a null view.
        if (view == null || blurState == null) {
            VLogUtils.d(TAG, "can not setBlurEffectCustomized");
            clearMaterial(view);
            tryCallback(callback, false);
            return;
        }
        boolean isSystemBlurSwitchOpened = getGlobalBlurEnabled(view.getContext()) == true;
        // Unlike setBlurEffect, this requires isWindow true and isViewBlurEnabled false, and never
        // reads sGlobalWindowBlurEnabled or sGlobalViewBlurEnabled.
        if (isSystemBlurSwitchOpened && isWindow == true && isViewBlurEnabled == false && isApplyGlobalTheme == false && VDeviceUtils.isVivoPhone()) {
            // contentType is blurState.bottomId when set, otherwise 1, even for windows.
            int contentType = 0;
            if (blurState.bottomId != -1) {
                contentType = blurState.bottomId;
            } else {
                contentType = 1;
            }
            // Material 0 is set first, and the customized parameters are applied only when that
            // call returns true.
            boolean isSuccess = setMaterial(view, 0, contentType);
            if (isSuccess == false) {
                tryCallback(callback, false);
                return;
            } else {
                //材质处理
                if (sMethodSetBlurEffectCustomized == null) {
                    // Ten-parameter lookup, cached with setAccessible already applied and reused
                    // for later views.
                    sMethodSetBlurEffectCustomized = VReflectionUtils.getDeclaredMethodByClass(view.getClass(), "setMaterialCustomized", new Class[]{float.class, float.class
                            , int.class, float.class, int.class, int.class, float.class, int.class, float.class, int.class});
                    if (sMethodSetBlurEffectCustomized != null) {
                        sMethodSetBlurEffectCustomized.setAccessible(true);
                    }
                }
                if (sMethodSetBlurEffectCustomized == null) {
                    VLogUtils.d(TAG, "Method setBlurEffectCustomized is null");
                    tryCallback(callback, false);
                    return;
                }
                try {
                    // The same fixed argument values are sent on every call; blurState affects
                    // only contentType, corners and alpha.
                    sMethodSetBlurEffectCustomized.invoke(view, -1.0f, -1.0f, 0, 0.0f, 0, 0, 0.0f, 0, 0.0f, 0);
                    VLogUtils.d(TAG, "setBlurEffectCustomized success");
                    //更新bg
                    setMaterialForceUpdateBg(view, false);
                    // The callback reports success before corners and alpha are applied.
                    tryCallback(callback, true);
                } catch (Exception e) {
                    VLogUtils.d(TAG, "invoke setMaterial error " + e);
                    tryCallback(callback, false);
                }
                //圆角
                if (blurState.radii != null) {
                    // Corners and alpha run after the try, so they are applied even when the
                    // customized invoke throws and the callback has reported false.
                    setBlurCornerRadius(view
                            , blurState.radii.bottomLeft, blurState.radii.bottomRight
                            , blurState.radii.topLeft, blurState.radii.topRight);
                }
                //透明度
                if (blurState.ratio != -1.0f) {
                    setMaterialAlpha(view, blurState.ratio);
                }
                return;
            }
        }
        VLogUtils.d(TAG, "can not setBlurEffectCustomized");
        clearMaterial(view);
        tryCallback(callback, false);
    }

    /**
     * 模糊判断
     *
     * @param context
     */
    @RequiresPermission("vivo.permission.READ_DB")
    public static boolean isSystemSupportBlur(Context context) {
        // Requires both the one-time support probe and the configuration switch.
        return isSystemSupportBlur() && isSystemBlurSwitchOpened(context);
    }

    /**
     * 系统是否支持模糊(空间系统版本为2)
     *
     * @return boolean
     */
    @Deprecated
    public static boolean isSystemSupportBlur() {
        // The flag is set before probing, so an exception is cached as false and the probe never
        // runs again.
        if (mHasInitSystemSupportBlur == false) {
            // 查询功能是否可用
            mHasInitSystemSupportBlur = true;
            try {
                // The class is resolved by name at runtime; where it is absent, Class.forName
                // throws and support is recorded as false.
                @SuppressLint("PrivateApi") Class<?> FtClz = Class.forName("android.util.FtFeature");
                //是否支持空间系统
                if (isFeatureSupportMethod == null) {
                    isFeatureSupportMethod = FtClz.getDeclaredMethod("isFeatureSupport", String.class);
                    isFeatureSupportMethod.setAccessible(true);
                }
                // Both queried methods are static, so the receiver passed to invoke is ignored.
                Boolean isSupportSpaceSystem = (Boolean) isFeatureSupportMethod.invoke(null, SPACE_FEATURE);
                // 如果空间系统可用，则查询功能的版本
                if (isSupportSpaceSystem != null && isSupportSpaceSystem) {
                    if (sMethodGetFeatureAttribute == null) {
                        sMethodGetFeatureAttribute = FtClz.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                        sMethodGetFeatureAttribute.setAccessible(true);
                    }
                    // The version attribute defaults to "1", and blur counts as supported only
                    // when it parses to exactly 2. A non-numeric value throws
                    // NumberFormatException, which is caught and recorded as unsupported.
                    int spaceSystemVersion = Integer.parseInt((String) sMethodGetFeatureAttribute.invoke(FtClz, SPACE_FEATURE, "version", "1"));
                    mSystemSupportBlur = spaceSystemVersion == 2;
                } else {
                    mSystemSupportBlur = false;
                }
            } catch (Exception e) {
                VLogUtils.e(TAG, "isFeatureSupport failed: " + e.toString());
                mSystemSupportBlur = false;
            }
        }
        return mSystemSupportBlur;
    }

    /**
     * 全局是否启用模糊开关(系统支持与否使用请调用isSystemSupportBlur())
     *
     * @return boolean
     * @deprecated 正确用法请调用 {@link #isSystemSupportBlur(Context)}
     */
    @Deprecated
    public static boolean getGlobalBlurEnabled() {
        // This deprecated form skips the configuration switch, so it can be true while
        // getGlobalBlurEnabled(Context) is false.
        return isSystemSupportBlur() && sGlobalBlurEnabled;
    }

    /**
     * 影响全局所有弹窗项都受影响的开关
     *
     * @param globalBlurEnabled
     */
    public static void setGlobalBlurEnabled(boolean globalBlurEnabled) {
        // Takes effect on the next call that checks it; material already applied to a view stays
        // until that view is processed again.
        sGlobalBlurEnabled = globalBlurEnabled;
    }

    /**
     * 全局模糊开关打开且系统支持模糊
     *
     * @return boolean
     */
    public static boolean getGlobalBlurEnabled(Context context) {
        // sGlobalBlurEnabled is evaluated first, so turning it off avoids the reflective queries.
        return sGlobalBlurEnabled && isSystemSupportBlur(context);
    }

    /**
     * 全局子窗口(弹窗/菜单)开关
     *
     * @return boolean
     */
    public static boolean getGlobalWindowBlurEnabled() {
        return sGlobalWindowBlurEnabled;
    }

    /**
     * 影响全局所有弹窗容器模糊(非子view)
     *
     * @param globalEnabled
     */
    public static void setGlobalWindowBlurEnabled(boolean globalEnabled) {
        // Only setBlurEffect reads this, and only for calls with isWindow true.
        sGlobalWindowBlurEnabled = globalEnabled;
    }

    public static boolean getGlobalViewBlurEnabled() {
        return sGlobalViewBlurEnabled;
    }

    /**
     * for sdk内部子view模糊设置
     *
     * @param globalViewBlurEnabled
     */
    public static void setGlobalViewBlurEnabled(boolean globalViewBlurEnabled) {
        // Needed before setBlurEffect will accept views passed with isWindow false.
        sGlobalViewBlurEnabled = globalViewBlurEnabled;
    }

    /**
     * 系统配置开关状态，获取失败时返回2
     *
     * @return 开关状态
     */
    @RequiresPermission("vivo.permission.READ_DB")
    public static int getSystemBlurSwitchByConfig(Context context) {
        // Every failure path returns 2, the value isSystemBlurSwitchOpened treats as open, so an
        // unknown state counts as open.
        if (context == null) {
            VLogUtils.d(TAG, "getSystemBlurSwitchByConfig" + "-context is null");
            return 2;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            VLogUtils.d(TAG, "getSystemBlurSwitchByConfig" + "-configuration is null");
            return 2;
        }
        try {
            if (sMethodGetSpaceSystemMode == null) {
                // Looked up on the runtime Configuration class. If the method is missing, the
                // NoSuchMethodException is caught and 2 is returned.
                sMethodGetSpaceSystemMode = configuration.getClass().getDeclaredMethod("getSpaceSystemMode");
                sMethodGetSpaceSystemMode.setAccessible(true);
            }
            // The cached method is reused for any later configuration object.
            int value = (int) sMethodGetSpaceSystemMode.invoke(configuration);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "GetSpaceSystemMode success" + "-value:" + value);
            }
            return value;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "GetSpaceSystemMode error");
            }
            return 2;
        }
    }

    /**
     * 系统开关状态 true:打开 false:关闭
     *
     * @return boolean
     */
    @RequiresPermission("vivo.permission.READ_DB")
    public static boolean isSystemBlurSwitchOpened(Context context) {
        // Only 2 means open; any other value from the configuration counts as closed.
        return getSystemBlurSwitchByConfig(context) == 2;
    }

    /**
     * 提供颜色模式控制
     *
     * @param isForceDarkMode true:强制暗色模式
     */
    public static void setGlobalForceDarkMode(boolean isForceDarkMode) {
        // Read each time a material is resolved; only a per-call MATERIAL_DAY_FORCE overrides it.
        sGlobalForceDarkMode = isForceDarkMode;
    }

    /**
     * 是否强制暗色模式
     *
     * @return boolean
     */
    public static boolean getGlobalForceDarkMode() {
        return sGlobalForceDarkMode;
    }


    /**
     * 整体颜色模式
     *
     * @param mode
     */
    public static void setMaterialMode(@MaterialMode int mode) {
        // No range check is done; getMaterialByMode() compares only against the named constants.
        // Example: 5 fails every comparison and behaves like 0, following the system.
        VBlurUtils.mMaterialMode = mode;
    }

    /**
     * 获取设置的整体颜色模式
     */
    public static int getMaterialMode() {
        return VBlurUtils.mMaterialMode;
    }

    /**
     * 滑动模糊临界值
     *
     * @param critilcalValue 以px计算
     */
    public static void setCriticalValue(float critilcalValue) {
        // getZalriNixAlpha divides by this value, so 0 makes every non-negative scroll return 1.
        VBlurUtils.mCriticalValue = critilcalValue;
    }

    public static String getsCustomWallpaper() {
        return sCustomWallpaper;
    }

    /**
     * 设置自定义壁纸
     *
     * @param sCustomWallpaper 自定义壁纸
     */
    public static void setsCustomWallpaper(String sCustomWallpaper) {
        VBlurUtils.sCustomWallpaper = sCustomWallpaper;
    }

    /**
     * Filled once on first call and only read afterwards; every BlurType constant except TYPE_NONE
     * gets an entry.
     */
    private static void initMaterialMap() {
        if (sMaterialMap == null) {
            sMaterialMap = new HashMap<>();
            //询问框
            sMaterialMap.put(TYPE_SHEET_DIALOG, 0xCC);
            //三点更多弹窗
            sMaterialMap.put(TYPE_FLOAT_MENU, 0xCF);
            //app菜单弹窗
            sMaterialMap.put(TYPE_POPUP_WINDOW, 0xD0);
            //环保
            sMaterialMap.put(TYPE_PROMPT, 0xCB);
            //长按操作弹窗
            sMaterialMap.put(TYPE_IMMERSION_MENU_VIEW, 0xCE);
            //顶部工具栏
            sMaterialMap.put(TYPE_TOOLBAR, 0xCA);
            //提示横幅小弹窗
            sMaterialMap.put(TYPE_BANNERTIP, 0xD4);
            //toast
            sMaterialMap.put(TYPE_TOAST, 0xD1);
            //window
            sMaterialMap.put(TYPE_WINDOW, 0xC9);
            //snackbar
            sMaterialMap.put(TYPE_SNACKBAR, 0xD3);
            //底部工具栏
            sMaterialMap.put(TYPE_SHEET_DIALOG_TOOLBAR, 0xD2);
            //浮动弹窗
            sMaterialMap.put(TYPE_FLOAT_NOTIFICATION, 0xCD);
            //强化询问框
            sMaterialMap.put(TYPE_SHEET_DIALOG_2, 0xD5);
            //强化小横幅弹窗
            sMaterialMap.put(TYPE_BANNERTIP_2, 0xD6);
            //顶部悬浮工具栏
            sMaterialMap.put(TYPE_TOOLBAR_2, 0xD7);
            //空间通用消息框
            sMaterialMap.put(TYPE_M1, 0x01);
            //空间通用选择框
            sMaterialMap.put(TYPE_M2, 0x02);
            //空间通用底部工具栏
            sMaterialMap.put(TYPE_M3, 0x03);
            //空间通用badge
            sMaterialMap.put(TYPE_M4, 0x04);
        }
    }

    /**
     * 亮色clearType
     */
    private static void initClearTypeMap() {
        // Holds a single entry; see getClearType() for what happens to other types.
        if (sClearTypeMap == null) {
            sClearTypeMap = new HashMap<>();
            //顶部悬浮工具栏
            sClearTypeMap.put(TYPE_TOOLBAR_2, 1);
        }
    }

    /**
     * 暗色clearType
     */
    private static void initDarkClearTypeMap() {
        if (sDarkClearTypeMap == null) {
            sDarkClearTypeMap = new HashMap<>();
            //顶部悬浮工具栏
            sDarkClearTypeMap.put(TYPE_TOOLBAR_2, 2);
        }
    }

    /**
     * 暗色底色
     */
    private static void initDarkMaterialMap() {
        // Dark counterpart of initMaterialMap(), holding the same nineteen keys.
        if (sDarkMaterialMap == null) {
            sDarkMaterialMap = new HashMap<>();
            //询问框
            sDarkMaterialMap.put(TYPE_SHEET_DIALOG, 0xFE);
            //三点更多弹窗
            sDarkMaterialMap.put(TYPE_FLOAT_MENU, 0x101);
            //app菜单弹窗
            sDarkMaterialMap.put(TYPE_POPUP_WINDOW, 0x102);
            //环保
            sDarkMaterialMap.put(TYPE_PROMPT, 0xFD);
            //长按操作弹窗
            sDarkMaterialMap.put(TYPE_IMMERSION_MENU_VIEW, 0x100);
            //提示横幅小弹窗
            sDarkMaterialMap.put(TYPE_BANNERTIP, 0x106);
            //toast
            sDarkMaterialMap.put(TYPE_TOAST, 0x103);
            //window
            sDarkMaterialMap.put(TYPE_WINDOW, 0xFB);
            //snackbar
            sDarkMaterialMap.put(TYPE_SNACKBAR, 0x105);
            //顶部工具栏
            sDarkMaterialMap.put(TYPE_TOOLBAR, 0xFC);
            //底部工具栏
            sDarkMaterialMap.put(TYPE_SHEET_DIALOG_TOOLBAR, 0x104);
            //浮动弹窗
            sDarkMaterialMap.put(TYPE_FLOAT_NOTIFICATION, 0xFF);
            //强化询问框
            sDarkMaterialMap.put(TYPE_SHEET_DIALOG_2, 0x107);
            //强化小横幅弹窗
            sDarkMaterialMap.put(TYPE_BANNERTIP_2, 0x108);
            //顶部悬浮工具栏
            sDarkMaterialMap.put(TYPE_TOOLBAR_2, 0x109);
            //暗色空间通用消息框
            sDarkMaterialMap.put(TYPE_M1, 0x33);
            //暗色空间通用选择框
            sDarkMaterialMap.put(TYPE_M2, 0x34);
            //暗色空间通用底部工具栏
            sDarkMaterialMap.put(TYPE_M3, 0x35);
            //暗色空间通用badge
            sDarkMaterialMap.put(TYPE_M4, 0x36);
        }
    }

    /**
     * 回调告知对外
     *
     * @param callback
     * @param state
     */
    private static void tryCallback(VisibilityCallback callback, boolean state) {
        // A null callback is allowed; otherwise onStateChanged runs synchronously on the calling
        // thread.
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }
}
