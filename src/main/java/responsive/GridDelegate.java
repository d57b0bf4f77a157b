/*
 * Computes a horizontal inset for a container ViewGroup from the current responsive grid state and
 * applies it to both sides as padding or as margin. The constructor reads styled attributes and
 * registers a PaddingAttachListener. On attach, that listener saves the original padding and
 * margins and binds this delegate to gridState, which calls onBindResponsive. Later configuration
 * changes reach onResponsiveLayout. Both callbacks store the new ResponsiveState and call
 * refreshIndent, which either applies getIndent through refreshViewIndent or restores the saved
 * values. Reflection handles and the manifest and system-property results live in static fields
 * shared by all instances.
 */
package responsive;

import app.text.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class GridDelegate implements ResponsiveListener {
    public final ViewGroup container;
    public final ResponsiveBinder gridState = new ResponsiveBinder();
    public final Context context;
    /**
     * Pixel size from attribute index 0. Its fallback is 0, or 20/24dp when the constructor's
     * manifest and ROM conditions hold; getIndent starts from this value.
     */
    public final int indentDefault;
    /**
     * True except on pads until attribute index 5 overrides it; it gates both branches of
     * refreshIndent.
     */
    public boolean gridIndentEnabled = !VDeviceUtils.isPad();
    //是否为左分栏
    public final boolean leftSplitScreen;
    /**
     * Subtracted from every computed indent; in the final step of getIndent an indent smaller than
     * this becomes 0 rather than negative.
     */
    public final int customOffset;
    /**
     * Starts from attribute index 7, or isSplitLayout when that attribute is absent, and is forced
     * true by leftSplitScreen; onResponsiveLayout recomputes it.
     */
    public boolean splitScreen;
    public ResponsiveState responsiveState;
    /**
     * Read only by getIndent, for device modes 1 and 4 in a split window mode, to widen the indent
     * past the status bar.
     */
    public boolean hasDisplayCutout;
    public int navigationBarWidth;
    /**
     * Read as an int from attribute index 1; in the unfolded full-width layout, 0 selects a 20dp
     * margin and any other value 24dp.
     */
    public final int foldPageMargin;
    /**
     * Fixed at -1, so the check in onResponsiveLayout always passes and splitScreen is recomputed
     * on every layout callback.
     */
    public final long lastResponsiveId = -1L;
    static final String GRID_TAG = "responsive_5.1.0.5_VGridDelegate";
    public int indentType = 0;  // 0代表padding  1代表margin
    public final PaddingAttachListener attachListener;
    /**
     * The four saved values are captured by PaddingAttachListener on attach; refreshIndent writes
     * them back when it turns the indent off.
     */
    public int savedPaddingStart;
    public int savedPaddingEnd;
    public int savedMarginStart;
    public int savedMarginEnd;
    public static String indentVersion;
    /**
     * -1 means the manifest has not been read; after it becomes 1, isManifestUseIndentDefault
     * returns the cached manifestIndentDefault without reading again.
     */
    public static int manifestIndentChecked = -1;
    public static boolean manifestIndentDefault;
    public static Method isEmbeddingMethod;
    public static Field windowConfigField;
    public static Method getWindowingModeMethod;
    public static Method inSplitScreenModeMethod;
    public static Method isActivityEmbeddedMethod;
    public static Class systemPropertiesClass;
    // 支持卡片后内缩值的变化
    public final boolean cardStyle;
    /**
     * Last isSystemIndentSupport result seen by refreshIndent; a change in it forces a refresh
     * even when gridIndentEnabled is false.
     */
    public boolean lastSplitState;
    public static Method systemPropertiesGetMethod;

    public GridDelegate(final ViewGroup container, final Context context, final AttributeSet attrs, final int defStyleRes) {
        this.container = container;
        this.context = context;
        // The indices passed to the getters below are positions in
        // ResponsiveAttrs.styleAttrs and must follow that array's order.
        final TypedArray a = context.obtainStyledAttributes(attrs, ResponsiveAttrs.styleAttrs, 0, defStyleRes);
        gridIndentEnabled = a.getBoolean(5, gridIndentEnabled);
        cardStyle = a.getBoolean(4, false);
        int defaultIndent = 0;
        // 是否激活默认内缩指定值操作
        if (isManifestUseIndentDefault(context) && gridIndentEnabled && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            // 20dp with card style, 24dp otherwise; it only takes effect when attribute index 0 is
            // absent.
            defaultIndent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 24.0f);
        }
        indentDefault = a.getDimensionPixelSize(0, defaultIndent);
        indentType = a.getInt(3, 0);
        // The default argument is evaluated eagerly, so the reflective isSplitLayout checks run
        // even when attribute index 7 is set.
        splitScreen = a.getBoolean(7, isSplitLayout());
        customOffset = a.getDimensionPixelSize(2, 0);
        leftSplitScreen = a.getBoolean(6, false);
        foldPageMargin = a.getInt(1, 0);
        if (!splitScreen) {
            splitScreen = leftSplitScreen;
        }
        a.recycle();
        // Binding waits until the container is attached, because the listener snapshots the
        // original padding and margins before the first indent overwrites them.
        attachListener = new PaddingAttachListener(this);
        this.container.addOnAttachStateChangeListener(attachListener);
        // Insets are listened for only on devices VDeviceUtils reports as common phones.
        if (VDeviceUtils.isCommonPhone()) {
            this.container.setOnApplyWindowInsetsListener(new GridInsetsListener(this));
        }
    }

    /**
     * Reads the useGridIndentDefault flag from the application's manifest meta-data.
     *
     * @param context current context
     * @return the value set in the manifest; otherwise false
     */
    public static boolean isManifestUseIndentDefault(Context context) {
        // A cached answer is returned only after a read finished without finding a usable value; a
        // found value, or an exception, leaves the flag at -1, so the manifest is read again on
        // the next call.
        if (manifestIndentChecked != -1) {
            return manifestIndentDefault;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            BaseBundle metaData = appInfo.metaData;
            if (metaData == null) {
                manifestIndentChecked = 1;
            } else {
                if (metaData.get("torviria.gridIndent.useGridIndentDefault") != null) {
                    // The meta-data value may be of any type; toString then Boolean.parseBoolean
                    // makes only a case-insensitive "true" yield true.
                    String value = metaData.get("torviria.gridIndent.useGridIndentDefault").toString();
                    if (!TextUtils.isEmpty(value)) {
                        manifestIndentDefault = Boolean.parseBoolean(value);
                        VLogUtils.i("getIsManifestUseIndentDefault : " + manifestIndentDefault);
                        return manifestIndentDefault;
                    }
                }
                manifestIndentChecked = 1;
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(GRID_TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return manifestIndentDefault;
    }

    /**
     * Reflectively calls a hidden Activity method on the container's context and lets every
     * failure propagate; isSplitLayout catches them and treats the layout as not split.
     */
    public boolean canBeBroken() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (isEmbeddingMethod == null) {
            isEmbeddingMethod = Class.forName("android.app.Activity").getDeclaredMethod("canBeBreak");
            isEmbeddingMethod.setAccessible(true);
        }
        return (boolean) isEmbeddingMethod.invoke(container.getContext());
    }

    /**
     * Builds the indent in pixels by choosing a case from deviceMode, windowMode, layoutType and
     * the split flags, then subtracting customOffset. Several cases write new margins or a layout
     * into responsiveState.gridSpec, so later readers of that spec see the changed values.
     */
    public int getIndent() {
        int indent = indentDefault;
        //check if support indent
        if (!isSystemIndentSupport()) {
            //if system doesn't support indent, reset indent default
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "return default indent ,system don't support indent");
            }
            // Unlike the final step, this early return gives back the unadjusted default instead
            // of 0 when the default is below customOffset.
            return indent >= customOffset ? indent - customOffset : indent;
        }
        if (responsiveState == null || responsiveState.gridSpec == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "return default indent ,responsiveState error");
            }
            return indent >= customOffset ? indent - customOffset : indent;
        }
        GridLayoutSpec current = responsiveState.gridSpec;
        // Writes the card flag into the shared grid spec, so later spec calculations and toString
        // reflect this delegate's style.
        current.hasCard = cardStyle;
        // Device mode 8 is what getDeviceGridType assigns to a foldable whose screen layout is not
        // long, or whose freeform maximum bounds are not elongated.
        if (responsiveState.deviceMode == 8) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "WindowStatus=" + responsiveState.windowMode + "," + "current=" + current);
            }
            if (splitScreen || leftSplitScreen) {
                indent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 24.0f);
            } else {
                int windowMode = responsiveState.windowMode;
                // Bits 0xf0 cover window modes 16, 32, 64 and 128; excluding 16, which
                // getResponsiveMode uses for non-multi-window landscape, leaves the side-by-side
                // widths.
                if ((windowMode & 0xf0) != 0 && windowMode != 16) {
                    indent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 24.0f);
                } else if (windowMode == 256) {
                    indent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 24.0f);
                } else {
                    // In full-width unfolded mode the spec is forced to 8 columns and the indent
                    // becomes margin plus one column. Example at density 2 with no card and
                    // foldPageMargin 0, window 1600px: margin 40px, item (1600 − 80 − 7·16)/8 =
                    // 176, indent 216. calculateItemWidth reads margins, not cardMargins.
                    current.layoutType = 4;
                    current.columns = 8;
                    current.breakpoint = 920;
                    int defaultFoldState = foldPageMargin == 0 ? 20 : 24;
                    if (current.hasCard) {
                        current.cardMargins = defaultFoldState;
                    } else {
                        current.margins = defaultFoldState;
                    }
                    indent = VPixelUtils.dp2Px(context, current.hasCard ? current.cardMargins : current.margins) + current.calculateItemWidth(current.windowWidth);
                }
            }
        } else if (responsiveState.deviceMode == 1 || responsiveState.deviceMode == 4) {
            if ((responsiveState.windowMode & 0xf0) != 0) {
                if (hasDisplayCutout) {
                    // With a display cutout the indent is the larger of the navigation bar width
                    // and the status bar height plus 10dp.
                    indent = Math.max(navigationBarWidth, VPixelUtils.dp2Px(context, 10.0f) + VStatusBarUtils.getStatusBarHeight(container.getContext()));
                } else {
                    indent = VPixelUtils.dp2Px(context, cardStyle ? 24.0f : 30.0f);
                }
            } else {
                indent = VPixelUtils.dp2Px(context, cardStyle ? current.cardMargins : current.margins);
            }
        } else {
            // Reached for every other device mode, such as tablet (2) and flip (16).
            if (current.layoutType == 2 || splitScreen || leftSplitScreen) {
                if (leftSplitScreen) {
                    indent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 24.0f);
                } else if (!leftSplitScreen && splitScreen){
                    indent = VPixelUtils.dp2Px(context, cardStyle ? 20.0f : 30.0f);
                } else {
                    // Here layoutType is 2 with neither split flag set, so the spec's own margins
                    // are used.
                    indent = VPixelUtils.dp2Px(context, cardStyle ? current.cardMargins : current.margins);
                }
            } else if (current.layoutType == 4) {
                // Example at density 2, window 1400px, no card: margin 60px, item (1400 − 120 −
                // 112)/8 = 146, plus an 8dp gutter (16px), so the indent is 222px.
                if (cardStyle) {
                    current.cardMargins = 30;
                } else {
                    current.margins = 30;
                }
                indent = VPixelUtils.dp2Px(context, cardStyle ? current.cardMargins : current.margins) + (current.calculateItemWidth(current.windowWidth)) + VPixelUtils.dp2Px(context, 8);
            } else if (current.layoutType == 8) {
                if (cardStyle) {
                    current.cardMargins = 30;
                } else {
                    current.margins = 30;
                }
                // A 12-column layout indents by the margin plus two columns and two 8dp gutters.
                indent = VPixelUtils.dp2Px(context, cardStyle ? current.cardMargins : current.margins) + (current.calculateItemWidth(current.windowWidth) * 2) + VPixelUtils.dp2Px(context, 8) * 2;
            } else {
                // Layout type 1, the narrowest 2-column breakpoint, gets no indent.
                indent = 0;
            }
        }
        // With customOffset 0 the indent passes through unchanged; an indent smaller than the
        // offset is clamped to 0.
        if (indent >= customOffset) {
            StringUtils.logInt(StringUtils.appendIntText("gridIndent=", indent, ",set customOffset="), customOffset, GRID_TAG);
            indent -= customOffset;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, container + " gridIndent=" + indent);
            }
        } else {
            indent = 0;
        }
        return indent;
    }

    /**
     * Decides whether the activity is shown in a split (embedded) layout. It tries
     * window-configuration reflection first, then a second source if the first reported false or
     * threw. Any exception leaves the result false.
     */
    public boolean isSplitLayout() {
        boolean isSplit = false;
        try {
            // Below Android 13 both attempts rely on canBeBroken.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                isSplit = canBeBroken();
            } else {
                Class<?> configurationClazz = Class.forName("android.content.res.Configuration");
                if (windowConfigField == null) {
                    windowConfigField = configurationClazz.getField("windowConfiguration");
                }
                Object windowConfiguration = windowConfigField.get(getResponsiveSubject().getResources().getConfiguration());
                Class<?> windowConfigurationClazz = windowConfiguration.getClass();
                if (isEmbeddingMethod == null) {
                    isEmbeddingMethod = windowConfigurationClazz.getDeclaredMethod("isEmbedding");
                    isEmbeddingMethod.setAccessible(true);
                }
                if (getWindowingModeMethod == null) {
                    getWindowingModeMethod = windowConfigurationClazz.getDeclaredMethod("getWindowingMode");
                    getWindowingModeMethod.setAccessible(true);
                }
                //平板的判定,WINDOWING_MODE_FULLSCREEN(1)&WINDOWING_MODE_MULTI_WINDOW(6)是全屏状态下特征
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // Embedded and not in windowing mode 1 or 6 counts as split.
                    isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1 && (int) getWindowingModeMethod.invoke(windowConfiguration) != 6;
                }else {
                    try {
                        if (inSplitScreenModeMethod == null) {
                            inSplitScreenModeMethod = windowConfigurationClazz.getDeclaredMethod("inSplitScreenMode");
                            inSplitScreenModeMethod.setAccessible(true);
                        }
                    }catch (Exception e) {
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.e(GRID_TAG, "inSplitScreenMode error: ", e);
                        }
                        // If the inSplitScreenMode lookup fails, this value stands. The invocation
                        // below then throws on the null method, the outer catch logs it, and
                        // isSplit keeps what was set here.
                        isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1 && (int) getWindowingModeMethod.invoke(windowConfiguration) != 6;
                    }
                    // On Android 14 and later, mode 6 excludes the layout only when the
                    // configuration also reports split-screen mode.
                    isSplit = (boolean) isEmbeddingMethod.invoke(windowConfiguration) && (int) getWindowingModeMethod.invoke(windowConfiguration) != 1
                            && !((boolean) inSplitScreenModeMethod.invoke(windowConfiguration) && (int) getWindowingModeMethod.invoke(windowConfiguration) == 6);
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(GRID_TAG, "isSplitLayout error: ", e);
            }
        }
        if (!isSplit) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    isSplit = canBeBroken();
                } else {
                    // The second attempt asks the androidx window extensions SplitController,
                    // reached by reflection, whether this activity is embedded.
                    Class<?> clazz = Class.forName("androidx.window.extensions.embedding.SplitController");
                    Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
                    Object obj = getInstanceMethod.invoke(null);
                    if (obj != null) {
                        if (isActivityEmbeddedMethod == null) {
                            isActivityEmbeddedMethod = obj.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                            isActivityEmbeddedMethod.setAccessible(true);
                        }
                        isSplit = (boolean) isActivityEmbeddedMethod.invoke(obj, container.getContext());
                    }
                }
            } catch (Exception e) {
                // Logged without the debug check, unlike the other failures in this method.
                VLogUtils.e(GRID_TAG, "activityEmbeddingControllererror: ", e);
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "activityEmbeddingController isSplit=" + isSplit);
            }
        }
        return isSplit;
    }

    /**
     * Chooses between applying the indent and restoring the saved original values. If neither
     * condition holds nothing changes. Because lastSplitState starts false, a first call with
     * indent disabled and no system support leaves the view alone.
     */
    public void refreshIndent() {
        // Manifest default mode on ROM 15 or later without system support still applies the
        // computed indent.
        if (isManifestUseIndentDefault(context) && gridIndentEnabled && VRomVersionUtils.getMergedRomVersion(container.getContext()) >= 15.0f && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, container + " isGridIndent: " + gridIndentEnabled + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(container);
        } else if (gridIndentEnabled && isSystemIndentSupport() || lastSplitState != isSystemIndentSupport()) {
            lastSplitState = isSystemIndentSupport();
            // On the phones VDeviceUtils recognizes, losing the enable flag, the ROM version or
            // system support restores the values saved at attach time.
            if (VDeviceUtils.isVivoPhone() && (!gridIndentEnabled || VRomVersionUtils.getMergedRomVersion(container.getContext()) < 15.0f || !isSystemIndentSupport())) {
                // 表示需要关闭内缩
                if (indentType == 0) {
                    container.setPadding(savedPaddingStart, container.getPaddingTop(), savedPaddingEnd, container.getPaddingBottom());
                } else if (indentType == 1) {
                    try {
                        // A cast failure or null layout params is caught and only logged, leaving
                        // the margins unchanged.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        params.leftMargin = savedMarginStart;
                        params.rightMargin = savedMarginEnd;
                        container.setLayoutParams(params);
                    } catch (Exception e) {
                        VLogUtils.e(GRID_TAG, "resetIndent margin error:", e);
                    }
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(GRID_TAG, container + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
            } else {
                // 表示需要开启内缩，走内缩的通用处理
                refreshViewIndent(container);
            }
        }
    }

    /**
     * 判断当前系统是不是支持系统的内缩设置个
     */
    public boolean isSystemIndentSupport() {
        // 判断如果当前是os6.0或者平板直接设置内缩逻辑
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1 || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        // A state from any device other than an unfolded foldable counts as supported. A null
        // state falls through to the system property check.
        if (responsiveState != null && responsiveState.deviceMode != 8) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        // indentVersion is set before the lookup, so the system property is queried at most once
        // per process.
        if (indentVersion == null) {
            indentVersion = "unknown";
            try {
                if (systemPropertiesGetMethod == null) {
                    systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    systemPropertiesGetMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
                }
                // ro.vivo.os.indent_version:“unknown” 没有内缩版本
                indentVersion = (String) systemPropertiesGetMethod.invoke(systemPropertiesClass, "ro.vivo.os.indent_version", "unknown");

            } catch (Exception e) {
                VLogUtils.d(GRID_TAG, "get(<String>), e = " + e);
                return true;
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(GRID_TAG, "sIsSupportIndent init=" + indentVersion);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(GRID_TAG, "isSystemIndentSupport sIsSupportIndent=" + indentVersion);
        }
        // An unknown or unparsable version stays 1.0 and fails the 5.1 threshold. Example: "5.1"
        // on ROM 15.0 passes; "5.0" does not.
        Float indentVersionFloat = 1.0f;
        if (!TextUtils.equals(indentVersion, "unknown")) {
            try {
                indentVersionFloat = Float.valueOf(Float.parseFloat(indentVersion));
            } catch (NumberFormatException e) {
            }
        }
        if (VRomVersionUtils.getCurrentRomVersion() >= 15.0f && indentVersionFloat >= 5.1f) {
            return true;
        }
        return false;
    }

    /**
     * Applies the same getIndent value to both horizontal sides, using indentType to choose
     * padding (0) or margin (1). Any other type leaves the view untouched.
     */
    public void refreshViewIndent(ViewGroup v) {
        // 获取当前内缩的最终值
        int indent = getIndent();
        if (VLogUtils.sIsDebugOn && responsiveState != null && responsiveState.gridSpec != null) {
            StringUtils.logInt(new StringBuilder().append(v).append(" refreshIndent gridLayout=").append(responsiveState.gridSpec).append(",windowWidth=").append(responsiveState.gridSpec.windowWidth).append(",isDisplayCutout=").append(hasDisplayCutout).append(",isSplitScreen=").append(splitScreen).append(",isLeftSplitScreen=").append(leftSplitScreen).append(",density=").append(Resources.getSystem().getDisplayMetrics().density).append(",mIsCardStyle=").append(cardStyle).append(",getIndentType=").append(indentType).append(",mFoldPageMargin="), foldPageMargin, GRID_TAG);
        }
        // 开始内缩方式判定
        if (indentType == 0) { // PADDING方式
            // Top and bottom padding are preserved; only left and right are replaced.
            v.setPadding(indent, v.getPaddingTop(), indent, v.getPaddingBottom());
        } else if (indentType == 1) {  // MARGIN方式
            try {
                // Throws when the params are not MarginLayoutParams or are null; the catch just
                // logs, so the indent is silently skipped.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.rightMargin = indent;
                params.leftMargin = indent;
                v.setLayoutParams(params);
            } catch (Exception e) {
                VLogUtils.e(GRID_TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        // The Activity is found from the container's context; ResponsiveBinder measures it to
        // build each state.
        return VViewUtils.getActivityFromContext(container.getContext());
    }

    @Override
    public void onBindResponsive(ResponsiveState state) {
        this.responsiveState = state;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(GRID_TAG, container + " onBindResponsive " + responsiveState);
        }
        refreshIndent();
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean resultChanged) {
        this.responsiveState = state;
        if (lastResponsiveId == -1L) {
            this.splitScreen = isSplitLayout();
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(GRID_TAG, container + " onResponsiveLayout " + responsiveState);
        }
        refreshIndent();
    }
}
